/*
 * Item decoration that reserves dividerHeight pixels after each item and paints a rectangle of one
 * color in that gap. getItemOffsets and onDraw agree on orientation. For a VERTICAL list, the gap
 * is below each child and spans the parent's width inside its padding. Otherwise it is to the
 * right and spans the height. Every child gets a divider, the last one included.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表行之间的分隔线：orientation 为 LinearLayoutManager 的方向，height 像素，color 颜色资源
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerHeight;
    private final Paint paint;

    /** 1px 的线；lineOrientation 为线的方向（HORIZONTAL：每行下面一条横线） */
    public RecyclerViewDivider(Context context, int lineOrientation, int colorRes) {
        // The line direction is flipped into a list direction: a HORIZONTAL line means a VERTICAL
        // list, and any other value is treated as a HORIZONTAL list.
        this(context, lineOrientation == LinearLayoutManager.HORIZONTAL ? LinearLayoutManager.VERTICAL
                : LinearLayoutManager.HORIZONTAL, 1, colorRes);
    }

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int colorRes) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The color is resolved once here, so a later theme change does not recolor the divider.
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts after the child's bottom margin, inside the offset reserved by
                // getItemOffsets; a child bottom of 200 with margin 8 and height 1 draws from 208
                // to 209.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerHeight, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerHeight, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
