package com.norrovel.dating.lib.http;

import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.profile.UserBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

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

    @GET("{session}/5.0/most_blog_owners")
    Call<com.norrovel.dating.lib.bean.MostBlogOwnersBean> getMostBlogOwners(@Path("session") String session);

    @FormUrlEncoded
    @POST("{session}/5.0/blog_following")
    Call<com.norrovel.dating.lib.bean.BaseBean> blogFollowing(@Path("session") String session, @Field("usr_id") String usrId,
                                                              @Field("following_usr_id") String followingUsrId);

    @FormUrlEncoded
    @POST("{session}/5.0/cancel_blog_following")
    Call<com.norrovel.dating.lib.bean.BaseBean> cancelBlogFollowing(@Path("session") String session, @Field("usr_id") String usrId,
                                                                    @Field("following_usr_id") String followingUsrId);

    @GET("{session}/5.0/user_profile")
    Call<com.norrovel.dating.lib.bean.profile.UserProfileBean> getUserProfile(@Path("session") String session,
                                                                             @Query("usr_id") String usrId);

    @GET("{session}/5.0/new_messages")
    Call<com.norrovel.dating.lib.bean.profile.NoticeBean> getNewMessages(@Path("session") String session);
}
