/*
 * Builds and posts Android notifications for a file download with a progress bar, two-button
 * prompts, incoming chat messages and offline messages, and cancels chat notifications tracked in
 * App.myNoticationList. An instance binds one channel and one NotificationCompat.Builder to a
 * fixed notification id: setCompatBuilder fills the shared builder, and sent() rebuilds and
 * reposts it, so progress updates and the final state replace a single entry. The static methods
 * work without an instance. They create channels keyed by name and post chat notifications under
 * the push type as id. Offline messages get fresh ids from the active notifications plus the
 * static existNIdSet, and a group summary is added once a sender's group is already showing.
 */
package com.norrovel.dating.lib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.MyNotification;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.ApiService;
import com.norrovel.dating.lib.http.FileResponseBody;
import com.norrovel.dating.lib.http.RetrofitCallback;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotifyUtil {
    private static final int FLAG = 4;
    private NotificationManager nm;
    private Notification notification;
    private Notification.Builder nBuilder;
    private NotificationCompat.Builder cBuilder;
    private Context mContext;
    /**
     * Every post made by sent() uses this id, so progress updates and the completion state replace
     * one notification instead of stacking new ones.
     */
    private int NOTIFICATION_ID;

    int requestCode = (int) SystemClock.uptimeMillis();
    /**
     * Raw set of Integer notification ids, static so it is shared by all calls in the process;
     * getNewNId adds the ids of active notifications to it and picks ids outside it.
     */
    private static HashSet existNIdSet = new HashSet();

    /**
     * 创建通知工具，android 8.0以上按频道名创建频道
     *
     * @param context
     * @param note_id
     * @param channelName 频道名称
     */

    public NotifyUtil(Context context, int note_id, String channelName) {
        super();
        this.NOTIFICATION_ID = note_id;
        mContext = context;
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created first because the builder needs its id; below Android O no
        // channel is made and the id is empty, which the compat builder ignores on those versions.
        String id = createNotificationChannel(channelName);
        cBuilder = new NotificationCompat.Builder(mContext, id);
    }


    /**
     * 对builder进行配置的函数
     *
     * @param contentIntent 点击跳转的intent
     * @param smallIcon     小图标
     * @param tickerText    提示文本
     * @param contentTitle  标题
     * @param contentText   内容
     * @param isSound       是否声音提示
     * @param isVibrate     是否震动提示
     * @param isLED         是否呼吸灯提示
     */
    private void setCompatBuilder(PendingIntent contentIntent, int smallIcon, String tickerText, String contentTitle,
                                  String contentText, boolean isSound, boolean isVibrate, boolean isLED) {
        // Writes into the instance's shared builder, so anything set by earlier calls and not
        // overwritten here, such as progress or actions, stays on the next build.
        cBuilder.setContentIntent(contentIntent);
        cBuilder.setSmallIcon(smallIcon);
        cBuilder.setTicker(tickerText);
        cBuilder.setContentTitle(contentTitle);
        cBuilder.setContentText(contentText);
        cBuilder.setWhen(System.currentTimeMillis());
        cBuilder.setAutoCancel(true);
        cBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        //配置通知提示的声音，震动，呼吸灯
        int defaults = 0;
        if (isSound) {
            defaults = defaults | Notification.DEFAULT_SOUND;
        }
        if (isVibrate) {
            defaults = defaults | Notification.DEFAULT_VIBRATE;
        }
        if (isLED) {
            defaults = defaults | Notification.DEFAULT_LIGHTS;
        }
        cBuilder.setDefaults(defaults);
    }


    /**
     * 下载文件并在通知中更新progress进度条
     *
     * @param contentIntent PendingIntent
     * @param smallIcon     小图标
     * @param tickerText    提示文本
     * @param contentTitle  标题
     * @param contentText   内容
     * @param isSound       是否声音提示
     * @param isVibrate     是否震动提示
     * @param isLED         是否呼吸灯提示
     * @param downloadUrl   下载地址
     * @param path          保存路径
     * @param listener      下载结果回调
     */
    public void notify_progress(PendingIntent contentIntent, int smallIcon, String tickerText, String contentTitle,
                                String contentText, boolean isSound, boolean isVibrate, boolean isLED, String downloadUrl, final String path, final DownLoadListener listener) {
        //配置builder
        setCompatBuilder(contentIntent, smallIcon, tickerText, contentTitle, contentText, isSound, isVibrate, isLED);
        // The same callback object is enqueued for the call and also handed to FileResponseBody in
        // getRetrofitService's interceptor, so body handling, progress and failures all come back
        // through this one object.
        final RetrofitCallback<ResponseBody> retrofitCallback = new RetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) { // 成功时回调
                // FileOutputStream truncates any existing file at path before the body is written.
                final File file = new File(path);
                // Try-with-resources closes the streams in reverse order (bis, fos, is) whether
                // the copy ends normally or throws.
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(file);
                     BufferedInputStream bis = new BufferedInputStream(is)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns -1 at the end of the body.
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    //修改最后的bulider
                    cBuilder.setContentText(mContext.getString(R.string.str_download_none)).setProgress(0, 0, false);
                    // The finished notification is posted before the listener runs, so the
                    // listener sees the file only after the notification shows completion.
                    sent();
                    listener.OnSuccess(file);//结束后的回调
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a write error the failure goes to the same listener path as a network
                    // failure; the streams are closed first.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // 请求失败时回调
                listener.onFailure(throwable);
            }

            @Override
            public void onLoading(long total, long progress) { // 下载中更新进度条
                //修改builder
                cBuilder.setProgress(100, (int) (((double) progress / total) * 100), false);
                // Each progress report reposts under NOTIFICATION_ID, updating the bar in place.
                sent();
            }
        };
        ApiService apiService = getRetrofitService(downloadUrl, retrofitCallback);
        Call<ResponseBody> responseBodyCall = apiService.downloadAPK(downloadUrl);
        // enqueue runs the request asynchronously; this method returns before any data is written.
        responseBodyCall.enqueue(retrofitCallback);
    }

    /**
     * A new OkHttpClient and Retrofit instance are built for each download, so the interceptor is
     * tied to this download's callback alone.
     */
    private <T> ApiService getRetrofitService(String downloadUrl, final RetrofitCallback<T> callback) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // The request proceeds first so the wrapper below wraps the real server response
                // body; headers and status are kept by newBuilder().
                okhttp3.Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new FileResponseBody(originalResponse.body(), callback))
                        .build();
            }
        });
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpConstant.BASE_URL)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }

    /**
     * Configures the shared builder, adds two action buttons and posts them under this instance's
     * NOTIFICATION_ID.
     */
    public void notify_button(int smallIcon, int iconId1, String buttonTitle1, PendingIntent pendingIntent1, int iconId2, String buttonTitle2, PendingIntent pendingIntent2, String tickerText, String contentTitle, String contentText, boolean isSound, boolean isVibrate, boolean isLED) {
        // pendingIntent2 is both the tap action and the second button, so tapping the body has the same
        // effect as the second button.
        requestCode = (int) SystemClock.uptimeMillis();
        setCompatBuilder(pendingIntent2, smallIcon, tickerText, contentTitle, contentText, isSound, isVibrate, isLED);
        // The first button fires pendingIntent1; it is the only action not reachable by tapping
        // the body.
        cBuilder.addAction(iconId1, buttonTitle1, pendingIntent1);
        cBuilder.addAction(iconId2, buttonTitle2, pendingIntent2);
        sent();
    }

    /**
     * Builds a new Notification from the builder's current state and posts it, replacing any
     * notification already showing with NOTIFICATION_ID.
     */
    private void sent() {
        notification = cBuilder.build();
        nm.notify(NOTIFICATION_ID, notification);
    }

    public void clear() {
        // Cancels every notification this app has posted, not only the one with this instance's
        // id.
        nm.cancelAll();
    }

    /**
     * With type 1, every tracked entry of type 1 is cancelled whatever its uid; with any other
     * type, only type-0 entries whose user id equals uid are cancelled. Entries are cancelled
     * using their user id as the notification id, and other types are left alone.
     */
    public static void cancelNotification(int uid, int type) {
        NotificationManager notificationManager = (NotificationManager) App.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (App.myNoticationList.size() != 0) {
            for (int i = 0; i < App.myNoticationList.size(); i++) {
                MyNotification myNotification = App.myNoticationList.get(i);
                if (type == 1) { // 取消所有类型为1的通知
                    if (myNotification.getType() == 1) {
                        notificationManager.cancel(myNotification.getUserId());
                        App.myNoticationList.remove(myNotification);
                        // Stepping back after a removal re-checks the element that shifted into
                        // slot i, e.g. removing entry 0 of [A, B] sets i to -1, the loop raises it
                        // to 0 and B is examined.
                        i--;
                    }
                } else if (myNotification.getType() == 0 && myNotification.getUserId() == uid) { // 取消单个聊天的通知
                    notificationManager.cancel(myNotification.getUserId());
                    App.myNoticationList.remove(myNotification);
                    i--;
                }
            }
        }
    }

    /**
     * 发出通知提醒
     *
     * @param userId      用户id
     * @param userName    用户名
     * @param bitmap      用户头像
     * @param gender      性别
     * @param strBody     消息体
     * @param strMessage  消息标题
     * @param pushType    推送类型
     */
    public static void showNotification(String userId, String userName,
                                        Bitmap bitmap, String gender, String strBody, String strMessage,
                                        int pushType) {
        // Passes an empty userNo, so the avatar lookup in the full overload falls back to
        // userName.
        showNotification(userId, "", userName, bitmap, gender, strBody, strMessage, pushType);
    }


    /**
     * android 8.0 上面的 创建频道
     */
    public static String createNotificationChannel(String channelName) {
        // Stays empty below Android O, where channels do not exist.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = (NotificationManager)
                    App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is the resource prefix followed by the channel name, so each distinct name
            // maps to its own channel and repeat calls reuse that id.
            channelId = ViewUtils.getString(R.string.channel_id)+channelName;
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setBypassDnd(true);//可否绕过，请勿打扰模式
            boolean bypassDnd = notificationChannel.canBypassDnd();//可否绕过，请勿打扰模式
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
            notificationChannel.setLightColor(Color.GREEN);//指定闪光是的灯光颜色
            boolean shouldShowLights = notificationChannel.shouldShowLights(); //是否会闪光
            boolean shouldVibrate = notificationChannel.shouldVibrate();//是否震动
            Uri sound = notificationChannel.getSound();//获取系统通知响铃声音的配置
            notificationChannel.setShowBadge(true); //显示logo
            // With an empty name the channel is shown in system settings under its id instead.
            if (TextUtils.isEmpty(channelName)) {
                notificationChannel.setName(channelId);
            }
            if (notificationManager != null) {
                // Creating a channel whose id already exists does not change its importance, so
                // calling this again for the same name is harmless.
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return channelId;
    }


    /**
     * 创建channelId
     *
     * @param channelName
     * @param isSilent 为 true 时创建不提示的静默频道
     * @return
     */
    public static String createNotificationChannel(String channelName, boolean isSilent) {
        String channelId = "";
        // True creates a channel with IMPORTANCE_NONE, which posts no alerts; false gives the
        // default-importance channel above. Both versions share the same
        // id scheme, so whichever creates a given name first sets its importance.
        if (isSilent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final NotificationManager notificationManager = (NotificationManager)
                        App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                channelId = ViewUtils.getString(R.string.channel_id)+channelName;
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_NONE);
                notificationChannel.setBypassDnd(false);//是否绕过请勿打扰模式
                notificationChannel.setLightColor(Color.GREEN);//指定闪光是的灯光颜色
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);//锁屏显示通知
                if (TextUtils.isEmpty(channelName)) {
                    notificationChannel.setName(channelId);
                }
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        } else {
            // Not silent: delegates to the default-importance version, which uses the same id
            // scheme.
            channelId = createNotificationChannel(channelName);
        }
        return channelId;
    }


    /**
     * Callbacks for notify_progress: onFailure gets both network failures and write errors, and
     * OnSuccess gets the written file after the completion notification is posted.
     */
    public interface DownLoadListener {
        void onFailure(Throwable t);

        void OnSuccess(File file);
    }

    /**
     * 发出离线消息通知提醒
     *
     * @param userId
     * @param userName
     * @param bitmap
     * @param gender
     * @param content
     * @param title
     * @param pushType
     */
    public static void showMasonOfflineNotification(String userId, String userName,
                                                    Bitmap bitmap, String gender, String
                                                            content,
                                                    String title, int pushType) {
        int chatNum = 0; //转换可会话的 id 类型
        String groupId = "";
        if (!TextUtils.isEmpty(userId)) {
            groupId = userId;
            // Only an all-digit id in int range becomes a numeric chat id; otherwise chatNum stays 0
            // and no group summary is ever posted.
            if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
                chatNum = StringUtils.toInt(userId);
            }
        }
        // A fresh id per offline message, so messages stack instead of replacing one another.
        int nId = getNewNId();
        // The push type, as text, names the channel, so each push type gets its own channel when
        // it is created below.
        String CHANNEL_ID = "" + pushType;//通知渠道名称
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Replaces the ACTION_MAIN given in the constructor; the target activity is resolved from
        // the page registered as "Main".
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setClass(App.getInstance(), CorePageManager.getInstance().getPageByName("Main"));
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(userId)) {
            // A non-numeric or too-large userId gives 0: no chat to open.
            bundle.putInt("sender", chatNum);
        }
        bundle.putInt("type", pushType);
        bundle.putString("message_user_name", userName);
        intent.putExtra("bundle_extra", bundle);
        PendingIntent pendingIntent;
        // The random request code keeps each PendingIntent distinct, since extras alone do not
        // distinguish them and FLAG_UPDATE_CURRENT would otherwise overwrite another
        // notification's bundle; FLAG_IMMUTABLE is only available from Android M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(App.getInstance(), new Random().nextInt(),
                    intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(App.getInstance(), new Random().nextInt(),
                    intent, 0);
        }
        CHANNEL_ID = createNotificationChannel(CHANNEL_ID);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), CHANNEL_ID);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setDefaults(Notification.DEFAULT_ALL)
                .setCategory(Notification.CATEGORY_REMINDER)
                .setSmallIcon(R.drawable.icon_push)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setGroup(groupId)
                .setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        // Both branches post the same way; a non-null bitmap only adds a large icon.
        if (bitmap == null) {
            showNotification(chatNum, groupId, builder, nId);
        } else {
            builder.setLargeIcon(bitmap);
            showNotification(chatNum, groupId, builder, nId);
        }
    }


    /**
     * Posts the message under notificationId, and when the chat id is nonzero and a notification
     * of the same group is already active, also posts a summary under the chat id. The group check
     * runs before posting, so a sender's first message gets no summary and later ones do.
     */
    private static void showNotification(
            int groupIdNoti, String groupId, NotificationCompat
            .Builder builder, int notificationId) {
        NotificationManagerCompat notificationManagerCompat =
                NotificationManagerCompat.from(App.getInstance());
        // 同组已有通知时，另发一条摘要通知
        boolean alertAll = groupIdNoti != 0 && showedThisGroup(groupId);
        if (alertAll) {
            builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY); //同组只由摘要通知提示
        }

        // The message itself is posted before the summary is built from the same builder.
        notificationManagerCompat.notify(notificationId, builder.build());

        if (alertAll) {
            // The summary reuses the builder, so it carries the latest message's text and icon,
            // but with no tap action.
            builder.setGroupSummary(true).setContentIntent(null);
            notificationManagerCompat.notify(groupIdNoti, builder.build());
        }
    }

    /**
     * Scans this app's active notifications and reports whether any has this group key;
     * TextUtils.equals treats two nulls as equal, but an empty key does not match a null group.
     */
    private static Boolean showedThisGroup(String group) {
        NotificationManager nManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] shows = nManager.getActiveNotifications();
        boolean showed = false;
        for (int i = 0; i < shows.length; i++) {
            if (TextUtils.equals(shows[i].getNotification().getGroup(), group)) {
                showed = true;
            }
        }
        return showed;
    }

    private static int getNewNId() {
        int nId = 0;
        NotificationManager nManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only this app's active notifications are returned, so their ids join the set before the
        // search.
        StatusBarNotification[] shows = nManager.getActiveNotifications();
        for (int i = 0; i < shows.length; i++) {
            existNIdSet.add(shows[i].getId());
        }
        // Picks the lowest id not in existNIdSet, e.g. with active ids {0,1,3} it returns 2. The
        // set is static and only ever grows, so ids seen once are never reused in this process
        // even after those notifications are dismissed.
        while (existNIdSet.contains(nId)) {
            nId += 1;
        }
        return nId;
    }

    /**
     * 发出通知提醒
     *
     * @param userId      用户id
     * @param userNo      用户编号
     * @param userName    用户名
     * @param bitmap      用户头像
     * @param gender      男女（neutrois）
     * @param content     消息体
     * @param title       消息标题
     * @param pushType    推送类型
     */
    public static void showNotification(String userId, String userNo, String userName,
                                        Bitmap bitmap, String gender, String content, String title, int pushType) {
        // Chat notifications use a custom layout and one shared channel named from the
        // general_message_notification string.
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Log.i("showNotification", "userId:" + userId + ",userName:" + userName + ",Gender=" + gender +
                ",strBody:" + content + ",strMessage:" + title + ",pushType:" + pushType);
        // The channel name comes from a resource, so every chat notification lands in the same
        // channel whatever the push type.
        String CHANNEL_ID = createNotificationChannel(ViewUtils.getString(R.string.general_message_notification));
        NotificationCompat.Builder nb = new NotificationCompat.Builder(App.getInstance(), CHANNEL_ID);  //创建通知对象
        nb.setColor(Color.TRANSPARENT);
        nb.setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getResources(), R.mipmap.icon_push));
        nb.setSmallIcon(R.mipmap.icon_push);

        // One RemoteViews serves as both the collapsed and expanded content view.
        RemoteViews remoteViews = new RemoteViews(
                App.getInstance().getPackageName(), R.layout.notification);
        remoteViews.setImageViewResource(R.id.icon_push, R.drawable.icon_push_status_bar);
        remoteViews.setTextViewText(R.id.subject, ViewUtils.getString(R.string.mason_app_name));
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.notification_head, bitmap);
        } else {
            // Avatar fallback order: the given bitmap, then the support or counselor avatar, then
            // a gender avatar, then the failed avatar. A non-empty gender matching none of male,
            // female or couple sets no image, leaving the layout's own.
            UserType userType;
            // userNo is preferred for the user type lookup whenever it is non-empty.
            if (TextUtils.isEmpty(userNo)) {
                userType = LibIMUtils.getImUserType(userName, ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
            } else {
                userType = LibIMUtils.getImUserType(userNo, ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
            }
            if (userType == UserType.SUPPORT || userType == UserType.LIVESUPPORT) {
                remoteViews.setImageViewResource(R.id.notification_head, R.drawable.support_avatar);//客服头像
            } else if (userType == UserType.MMCOUNSELOR)  {
                remoteViews.setImageViewResource(R.id.notification_head, R.drawable.mm_counselor_avatar);//顾问头像
            } else if (!TextUtils.isEmpty(gender)) {
                MustacheManager instance = MustacheManager.getInstance();
                if (instance.getGender().isMale(gender)) {
                    remoteViews.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_male);//男
                } else if (instance.getGender().isFemale(gender)) {
                    remoteViews.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_female);//女
                } else if (instance.getGender().isCouple(gender)) {
                    remoteViews.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_couple);//情侣
                }
            } else {
                remoteViews.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_failed);//失败
            }
        }
        remoteViews.setTextViewText(R.id.message, content);
        if (!TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.subtitle, title);
        } else {
            remoteViews.setViewVisibility(R.id.subtitle, View.GONE);//如果标题为空，设置标题subtitle隐藏
        }
        // Builds an H:MM label with only the minute padded, e.g. 9:05 gives minute 5, so time is
        // "05" and the label is "9:05".
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        String time = "" + minute;
        if (minute < 10) {
            time = "0" + minute;
        }
        remoteViews.setTextViewText(R.id.tv_Time, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + time);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setClass(App.getInstance(), CorePageManager.getInstance().getPageByName("Main"));
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(userId)) {
            // The sender id is parsed from userId; the target page reads it from "bundle_extra"
            // with the type and user name.
            bundle.putInt("sender", StringUtils.toInt(userId));
        }
        bundle.putInt("type", pushType);
        bundle.putString("message_user_name", userName);
        intent.putExtra("bundle_extra", bundle);
        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent
                    .getActivity(App.getInstance(), new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent
                    .getActivity(App.getInstance(), new Random().nextInt(), intent, 0);
        }

        nb.setCustomContentView(remoteViews);
        nb.setCustomBigContentView(remoteViews);
        Notification notification = nb.build();
        // These fields are set on the built Notification, after the builder; assigning flags
        // replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
        notification.when = System.currentTimeMillis();
        notification.contentIntent = pendingIntent;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The push type is the id, so a new message of the same push type replaces the previous
        // notification instead of stacking.
        nm.notify(pushType, notification);
        // Each shown notification is logged to analytics with its push type as a string parameter.
        Map<String, String> params = new HashMap<>();
        params.put("key_push_type", pushType + "");
        AnalyticsHelper.logEvent("notify_show", params);
    }
}
