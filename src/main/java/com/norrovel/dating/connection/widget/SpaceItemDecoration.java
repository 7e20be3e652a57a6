/*
 * Spaces out the items of a grid-style RecyclerView by a fixed gap, split evenly across the
 * columns and added above every row except the first. The first offsetNum adapter positions get no
 * offsets. The column count is read from the layout manager on every call.
 */
package com.norrovel.dating.connection.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int offsetNum;
    private final int mSpaceHeight;

    public SpaceItemDecoration(int spaceHeight, int offsetNum) {
        this.mSpaceHeight = spaceHeight;
        this.offsetNum = offsetNum;
    }

    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager)

        {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Shifting by offsetNum makes the first grid item index 0. Earlier positions, and -1 for a
        // view no longer in the adapter, come out negative and take the else branch.
        int recyclerViewItemPosition = parent.getChildAdapterPosition(view) - offsetNum;
        int spanCount = getSpanCount(parent);
        // Example with a gap of 12 and 3 columns: column 0 gets left 0 and right 8, column 1 gets
        // left 4 and right 4, and column 2 gets left 8 and right 0. Every item gives up 8 in
        // total, and each pair of neighbours ends up 12 apart.
        if (recyclerViewItemPosition >= 0) {
            // 按列平均分配左右间距
            outRect.left = recyclerViewItemPosition % spanCount * mSpaceHeight / spanCount;
            outRect.right =
                    mSpaceHeight - (recyclerViewItemPosition % spanCount + 1) * mSpaceHeight / spanCount;

            // Only rows after the first get a top gap, so the first row starts flush.
            if (recyclerViewItemPosition >= spanCount) {
                outRect.top = mSpaceHeight;
            }
        } else {
            // 偏移之前的item不设置间距
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
