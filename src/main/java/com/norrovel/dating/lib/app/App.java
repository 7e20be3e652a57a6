/*
 * Application that sets up shared state at start and holds it for the rest of the app. onCreate
 * records the instance and a main-thread Handler, derives IS_DEBUG from the debuggable flag,
 * initialises Facebook, Fresco, the option and country data, HTTP constants and the message
 * manager, and registers lifecycle callbacks. Those callbacks keep an ordered list of live
 * activities with the last resumed one at the end, and a count of started ones for the foreground
 * check. The logged-in user sits in a static field backed by a JSON entry in ACache, loaded lazily
 * and written on save.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.am.utility.cache.ACache;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lidroid.xutils.DbUtils;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.message.MyNotification;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.mustache.LocationHelper;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.message.im.IMManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Application：全局上下文、当前用户、已打开的界面
 */
public class App extends Application {

    public static boolean IS_DEBUG = false;
    /**
     * debug 包可在引导页切换服务器环境
     */
    public static boolean IS_SUPPORT_CHANGE_ENV = true;

    private static final String ACACHE_KEY_USER = "acache_key_user";

    /**
     * Set in onCreate; getContext, getUser_2, saveUser and appExit dereference it, so they need
     * onCreate to have run first.
     */
    private static App instance;
    private static Handler handler;
    private static UserBean user;

    public DbUtils countryDbUtils;

    /**
     * 最近一次取到的未读提醒数
     */
    public NoticeBean cache_noticeBean = new NoticeBean();

    /**
     * Ordered so the last element is the most recently resumed live activity.
     */
    private final List<Activity> activities = new ArrayList<>();
    /** started and not yet stopped activities */
    private int startedActivities;

    /** chat notifications shown, for NotifyUtil.cancelNotification */
    public static List<MyNotification> myNoticationList = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        // Read from the installed app's debuggable flag, so debug builds replace the false
        // default.
        IS_DEBUG = (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        FacebookSdk.sdkInitialize(this);
        Fresco.initialize(this);
        initMustacheManager();
        HttpConstant.init(this);
        Utils.setMessageManager(IMManager.getInstance());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Removing and then re-adding moves the activity to the end, which makes it the
                // one currentActivity returns.
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Rises on start and falls on stop; while one activity hands over to another it
                // can briefly be 2, and any value above 0 means foreground.
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * 选项列表和国家数据库
     */
    public void initMustacheManager() {
        if (countryDbUtils == null) {
            // LocationHelper copies the database out of res/raw on first use
            SQLiteDatabase db = new LocationHelper(this).getReadableDatabase();
            if (db != null) {
                db.close();
                countryDbUtils = DbUtils.create(this, getFilesDir().getAbsolutePath(), LocationHelper.DB_FILE_NAME);
            }
        }
        MustacheManager.getInstance().init(this);
    }

    /**
     * 最上层的界面，没有时为 null
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 是否有界面在前台（已 start 未 stop）
     */
    public static boolean isAppOnForeground() {
        return instance != null && instance.startedActivities > 0;
    }

    /**
     * 当前登录的用户，未登录时为 null
     */
    public static UserBean getUser_2() {
        if (user == null) {
            // Loaded from the cache only while the static field is null; after parsing, the same
            // object is returned until saveUser replaces it, so edits to it need saveUser()
            // afterwards to persist.
            String json = ACache.get(instance).getAsString(ACACHE_KEY_USER);
            if (!TextUtils.isEmpty(json)) {
                user = JSON.parseObject(json, UserBean.class);
            }
        }
        return user;
    }

    public static void saveUser(UserBean userBean) {
        user = userBean;
        saveUser();
    }

    public static void saveUser() {
        ACache aCache = ACache.get(instance);
        // Saving a null user deletes the cached JSON, which is how the stored login is cleared.
        if (user == null) {
            aCache.remove(ACACHE_KEY_USER);
        } else {
            aCache.put(ACACHE_KEY_USER, JSON.toJSONString(user));
        }
    }

    /**
     * 关闭所有界面
     */
    public static void appExit() {
        // Loops over a copy so the lifecycle callbacks can change the live list without disturbing
        // the loop.
        for (Activity activity : new ArrayList<>(instance.activities)) {
            activity.finish();
        }
    }
}
