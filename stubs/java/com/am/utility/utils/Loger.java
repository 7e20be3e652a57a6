// Stand-in for am.utility's Loger (not served by any registry): the one logging call the app makes, through android.util.Log.
package com.am.utility.utils;

import android.util.Log;

public class Loger {

    private static final String TAG = "Loger";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
