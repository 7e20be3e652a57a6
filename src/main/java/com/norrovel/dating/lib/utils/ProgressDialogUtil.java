/*
 * Creates a CustomProgressDialog that a tap outside does not dismiss, and returns it without
 * showing it.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;

import com.norrovel.dating.lib.dialog.CustomProgressDialog;

public class ProgressDialogUtil {

    public static CustomProgressDialog getCustomProgressDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
