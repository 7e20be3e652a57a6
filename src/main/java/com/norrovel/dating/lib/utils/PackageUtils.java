/*
 * Reads this app's version name and its display label from the package manager.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norrovel.dating.lib.app.App;

/**
 * 应用包信息
 */
public class PackageUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package cannot be found.
            return "";
        }
    }

    /**
     * 应用名称
     */
    public static String getAppLabel() {
        App app = App.getInstance();
        // Uses the App instance, so it needs no Context argument but does need the application to
        // exist.
        return app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
    }
}
