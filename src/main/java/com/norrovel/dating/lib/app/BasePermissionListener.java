/*
 * Callback holder for one runtime-permission request. A subclass must implement the three result
 * methods and may override onDenied, which does nothing by default; it gets the constructor's
 * context in mContext.
 */
package com.norrovel.dating.lib.app;

import android.content.Context;

import java.util.List;

/**
 * 运行时权限的结果：onLessTarget 系统不需要运行时权限，onGranted 全部允许，onGranted(list) 只允许了一部分
 */
public abstract class BasePermissionListener {

    protected Context mContext;

    public BasePermissionListener(Context context) {
        mContext = context;
    }

    public abstract void onLessTarget();

    public abstract void onGranted();

    public abstract void onGranted(List<String> grantedPermissions);

    /**
     * 有权限被拒绝
     */
    public void onDenied(List<String> deniedPermissions) {
    }
}
