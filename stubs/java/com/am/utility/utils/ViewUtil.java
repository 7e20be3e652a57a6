// Stand-in for am.utility's ViewUtil (not served by any registry): dp to px conversion with the display density.
package com.am.utility.utils;

import android.content.Context;

public class ViewUtil {

    public static float dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
