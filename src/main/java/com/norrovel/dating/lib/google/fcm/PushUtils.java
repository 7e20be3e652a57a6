/*
 * Sends a push token to the server in the background and only logs the outcome; nothing is
 * retried.
 */
package com.norrovel.dating.lib.google.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

/**
 * 推送 token 上报
 */
public class PushUtils {

    private static final String TAG = "PushUtils";

    /**
     * 把新的推送 token 发给服务器；未登录时不发，下次登录会带上 token
     */
    public static void register(String token) {
        // TextUtils.isEmpty also covers null, so a null or empty token, or no logged-in user,
        // sends nothing.
        if (TextUtils.isEmpty(token) || App.getUser_2() == null) {
            return;
        }
        RestClient.updatePushToken(token).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean body) {
                Log.i(TAG, "push token registered");
            }

            @Override
            public void onError(BaseBean baseBean) {
                // A failure is only logged with the server's error message; the token isn't kept
                // for another try.
                Log.w(TAG, "push token not registered: " + baseBean.getErrmsg());
            }
        });
    }
}
