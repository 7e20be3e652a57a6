/*
 * Chooses the server base URL in init and keeps it in two static fields: the system property
 * mason.base_url wins, then, when App.IS_DEBUG is true, the cached mason_env key, then the key the
 * environment map yields first. init must run before either field is read, or both are null.
 */
package com.norrovel.dating.lib.constant;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

/**
 * 服务器地址：默认取 environment 列表的第一项；debug 包在引导页选过的环境（mason_env）优先；
 * 系统属性 mason.base_url 可指向别的服务器（启动命令和测试用）
 */
public class HttpConstant {

    public static String BASE_URL;
    public static String BASE_PAY_URL;

    public static void init(Context context) {
        String url = System.getProperty("mason.base_url");
        if (TextUtils.isEmpty(url)) {
            MustacheManager.MustacheEnvironment environment = MustacheManager.getInstance().getEnvironment();
            String env = App.IS_DEBUG ? ACache.get(context).getAsString("mason_env") : null;
            // A cached key missing from the map is ignored and falls back to the first key; an
            // empty map would make next() throw NoSuchElementException.
            if (TextUtils.isEmpty(env) || !environment.getmCacheDataMap().containsKey(env)) {
                env = environment.getmCacheDataMap().keySet().iterator().next();
            }
            url = environment.getmCacheDataMap().get(env);
        }
        BASE_URL = url;
        // the pay pages are built as BASE_PAY_URL + "/" + name
        BASE_PAY_URL = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
