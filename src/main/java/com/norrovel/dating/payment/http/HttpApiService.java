package com.norrovel.dating.payment.http;

import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * payment 模块的接口
 */
public interface HttpApiService {

    /**
     * 把 Google Play 的购买交给服务器校验并开通
     */
    @POST("{session}/5.0/google_playstore_v3")
    @FormUrlEncoded
    Call<GooglePlayResult> googlePlaystoreV3(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 当前用户的购买记录
     */
    @GET("{session}/5.0/purchase_history")
    Call<PurchaseInfo> getPurchaseHistory(@Path("session") String session);
}
