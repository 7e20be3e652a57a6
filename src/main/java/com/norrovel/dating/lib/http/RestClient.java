/*
 * Static entry point to the app's HTTP API and a few session-related services. All request methods
 * share one lazily built ApiService made from the shared Retrofit builder, and most of them pass
 * the current user's session id first. They return the Call without running it, so the caller must
 * enqueue or execute it. Besides requests, the class schedules the IM login job, fetches the
 * Firebase push token and closes the IM connection.
 */
package com.norrovel.dating.lib.http;

import com.norrovel.dating.lib.bean.usercenter.TokenBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.message.im.IMManager;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口客户端：服务器地址取 HttpConstant.BASE_URL，带会话的接口以 session 开头
 */
public class RestClient {

    /**
     * IM 登录服务（message 模块）
     */
    private static final String IM_SERVICE = "com.norrovel.dating.message.service.ImConnectionJobService";
    /**
     * JobScheduler replaces a pending job that has the same id, so repeated login calls leave a
     * single IM login job queued.
     */
    private static final int IM_JOB_ID = 3;

    /**
     * Shared, mutable builder with Gson converting bodies; createHttpService sets its base URL in
     * place, so the field keeps that URL after the first build.
     */
    public static final Retrofit.Builder builder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            // 回调在主线程（桌面 JVM 上 Retrofit 不会自己切到主线程）
            .callbackExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                    // Each callback is posted to the main looper, so Callback methods may touch
                    // views; a new Handler is created for every callback.
                    new Handler(Looper.getMainLooper()).post(command);
                }
            });

    /**
     * Only written by getClient, which builds it on first use and reuses it afterwards.
     */
    private static ApiService apiService;

    public interface OnGetTokenSuccessListener {
        void getTokenSuccess(String token);
    }

    /**
     * Each call builds a new Retrofit instance on HttpConstant.BASE_URL and creates a service
     * proxy; getClient calls it just once for ApiService.
     */
    public static <S> S createHttpService(Class<S> serviceClass, Retrofit.Builder builder) {
        return builder.baseUrl(HttpConstant.BASE_URL).build().create(serviceClass);
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and build
     * two services.
     */
    private static synchronized ApiService getClient() {
        if (apiService == null) {
            apiService = createHttpService(ApiService.class, builder);
        }
        return apiService;
    }

    /**
     * 当前用户的会话
     */
    public static String pathWithSession() {
        // With no logged-in user, the session argument is an empty string rather than null.
        UserBean user = App.getUser_2();
        return user == null ? "" : user.getSession_id();
    }

    /**
     * 启动 IM 登录服务
     *
     * @param type StartServiceType.TYPE
     */
    public static void login(String type) {
        Context context = App.getInstance();
        // The start type reaches the job service through the job's extras under
        // EXTRA_START_LOGIN_SERVICE_TYPE.
        PersistableBundle extras = new PersistableBundle();
        extras.putString("EXTRA_START_LOGIN_SERVICE_TYPE", type);
        // The service is named by a class-name string inside this app's package, and the job waits
        // for any network connection before it runs.
        JobInfo job = new JobInfo.Builder(IM_JOB_ID, new ComponentName(context.getPackageName(), IM_SERVICE))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }

    /**
     * 推送 token；取不到时为空字符串
     */
    public static void getFirebaseToken(final OnGetTokenSuccessListener listener) {
        // On completion the listener gets the token, or "" when the task failed, so callers always
        // receive a string rather than null.
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    listener.getTokenSuccess(task.isSuccessful() ? task.getResult() : "");
                }
            });
        } catch (IllegalStateException e) {
            // Reached synchronously, before any completion callback exists, when getInstance or
            // getToken throws IllegalStateException; the caller still gets "".
            listener.getTokenSuccess("");
        }
    }

    /**
     * Like login, reLogin, forgotPassword and the enable calls, this sends no session id; it
     * passes Facebook id, token, location and push token only.
     */
    public static Call<UserBean> loginFB(String facebookId, String facebookToken, String latitude, String longitude,
                                         String pushToken) {
        return getClient().loginFB(facebookId, facebookToken, latitude, longitude, pushToken);
    }

    public static Call<UserBean> loginGoogle(String googleToken, String latitude, String longitude, String pushToken) {
        return getClient().loginGoogle(googleToken, latitude, longitude, pushToken);
    }

    /**
     * Sends only the Google token, without session, location or push token.
     */
    public static Call<UserBean> enableGoogleAccount(String googleToken) {
        return getClient().enableGoogleAccount(googleToken);
    }

    public static Call<NewAllPhotosBean> uploadPhotoFromUrl(String url) {
        return getClient().uploadPhotoFromUrl(pathWithSession(), url);
    }

    /**
     * 关闭账号，isDeleteAccount 为 true 时删除账号
     */
    public static Call<BaseBean> disableAccount(String password, String pushToken, String usrId, String comment,
                                                boolean isDeleteAccount, String leavingReason, String leavingCode) {
        // isDeleteAccount is sent as the integer 1 or 0.
        return getClient().disableAccount(pathWithSession(), password, pushToken, usrId, comment,
                isDeleteAccount ? 1 : 0, leavingReason, leavingCode);
    }

    /**
     * 账号密码登录
     */
    public static Call<UserBean> login(String username, String password, String pushToken) {
        // This three-argument login hits the login endpoint with a push token; the two-argument
        // overload further down calls reLogin instead.
        return getClient().login(username, password, pushToken);
    }

    /**
     * The map is sent as given, together with the session id.
     */
    public static Call<com.norrovel.dating.lib.bean.profile.UserProfileBean> updateProfile(java.util.Map<String, Object> params) {
        return getClient().updateProfile(pathWithSession(), params);
    }

    /**
     * 上传一张公开照片，第一张即头像
     */
    public static Call<NewAllPhotosBean> uploadPhoto(java.io.File photo) {
        // The file is sent as multipart field "photo" under its own file name, always labelled
        // image/jpeg.
        okhttp3.MultipartBody.Part part = okhttp3.MultipartBody.Part.createFormData("photo", photo.getName(),
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), photo));
        return getClient().uploadPhoto(pathWithSession(), part);
    }

    public static Call<com.norrovel.dating.lib.bean.BaseBean> forgotPassword(String email) {
        return getClient().forgotPassword(email);
    }

    public static Call<com.norrovel.dating.lib.bean.BaseBean> feedbackSuggestion(String email, String content) {
        return getClient().feedbackSuggestion(pathWithSession(), email, content);
    }

    // IM (message module)

    /**
     * IM 登录签名
     */
    public static Call<TokenBean> getSig() {
        return getClient().getSig(pathWithSession());
    }

    /**
     * 会话过期时用保存的账号密码重新登录
     */
    public static Call<UserBean> login(String username, String password) {
        // Unlike the three-argument login, this goes to the reLogin endpoint and sends no push
        // token.
        return getClient().reLogin(username, password);
    }

    public static Call<UserBean> loginFB(String facebookId, String facebookToken) {
        // Location and push token are sent as empty strings.
        return loginFB(facebookId, facebookToken, "", "", "");
    }

    public static Call<UserBean> loginGoogle(String googleToken) {
        return loginGoogle(googleToken, "", "", "");
    }

    /**
     * 断开 IM 连接（message 模块的 IMManager）
     */
    public static void closeIMConnection() {
        IMManager.getInstance().closeConnection(false);
    }

    /**
     * 恢复用 Facebook 登录的已关闭账号
     */
    public static Call<UserBean> enableFacebookAccount(String facebookId) {
        return getClient().enableFacebookAccount(facebookId);
    }

    /**
     * 推荐关注的会员
     */
    public static Call<com.norrovel.dating.lib.bean.MostBlogOwnersBean> getMostBlogOwners() {
        return getClient().getMostBlogOwners(pathWithSession());
    }

    public static Call<com.norrovel.dating.lib.bean.BaseBean> blogFollowing(String usrId, String followingUsrId) {
        // Sends both ids with the session; cancelBlogFollowing takes the same three values to undo
        // the follow.
        return getClient().blogFollowing(pathWithSession(), usrId, followingUsrId);
    }

    public static Call<com.norrovel.dating.lib.bean.BaseBean> cancelBlogFollowing(String usrId, String followingUsrId) {
        return getClient().cancelBlogFollowing(pathWithSession(), usrId, followingUsrId);
    }

    public static Call<com.norrovel.dating.lib.bean.profile.UserProfileBean> getUserProfile(String usrId) {
        return getClient().getUserProfile(pathWithSession(), usrId);
    }

    /**
     * 未读提醒数；会话过期时 errcode 为 100（IM 服务以此检查会话）
     */
    public static Call<com.norrovel.dating.lib.bean.profile.NoticeBean> getNewMessages() {
        return getClient().getNewMessages(pathWithSession());
    }

    /**
     * 上报新的推送 token
     */
    public static Call<BaseBean> updatePushToken(String pushToken) {
        return getClient().updatePushToken(pathWithSession(), pushToken);
    }

    // follow, block, report (shared)

    /**
     * 关注；is_favorite_each_other 为 1 时互相关注
     */
    public static Call<com.norrovel.dating.lib.bean.profile.FaveResultBean> addFavor(String usrId) {
        return getClient().addFavor(pathWithSession(), usrId);
    }

    public static Call<BaseBean> removeFavor(String usrId) {
        return getClient().removeFavor(pathWithSession(), usrId);
    }

    /**
     * @param action "block" 或 "un_block"
     */
    public static Call<BaseBean> block(String action, String usrId) {
        return getClient().block(pathWithSession(), action, usrId);
    }

    /**
     * 举报会员；reportType 为 profile、profileImage、message 等
     */
    public static Call<BaseBean> report(String usrId, String reportType, String reason, String content) {
        return getClient().report(pathWithSession(), usrId, reportType, reason, content);
    }

    // chat (message area)

    /**
     * 资料的隐私设置；type 为 FieldTypeUtils.ProfilePrivacyType，value "0" 关 "1" 开
     */
    public static Call<BaseBean> changeProfilePrivacy(String type, String value) {
        return getClient().changeProfilePrivacy(pathWithSession(), type, value);
    }

    /**
     * 聊天对方的资料和关系；usrId 为空时按 username 找
     */
    public static Call<com.norrovel.dating.lib.bean.message.ChatUserBean> getChatUserInfo(String usrId, String username) {
        return getClient().getChatUserInfo(pathWithSession(), usrId, username);
    }

    /**
     * @param action "share" 或 "unshare"
     */
    public static Call<BaseBean> sharePrivatePhotos(String usrId, String action) {
        return getClient().sharePrivatePhotos(pathWithSession(), usrId, action);
    }

    /**
     * 更新资料中的一项
     */
    public static Call<com.norrovel.dating.lib.bean.profile.UserProfileBean> updateProfile(String key, String value) {
        // Wraps one key and value in a fresh HashMap and reuses the map-based updateProfile, so
        // the session id is still attached.
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put(key, value);
        return updateProfile(params);
    }

    /**
     * 上传一张私密照片
     */
    public static Call<NewAllPhotosBean> uploadPrivatePhoto(java.io.File photo) {
        // Builds the same multipart part as uploadPhoto; only the endpoint differs.
        okhttp3.MultipartBody.Part part = okhttp3.MultipartBody.Part.createFormData("photo", photo.getName(),
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), photo));
        return getClient().uploadPrivatePhoto(pathWithSession(), part);
    }

    /**
     * 把自己的私密相册分享给会员
     */
    public static Call<BaseBean> openPrivateAlbumToUser(String usrId) {
        return getClient().openPrivateAlbumToUser(pathWithSession(), usrId);
    }

    /**
     * 拒绝会员查看私密相册的请求，或收回已给的授权
     */
    public static Call<com.norrovel.dating.lib.bean.ResultBean> approvePrivateAlbumRequest(String usrId) {
        // Always sends "0" as the decision value; this wrapper never sends any other value.
        return getClient().approvePrivateAlbumRequest(pathWithSession(), usrId, "0");
    }
}
