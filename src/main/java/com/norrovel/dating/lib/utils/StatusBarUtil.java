/*
 * Sets the status bar color of an activity's window; setStatusBarColor needs API level 21.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
