/*
 * Builds request bodies and Retrofit calls for the basic module's endpoints. getClient creates the
 * shared service once, and every request helper uses it except loginFB, which hands the work
 * straight to RestClient. Session-bound helpers pass RestClient.pathWithSession() as the first
 * argument. register and uploadVerify assemble multipart forms through putPart, which leaves out
 * null or empty values, and send images as JPEG parts compressed at quality 90. Helpers return the
 * Call without enqueuing it, so the caller runs it and owns any cancellation.
 */
package com.norrovel.dating.basic.http;

import android.app.Activity;
import android.text.TextUtils;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import android.graphics.Bitmap;

import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.RestClient;

import java.util.HashMap;
import java.util.Map;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * basic 模块的接口
 */
public class HttpApiClient {

    /**
     * volatile is what lets the double-checked locking in getClient hand a fully built service to
     * other threads.
     */
    private static volatile HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            // The monitor is RestClient.class, so any other code that locks on it waits here too.
            // The second null check stops two threads that both saw null from building two
            // services.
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

    /**
     * 通知设置：传入的开关名按 isOpen 设为 "1"/"0"，noMailKey（不发邮件）取相反值；名字为空的不传。
     * 全部为空时只读取当前设置
     */
    public static Call<SettingNotificationBean> setNotification(String messageKey, String connectionKey,
                                                                String privateAlbumKey, String noMailKey, boolean isOpen) {
        Map<String, Object> params = new HashMap<>();
        // Worked example: ("msg", null, "", "no_mail", true) gives {msg: "1", no_mail: "0"}, and
        // the same call with false gives {msg: "0", no_mail: "1"}. If all keys are null or empty,
        // the map is empty.
        String on = isOpen ? "1" : "0";
        for (String key : new String[]{messageKey, connectionKey, privateAlbumKey}) {
            if (!TextUtils.isEmpty(key)) {
                params.put(key, on);
            }
        }
        if (!TextUtils.isEmpty(noMailKey)) {
            params.put(noMailKey, isOpen ? "0" : "1");
        }
        return getClient().setNotification(RestClient.pathWithSession(), params);
    }

    /**
     * Google Play 订阅是否还在自动续费
     */
    public static Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(String packageName) {
        Map<String, Object> params = new HashMap<>();
        params.put("package_name", packageName);
        return getClient().checkGoogleRecurringStatus(RestClient.pathWithSession(), params);
    }

    /**
     * 注册：RegisterBean 中填好的资料作为表单，有照片时一起上传作为头像
     *
     * @param pushToken 推送 token
     */
    public static Call<UserBean> register(String pushToken) {
        // The RegisterBean singleton must already hold the answers from the registration steps.
        // Any field still null or empty is left out of the form, not sent blank.
        RegisterBean bean = RegisterBean.getInstance();
        Map<String, RequestBody> params = new HashMap<>();
        putPart(params, "email", bean.getEmail());
        putPart(params, "username", bean.getUsername());
        putPart(params, "password", bean.getPassword());
        putPart(params, "gender", bean.getGender());
        putPart(params, "match_gender", bean.getLookingfor());
        putPart(params, "age", bean.getAge());
        putPart(params, "match_age_min", bean.getMinage());
        putPart(params, "match_age_max", bean.getMaxage());
        putPart(params, "country", bean.getCountry());
        putPart(params, "state", bean.getState());
        putPart(params, "city", bean.getCity());
        putPart(params, "zip", bean.getGps_zip());
        putPart(params, "gps_latitude", bean.getGps_lat());
        putPart(params, "gps_longitude", bean.getGps_lon());
        // The Facebook id comes from the FacebookBean singleton, not from RegisterBean.
        putPart(params, "facebook_id", FacebookBean.getInstance().getFacebook_id());
        putPart(params, "google_id", bean.getGoogleId());
        putPart(params, "push_token", pushToken);
        Bitmap photo = bean.getPhotoBitmap();
        // With no photo, the overload without an avatar is called, so the request has no avatar
        // part at all.
        if (photo == null) {
            return getClient().register(params);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole bitmap is compressed into memory before the part is built, so the bitmap and
        // its JPEG bytes are held at the same time.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        MultipartBody.Part avatar = MultipartBody.Part.createFormData("avatar", "avatar.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
        return getClient().register(params, avatar);
    }

    /**
     * 认证上传：types 为认证种类（JSON 数组），headerPic / photo 为两张图片（为空不传），note 为附加说明（为空不传）
     */
    public static Call<BaseBean> uploadVerify(String types, Bitmap headerPic, Bitmap photo, String note) {
        Map<String, RequestBody> params = new HashMap<>();
        putPart(params, "types", types);
        putPart(params, "note", note);
        // jpegPart yields null for a missing bitmap, so either image argument may be null when
        // passed on.
        return getClient().uploadVerify(RestClient.pathWithSession(), params,
                jpegPart("header_pic", headerPic), jpegPart("photo", photo));
    }

    /**
     * The part's filename is the field name plus ".jpg", so "header_pic" is sent as
     * header_pic.jpg.
     */
    private static MultipartBody.Part jpegPart(String name, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return MultipartBody.Part.createFormData(name, name + ".jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
    }

    /**
     * 空值不上传
     */
    private static void putPart(Map<String, RequestBody> params, String name, Object value) {
        // Any object is accepted and sent as its toString() text. A value whose text is empty is
        // skipped just like null.
        if (value != null && !TextUtils.isEmpty(value.toString())) {
            params.put(name, RequestBody.create(MediaType.parse("text/plain"), value.toString()));
        }
    }
}
