/*
 * Callback for downloads with progress: a 2xx reply with a body goes to onSuccess, and anything
 * else goes to onFailure, which subclasses must still implement.
 */
package com.norrovel.dating.lib.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 带进度的回调：成功的应答交给 onSuccess，其余交给 onFailure；读应答体时 FileResponseBody 调 onLoading
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(call, response);
        } else {
            // For example, a 404 reaches onFailure as an IOException with the message "HTTP 404".
            onFailure(call, new java.io.IOException("HTTP " + response.code()));
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    /**
     * @param total    总字节数（未知时为 -1）
     * @param progress 已读字节数
     */
    public abstract void onLoading(long total, long progress);
}
