/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit builds the implementation,
 * and each method only returns a Call that does nothing until it is executed or enqueued; the
 * response body is then converted into the declared bean type. Paths are relative to the Retrofit
 * instance's base URL. The register, sms_verify, get_captcha and check_account calls carry no
 * session, and every other call puts the caller's session string first as a path segment. Most
 * calls pass a loose parameter map: as URL query entries for GET, or as form fields for
 * form-encoded POST. Uploads use multipart bodies of named text parts plus file parts.
 */
package com.norrovel.dating.basic.http;

import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.model.DatingTipsCntBean;
import com.norrovel.dating.basic.model.FAQBean;
import com.norrovel.dating.basic.model.GooglePlayResult;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.ProfileCommentsCountBean;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.basic.model.UploadConfigBean;
import com.norrovel.dating.basic.model.UserNotificationSettingBean;
import com.norrovel.dating.basic.model.VerifyCodeBean;
import com.norrovel.dating.basic.model.VerifyEmailCodeBean;
import com.norrovel.dating.basic.model.VideoAddBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentPostResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Http接口类
 */
public interface HttpApiService {
    /**
     * 用户注册
     *
     * @param params       参数列表
     * @param headerBuffer 头像
     * @return UserBean
     */
    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> params
            , @Part MultipartBody.Part headerBuffer);

    /**
     * Second register overload that posts to the same endpoint with only the text parts. Each map
     * key becomes a part name, and Retrofit rejects a map holding a null value when the request is
     * built. The overload above adds the avatar as an extra file part, which Retrofit leaves out
     * when it is null.
     */
    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> params);

    /**
     * Needs no session, so it can run before a session exists. Every map entry is appended to the
     * URL as a query parameter with its value converted to a string, and a null key or value makes
     * Retrofit throw while building the request.
     */
    @GET("5.0/sms_verify")
    Call<CheckPhoneEnableRegisterBean> checkPhoneEnableRegister(@QueryMap Map<String, Object> params);

    /**
     * Same response type as the check above, but this call is tied to a session. Retrofit
     * substitutes the value into the {session} segment, percent-encoding it because the path is
     * not marked as encoded, and throws if the session is null.
     */
    @GET("{session}/5.0/verify_phone")
    Call<CheckPhoneEnableRegisterBean> phoneVerify(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * 用户喜欢或是匹配
     *
     * @param session session
     * @param params  参数列表
     * @return MatchBean
     */
    @POST("{session}/5.0/meet_")
    @FormUrlEncoded
    Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 获取验证码
     *
     * @param params 参数列表
     * @return VerifyCodeBean
     */
    @POST("5.0/get_captcha")
    @FormUrlEncoded
    Call<VerifyCodeBean> getCaptcha(@FieldMap Map<String, Object> params);

    /**
     * 检查账号是否已注册
     *
     * @param params 参数列表
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("5.0/check_account")
    Call<BaseBean> check_account(@FieldMap Map<String, Object> params);

    /**
     * Blocked List
     *
     * @param params 参数列表
     * @return BlockBean
     */
    @POST("{session}/5.0/block_list")
    @FormUrlEncoded
    Call<BlockBean> getBlockList(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * PrivacyBean
     *
     * @param params 参数列表
     * @return PrivacyBean
     */
    @POST("{session}/5.0/profile_privacy")
    @FormUrlEncoded
    Call<PrivacyBean> getProfilePrivacy(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 设置通知
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/notification_setting")
    Call<SettingNotificationBean> setNotification(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 重置密码
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/reset_password")
    Call<BaseBean> resetPSW(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 重置邮箱
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/reset_email")
    Call<BaseBean> resetEmail(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * get FAQ
     *
     * @param params 参数列表
     * @return FAQBean
     */
    @GET("{session}/5.0/faq")
    Call<FAQBean> getFAQ(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Sent as a form-encoded POST with one field per map entry, and the reply is parsed into the
     * same PhotoRequestResBean used by the private-photo list queries further down.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/requested_my_photo_list")
    Call<PhotoRequestResBean> getPhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Takes nothing but the session, so the result depends only on the server; it has the same
     * HttpWinkResBean shape as the full list below.
     */
    @GET("{session}/5.0/wink_types_special")
    Call<HttpWinkResBean> getSpecialWinkMessage(@Path("session") String session);

    /**
     * Unfiltered counterpart of the special list above, also sending no parameters beyond the
     * session.
     */
    @GET("{session}/5.0/wink_types")
    Call<HttpWinkResBean> getWinkMessageList(@Path("session") String session);

    /**
     * 设置图片描述
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/update_picture_desc")
    Call<BaseBean> updatePhotoDesc(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * A GET with no parameters other than the session; callers get back only the base BaseBean
     * result type.
     */
    @GET("{session}/5.0/disconnect_facebook")
    Call<BaseBean> disconnectFacebook(@Path("session") String session);

    /**
     * 收到的礼物列表
     *
     * @param params 参数列表
     * @return ReceivedGiftListBean
     */
    @FormUrlEncoded
    @POST("{session}/5.0/received_gifts")
    Call<ReceivedGiftListBean> receiveGiftList(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 用户通知设置
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/user_notify_settings")
    Call<UserNotificationSettingBean> userNotificationSetting(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 验证密码
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/misc")
    Call<BaseBean> verifyPassword(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 更改昵称
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/change_nickname")
    Call<BaseBean> changeUsername(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 更改用户名
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/change_username")
    Call<BaseBean> changeRealUsername(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Multipart upload with the text fields from the map plus two separate file parts, one for the
     * header picture and one for the private picture. Either part may be null, and Retrofit then
     * sends the request without it.
     */
    @Multipart
    @POST("{session}/5.0/verify")
    Call<BaseBean> uploadVerify(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                                @Part MultipartBody.Part headerPic, @Part MultipartBody.Part privatePic);


    /**
     * Sends the code in the form fields and parses the reply as VerifyEmailCodeBean, a different
     * type from the BaseBean that verifyEmail below returns.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/verify_email_by_code")
    Call<VerifyEmailCodeBean> verifyEmailByCode(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 验证邮箱
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/verify_email_sent")
    Call<BaseBean> verifyEmail(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Form-encoded POST whose fields come entirely from the caller's map; the interface fixes no
     * field names, so the keys must match what the endpoint expects.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/set_meet_unmatch")
    Call<BaseBean> unMatch(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 修改照片显示顺序
     *
     * @param params 参数列表
     */
    @POST("{session}/5.0/set_photo_order")
    @FormUrlEncoded
    Call<BaseBean> setPhotoOrder(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 删除被拒绝的照片
     *
     * @param params 参数列表
     */
    @POST("{session}/5.0/delete_deleted_photo")
    @FormUrlEncoded
    Call<BaseBean> deleteDeniedPhoto(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 删除照片
     *
     * @param params 参数列表
     */
    @POST("{session}/5.0/delete_photo")
    @FormUrlEncoded
    Call<BaseBean> deletePhoto(@Path("session") String session, @FieldMap Map<String, Object> params);


    /**
     * This call and userLessLike below share one signature but post to separate endpoints, so only
     * the method chosen decides which path is hit.
     */
    @POST("{session}/5.0/user_unlike")
    @FormUrlEncoded
    Call<BaseBean> unLike(@Path("session") String session, @FieldMap Map<String, Object> params);

    @POST("{session}/5.0/user_less_like")
    @FormUrlEncoded
    Call<BaseBean> userLessLike(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 更新额外照片描述
     *
     * @param params 参数列表
     */
    @POST("{session}/5.0/update_extra_picture_desc")
    @FormUrlEncoded
    Call<BaseBean> updateExtraPhotoDesc(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Unlike setPhotoOrder, which posts form fields, this ordering call is a GET, so every map
     * entry ends up in the URL query string and the URL grows with each entry.
     */
    @GET("{session}/5.0/set_album_order")
    Call<BaseBean> setAlbumOrder(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * 移动照片到公开相册或私密相册
     */
    @POST("{session}/5.0/move_photo")
    @FormUrlEncoded
    Call<BaseBean> changePhotoAlbum(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 删除私密照片申请
     */
    @POST("{session}/5.0/delete_photo_request")
    @FormUrlEncoded
    Call<BaseBean> deletePhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * who access private photo list
     */
    @GET("{session}/5.0/who_access_private_photo")
    Call<PhotoRequestResBean> whoAccessPrivatePhoto(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * who request private photo list
     */
    @GET("{session}/5.0/who_request_private_photo")
    Call<PhotoRequestResBean> whoRequestPrivatePhoto(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Returns the same PhotoRequestResBean as the two private-photo queries above, with any
     * filtering left to the query map.
     */
    @GET("{session}/5.0/private_album_requests_all")
    Call<PhotoRequestResBean> privatePhotoRequests(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Fetches the settings endpoint with only the session and parses the reply into
     * DatingTipsCntBean, so the method name follows the bean rather than the path.
     */
    @GET("{session}/5.0/settings")
    Call<DatingTipsCntBean> getDatingTipsCount(@Path("session") String session);

    /**
     * 好友操作
     */
    @FormUrlEncoded
    @POST("{session}/5.0/friend_actions")
    Call<BaseBean> requestFriendAction(@Path("session") String session, @Field("action") String action,
                                       @Field("match_id") String matchId);

    /**
     * 添加视频
     */
    @Multipart
    @POST("{session}/5.0/video_add")
    Call<VideoAddBean> videoAdd(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                                @Part MultipartBody.Part videoFile);

    /**
     * Send GooglePlayV3
     */
    @POST("{session}/5.0/google_playstore_v3")
    @FormUrlEncoded
    Call<GooglePlayResult> googlePlaystoreV3(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Unlike googlePlaystoreV3 above, which posts form fields, this check sends its parameters in
     * the query string and parses the reply as AutoRenewalStatusBean.
     */
    @GET("{session}/5.0/check_google_recurring_status")
    Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * 发表评论
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/post_profile_comment")
    Call<ProfileCommentPostResultBean> commentUser(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Takes only the session and returns UploadConfigBean, whereas videoAdd above sends the video
     * itself as a multipart file part.
     */
    @GET("{session}/5.0/get_upload_video_url")
    Call<UploadConfigBean> getUploadConfig(@Path("session") String session);

    /**
     * 评论列表
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/profile_comments")
    Call<ProfileCommentListBean> profileComments(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 删除评论
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/delete_profile_comment")
    Call<BaseBean> deleteProfileComments(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 隐藏显示评论
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/hide_unhide_profile_comment")
    Call<BaseBean> hideProfileComments(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * 点赞
     *
     * @param params 参数列表
     */
    @GET("{session}/5.0/profile_comments_vote")
    Call<ProfileCommentsCountBean> commentsVote(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * 评分
     *
     * @param params 参数列表
     */
    @FormUrlEncoded
    @POST("{session}/5.0/rate_profile")
    Call<BaseBean> rateUser(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * FacebookConnect
     */
    @FormUrlEncoded
    @POST("{session}/5.0/fb_connect_account")
    Call<BaseBean> facebookConnect(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * addUserOnlineTime
     */
    @GET("{session}/5.0/add_user_online_time")
    Call<BaseBean> addUserOnlineTime(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * agreeGuidelines
     */
    @GET("{session}/5.0/agree_guidelines")
    Call<BaseBean> agreeGuidelines(@Path("session") String session);
}
