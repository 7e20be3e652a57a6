package com.norrovel.dating.basic.http;

import android.app.Activity;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

/**
 * basic 模块的接口
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    public static Call<UserBean> loginFB(String facebookId, String facebookToken, String latitude, String longitude,
                                         String pushToken) {
        return RestClient.loginFB(facebookId, facebookToken, latitude, longitude, pushToken);
    }

    /**
     * 账号已在别的设备登录
     */
    public static void loginConflict(Activity activity) {
        new CustomAlertDialog(activity).builder()
                .setTitle(R.string.mason_app_name)
                .setMsg(R.string.tips_login_conflict)
                .setPositiveButton(R.string.label_ok, null)
                .show();
    }
}
