/*
 * Sorts each Retrofit result into hooks: onSuccess when the reply succeeded and its errcode is
 * null or empty, otherwise onError with a BaseBean; a transport failure only logs the request URL
 * and never reaches onError.
 */
package com.norrovel.dating.lib.http;

import android.util.Log;

import com.norrovel.dating.lib.bean.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 接口回调：errcode 为空时 onSuccess，否则 onError；网络失败时 onFailure；最后都会 onFinish
 */
public abstract class CustomCallBack<T extends BaseBean> implements Callback<T> {

    private static final String TAG = "CustomCallBack";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            // A non-2xx code or missing body becomes a BaseBean that carries the code as errcode;
            // for example, 503 gives errcode "503" and the message "server error 503".
            onError(new BaseBean(String.valueOf(response.code()), "server error " + response.code()));
        } else if (body.getErrcode() == null || body.getErrcode().isEmpty()) {
            onSuccess(call, body);
        } else {
            onError(body);
        }
        onFinish(call);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e(TAG, "request failed: " + call.request().url(), t);
        onFinish(call);
    }

    public abstract void onSuccess(Call<T> call, T body);

    public void onError(BaseBean baseBean) {
    }

    public void onFinish(Call<T> call) {
    }
}
