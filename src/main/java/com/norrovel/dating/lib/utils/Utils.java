package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;

/**
 * 杂项
 */
public class Utils {

    /**
     * 退出登录：断开 IM，清掉本地用户，关闭所有界面，打开 pageName
     *
     * @param keepUsername 为 true 时登录页可带上原来的用户名
     */
    public static void logout(Context context, Bundle bundle, String pageName, boolean keepUsername) {
        Bundle extras = bundle == null ? new Bundle() : bundle;
        if (keepUsername && App.getUser_2() != null) {
            extras.putString("loginUsername", App.getUser_2().getUsername());
        }
        RestClient.closeIMConnection();
        App.saveUser(null);
        App.appExit();
        CorePageManager.getInstance().openPage(context, pageName, extras, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
