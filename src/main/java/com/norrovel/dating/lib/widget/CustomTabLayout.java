/*
 * A clickable horizontal container whose selected state, set through setSelected, also reaches its
 * children; onDraw paints a pink bar along the full bottom edge only while selected.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 一个标签：写在里面的文字等随 setSelected 一起选中，选中时底部画一条指示线
 */
public class CustomTabLayout extends LinearLayout {

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this the bar would never be painted.
        setWillNotDraw(false);
        setClickable(true);
        // Three density-independent pixels, e.g. 9 px at density 3.0.
        indicatorHeight = 3 * getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(0xFFE91E63);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.drawRect(0, getHeight() - indicatorHeight, getWidth(), getHeight(), indicatorPaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Redraws at once so the bar appears or disappears with the new state.
        invalidate();
    }
}
