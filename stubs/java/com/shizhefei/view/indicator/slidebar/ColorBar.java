// Stand-in for shizhefei's tab indicator (not served by any registry): a solid line under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar implements ScrollBar {

    private final Paint paint = new Paint();
    private final int barHeight;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        barHeight = height;
    }

    public int getColor() {
        return paint.getColor();
    }

    @Override
    public void draw(Canvas canvas, int left, int right, int height) {
        canvas.drawRect(left, height - barHeight, right, height, paint);
    }
}
