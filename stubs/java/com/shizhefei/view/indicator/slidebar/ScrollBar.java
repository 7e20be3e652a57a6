// Stand-in for shizhefei's tab indicator (not served by any registry): the mark under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {

    /** Draws the mark across left..right at the bottom of a tab row of the given height. */
    void draw(Canvas canvas, int left, int right, int height);
}
