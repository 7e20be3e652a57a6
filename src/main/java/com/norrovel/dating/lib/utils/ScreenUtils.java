/*
 * Converts dp to pixels, reads the screen size, and shows or hides the soft keyboard for the
 * focused view of an activity or dialog.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Comes from the current display metrics, so width and height follow the current
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void hideSoftKeyboardIfShow(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void closeInputMethod(Activity activity) {
        hideSoftKeyboardIfShow(activity);
    }

    /**
     * 为当前有焦点的输入框弹出键盘
     */
    public static void showSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a soft request, so the focused view should already be the input
            // field.
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** 按应用的屏幕密度换算 */
    public static int dip2px(float dp) {
        // Needs the application instance to exist.
        return dip2px(com.norrovel.dating.lib.app.App.getInstance(), dp);
    }

    /** 对话框里的输入框有焦点时收起键盘 */
    public static void hideSoftKeyboardIfShow(android.app.Dialog dialog) {
        View focus = dialog.getCurrentFocus();
        if (focus != null) {
            // The manager comes from the dialog's context because a Dialog has no getSystemService
            // of its own.
            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
