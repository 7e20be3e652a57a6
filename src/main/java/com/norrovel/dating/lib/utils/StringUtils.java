package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * 非空且全是数字
     */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }
}
