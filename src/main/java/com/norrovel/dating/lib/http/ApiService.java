package com.norrovel.dating.lib.http;

import com.norrovel.dating.lib.bean.usercenter.TokenBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.profile.UserBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 公共接口
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("5.0/login_facebook")
    Call<UserBean> loginFB(@Field("facebook_id") String facebookId, @Field("facebook_token") String facebookToken,
                           @Field("gps_latitude") String latitude, @Field("gps_longitude") String longitude,
                           @Field("push_token") String pushToken);

    @FormUrlEncoded
    @POST("5.0/login_google")
    Call<UserBean> loginGoogle(@Field("google_token") String googleToken, @Field("gps_latitude") String latitude,
                               @Field("gps_longitude") String longitude, @Field("push_token") String pushToken);

    @FormUrlEncoded
    @POST("5.0/enable_google_account")
    Call<UserBean> enableGoogleAccount(@Field("google_token") String googleToken);

    @FormUrlEncoded
    @POST("{session}/5.0/upload_photo_from_url")
    Call<NewAllPhotosBean> uploadPhotoFromUrl(@Path("session") String session, @Field("url") String url);

    // IM (message module)

    @POST("{session}/5.0/get_new_messages")
    Call<NoticeBean> getNewMessages(@Path("session") String session);

    @POST("{session}/5.0/get_sig")
    Call<TokenBean> getSig(@Path("session") String session);

    /** the log-in by password, as the IM service repeats it when the session has expired */
    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> reLogin(@Field("username") String username, @Field("password") String password);
}
