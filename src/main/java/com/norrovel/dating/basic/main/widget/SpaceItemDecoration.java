package com.norrovel.dating.basic.main.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Equal gaps for grid layouts, with no outer gap on the left or right edge and none above the
 * first row.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpaceHeight = 0;

    public SpaceItemDecoration(int spaceHeight) {
        this.mSpaceHeight = spaceHeight;
    }

    private int getSpanCount(RecyclerView parent) {
        // Any other layout manager gives -1, which makes the column and offset math meaningless.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // an item on its way out keeps the place it was laid out at
            position = parent.getChildLayoutPosition(view);
        }
        int spanCount = getSpanCount(parent);

        // Split the gap between columns so every item keeps the same width:
        // left = column * space / spanCount, right = space - (column + 1) * space / spanCount
        int column = position % spanCount; // item column
        // For example space 30 and 3 spans gives left/right of 0/20, 10/10, 20/0, so each item
        // loses 20 in total.
        outRect.left = mSpaceHeight*column/spanCount;
        outRect.right = mSpaceHeight - (column + 1) * mSpaceHeight /spanCount;
        if (position >= spanCount) {
            outRect.top = mSpaceHeight;// gap above every row but the first
        }
    }

}
