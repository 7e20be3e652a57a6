/*
 * Opens screens. Named pages go through CorePageManager, while switchActivity starts an Activity
 * class directly with an Intent. One eagerly created instance is shared.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrovel.dating.lib.corepage.CorePageManager;

/**
 * 打开界面
 */
public class ActivityUtils {

    private static final ActivityUtils mInstance = new ActivityUtils();

    public static ActivityUtils getInstance() {
        return mInstance;
    }

    public void openPage(Context context, String pageName, Bundle bundle) {
        CorePageManager.getInstance().openPage(context, pageName, bundle, 0);
    }

    /**
     * 打开主界面
     *
     * @param clearTask  是否清掉之前的界面
     * @param usePattern 是否支持手势锁（锁屏界面不在本项目中）
     */
    public void openPageMain(Context context, boolean clearTask, boolean usePattern) {
        openPageMain(context, clearTask, null, usePattern);
    }

    public void openPageMain(Context context, boolean clearTask, Bundle bundle, boolean usePattern) {
        // With clearTask, NEW_TASK plus CLEAR_TASK makes "Main" the only screen left in a fresh
        // task. Otherwise no flags are passed.
        int flags = clearTask ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : 0;
        CorePageManager.getInstance().openPage(context, "Main", bundle, flags);
    }

    public void switchActivity(Context context, Class<?> clazz, Bundle bundle, int flags) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // addFlags keeps any flags already set, and flags of 0 adds nothing. When context is not
        // an Activity, the caller must include FLAG_ACTIVITY_NEW_TASK for startActivity to work.
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
