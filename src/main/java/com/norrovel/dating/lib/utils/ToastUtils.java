/*
 * Shows short toasts on the application context. Every overload ends in show, which keeps the last
 * toast in a static field. The "Once" variants cancel that toast first, so a new message replaces
 * it instead of queuing behind it; plain variants leave earlier toasts running.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.widget.Toast;

import com.norrovel.dating.lib.app.App;

/**
 * 提示；textToastOnce 先取消上一条
 */
public class ToastUtils {

    public static final int TOAST_LEVEL_SUCCESS = 1;
    public static final int TOAST_LEVEL_FAIL = 2;

    /**
     * This field is updated on every show, including plain toasts, so a later "Once" call also
     * cancels a plain toast still on screen.
     */
    private static Toast lastToast;

    public static void textToast(String text) {
        show(App.getInstance(), text, false);
    }

    public static void textToast(int resId) {
        textToast(App.getInstance().getString(resId));
    }

    public static void textToast(String text, int level) {
        textToast(text);
    }

    public static void textToast(int resId, int level) {
        textToast(resId);
    }

    public static void textToast(Context context, String text) {
        show(context, text, false);
    }

    public static void textToast(Context context, int resId) {
        show(context, context.getString(resId), false);
    }

    public static void textToastOnce(int resId) {
        show(App.getInstance(), App.getInstance().getString(resId), true);
    }

    public static void textToastOnce(int resId, int level) {
        textToastOnce(resId);
    }

    public static void textToastOnce(Context context, int resId) {
        show(context, context.getString(resId), true);
    }

    private static void show(Context context, String text, boolean once) {
        if (once && lastToast != null) {
            lastToast.cancel();
        }
        // The application context keeps the toast from holding a reference to an activity.
        lastToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        lastToast.show();
    }

    public static void textToast(Context context, String text, int level) {
        textToast(context, text);
    }
}
