/*
 * Builds a new white rounded-rectangle background on each call and sets it on the given view,
 * rounding the top, the bottom or all corners depending on type.
 */
package com.norrovel.dating.lib.widget;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 设置行的背景：白底圆角，圆角在哪边取决于行在一组中的位置
 */
class RowBackground {

    /** 一组的最后一行：下边圆角 */
    static final int TYPE_BOTTOM = 4;
    /** 一组的第一行：上边圆角 */
    static final int TYPE_TOP = 5;

    static void apply(View view, int type) {
        // Eight density-independent pixels, e.g. 16 px at density 2.0.
        float r = 8 * view.getResources().getDisplayMetrics().density;
        float[] radii;
        if (type == TYPE_TOP) {
            // Radii come as x/y pairs clockwise from the top-left, so the first four values round
            // the two top corners.
            radii = new float[]{r, r, r, r, 0, 0, 0, 0};
        } else if (type == TYPE_BOTTOM) {
            radii = new float[]{0, 0, 0, 0, r, r, r, r};
        } else {
            // Any other type value rounds all four corners.
            radii = new float[]{r, r, r, r, r, r, r, r};
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFFFFFFF);
        drawable.setCornerRadii(radii);
        view.setBackground(drawable);
    }
}
