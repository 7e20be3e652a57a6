/*
 * Declares the Retrofit endpoints shared across the app; each method returns an unstarted Call
 * that the caller runs with enqueue or execute. Paths are relative to the base URL. Those starting
 * with {session} take the logged-in session as a URL-encoded path segment, while the login,
 * password reset and feedback endpoints go without it. Form fields come from @Field parameters,
 * and Retrofit leaves out any field or query whose value is null.
 */
package com.norrovel.dating.lib.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.usercenter.TokenBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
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

    /**
     * Logs in with Facebook credentials; GPS coordinates are sent as strings, and a null
     * push_token is simply left out of the form.
     */
    @FormUrlEncoded
    @POST("5.0/login_facebook")
    Call<UserBean> loginFB(@Field("facebook_id") String facebookId, @Field("facebook_token") String facebookToken,
                           @Field("gps_latitude") String latitude, @Field("gps_longitude") String longitude,
                           @Field("push_token") String pushToken);

    /**
     * The Google counterpart of loginFB, with a single token in place of the Facebook id and token
     * pair.
     */
    @FormUrlEncoded
    @POST("5.0/login_google")
    Call<UserBean> loginGoogle(@Field("google_token") String googleToken, @Field("gps_latitude") String latitude,
                               @Field("gps_longitude") String longitude, @Field("push_token") String pushToken);

    /**
     * Posts only the Google token and no session, and answers with a UserBean like the login
     * calls.
     */
    @FormUrlEncoded
    @POST("5.0/enable_google_account")
    Call<UserBean> enableGoogleAccount(@Field("google_token") String googleToken);

    /**
     * Asks the server to fetch a photo from the given url; the answer is a NewAllPhotosBean, as
     * for a direct upload.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_photo_from_url")
    Call<NewAllPhotosBean> uploadPhotoFromUrl(@Path("session") String session, @Field("url") String url);

    /**
     * 关闭或删除账号：is_delete 为 1 时删除
     */
    @FormUrlEncoded
    @POST("{session}/5.0/disable_account")
    Call<BaseBean> disableAccount(@Path("session") String session, @Field("password") String password,
                                  @Field("push_token") String pushToken, @Field("usr_id") String usrId,
                                  @Field("comment") String comment, @Field("is_delete") int isDelete,
                                  @Field("leaving_reason") String leavingReason, @Field("leaving_code") String leavingCode);

    /**
     * Shares this endpoint with reLogin, which posts the same username and password but no
     * push_token.
     */
    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> login(@Field("username") String username, @Field("password") String password,
                         @Field("push_token") String pushToken);

    /**
     * Each map entry becomes a form field named by its key; Retrofit rejects a null key or value
     * in the map with an exception rather than skipping it.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/update_profile")
    Call<com.norrovel.dating.lib.bean.profile.UserProfileBean> updateProfile(@Path("session") String session,
                                                                          @retrofit2.http.FieldMap java.util.Map<String, Object> params);

    /**
     * A multipart upload; the caller's Part carries the form name, filename and media type.
     */
    @retrofit2.http.Multipart
    @POST("{session}/5.0/upload_photo")
    Call<NewAllPhotosBean> uploadPhoto(@Path("session") String session, @retrofit2.http.Part okhttp3.MultipartBody.Part photo);

    /**
     * Needs no session; only the email is posted.
     */
    @FormUrlEncoded
    @POST("5.0/forgot_password")
    Call<com.norrovel.dating.lib.bean.BaseBean> forgotPassword(@Field("email") String email);

    /**
     * session 为空时是未登录用户的反馈
     */
    @FormUrlEncoded
    @POST("5.0/feedback")
    Call<com.norrovel.dating.lib.bean.BaseBean> feedbackSuggestion(@Field("session") String session, @Field("email") String email,
                                                                @Field("content") String content);

    // IM (message module)

    @POST("{session}/5.0/get_sig")
    Call<TokenBean> getSig(@Path("session") String session);

    /** the log-in by password, as the IM service repeats it when the session has expired */
    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> reLogin(@Field("username") String username, @Field("password") String password);

    /**
     * Like enableGoogleAccount, this posts a single id and no session.
     */
    @FormUrlEncoded
    @POST("5.0/enable_facebook_account")
    Call<UserBean> enableFacebookAccount(@Field("facebook_id") String facebookId);
    /**
     * A plain GET with the session in the path and no parameters.
     */
    @GET("{session}/5.0/most_blog_owners")
    Call<com.norrovel.dating.lib.bean.MostBlogOwnersBean> getMostBlogOwners(@Path("session") String session);

    /**
     * Both ids are supplied by the caller, usr_id as well as following_usr_id.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_following")
    Call<com.norrovel.dating.lib.bean.BaseBean> blogFollowing(@Path("session") String session, @Field("usr_id") String usrId,
                                                              @Field("following_usr_id") String followingUsrId);

    /**
     * Takes the same ids as blogFollowing to undo it.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/cancel_blog_following")
    Call<com.norrovel.dating.lib.bean.BaseBean> cancelBlogFollowing(@Path("session") String session, @Field("usr_id") String usrId,
                                                                    @Field("following_usr_id") String followingUsrId);

    /**
     * usr_id goes in the query string; a null usr_id is left out of the URL.
     */
    @GET("{session}/5.0/user_profile")
    Call<com.norrovel.dating.lib.bean.profile.UserProfileBean> getUserProfile(@Path("session") String session,
                                                                             @Query("usr_id") String usrId);

    /**
     * Fetches new messages for the session as a NoticeBean.
     */
    @GET("{session}/5.0/new_messages")
    Call<com.norrovel.dating.lib.bean.profile.NoticeBean> getNewMessages(@Path("session") String session);

    // push (J36)

    @FormUrlEncoded
    @POST("{session}/5.0/update_push_token")
    Call<BaseBean> updatePushToken(@Path("session") String session, @Field("push_token") String pushToken);

    /** a file at a full or base-relative URL, read while it arrives */
    @retrofit2.http.Streaming
    @retrofit2.http.GET
    Call<okhttp3.ResponseBody> downloadAPK(@retrofit2.http.Url String url);

    // follow, block, report (shared)

    @FormUrlEncoded
    @POST("{session}/5.0/add_favorite")
    Call<com.norrovel.dating.lib.bean.profile.FaveResultBean> addFavor(@Path("session") String session,
                                                                      @Field("usr_id") String usrId);

    /**
     * Answers with a plain BaseBean, unlike addFavor, which returns a FaveResultBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/remove_favorite")
    Call<BaseBean> removeFavor(@Path("session") String session, @Field("usr_id") String usrId);

    /** action: block or un_block */
    @FormUrlEncoded
    @POST("{session}/5.0/block")
    Call<BaseBean> block(@Path("session") String session, @Field("action") String action, @Field("usr_id") String usrId);

    /**
     * All five fields are posted as text; a null reason or content is left out of the form.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/report")
    Call<BaseBean> report(@Path("session") String session, @Field("usr_id") String usrId,
                          @Field("report_type") String reportType, @Field("reason") String reason,
                          @Field("content") String content);

    // chat (message area)

    @FormUrlEncoded
    @POST("{session}/5.0/change_profile_privacy")
    Call<BaseBean> changeProfilePrivacy(@Path("session") String session, @Field("type") String type, @Field("value") String value);

    /**
     * Looks a member up by id and username in the query; either may be null and is then omitted.
     */
    @GET("{session}/5.0/chat_user_info")
    Call<com.norrovel.dating.lib.bean.message.ChatUserBean> getChatUserInfo(@Path("session") String session,
                                                                            @retrofit2.http.Query("usr_id") String usrId,
                                                                            @retrofit2.http.Query("username") String username);

    /**
     * action is posted as given; the interface puts no limit on its values.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/share_private_photos")
    Call<BaseBean> sharePrivatePhotos(@Path("session") String session, @Field("usr_id") String usrId, @Field("action") String action);
    /** 上传一张私密照片 */
    @retrofit2.http.Multipart
    @POST("{session}/5.0/upload_private_photo")
    Call<NewAllPhotosBean> uploadPrivatePhoto(@Path("session") String session, @retrofit2.http.Part okhttp3.MultipartBody.Part photo);

    // private album sharing (profile)

    @FormUrlEncoded
    @POST("{session}/5.0/open_private_album")
    Call<BaseBean> openPrivateAlbumToUser(@Path("session") String session, @Field("usr_id") String usrId);

    /** approve: "1" grants the member's request, "0" refuses it or takes access back */
    @FormUrlEncoded
    @POST("{session}/5.0/approve_private_album_request")
    Call<com.norrovel.dating.lib.bean.ResultBean> approvePrivateAlbumRequest(@Path("session") String session,
                                                                             @Field("usr_id") String usrId,
                                                                             @Field("approve") String approve);
}
