package com.norrovel.dating.basic.main.cache;

import android.content.Context;

import com.am.utility.cache.ACache;

/**
 * 留存统计：记下注册后第一次进入的时间
 */
public class RetentionCache {

    public static final String ACACHE_KEY_FIRST_IN_TIME = "acache_key_first_in_time";

    public static void setFirstInTime(Context context) {
        ACache.get(context).put(ACACHE_KEY_FIRST_IN_TIME, String.valueOf(System.currentTimeMillis()));
    }

}
