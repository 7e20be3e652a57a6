/*
 * Stores the time of the first call as epoch milliseconds in ACache and never overwrites it, so
 * later calls keep the earliest value. An empty stored value counts as unset.
 */
package com.norrovel.dating.basic.main.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.config.ACacheKeyConfig;

/**
 * 第一次进入应用的时间，只记一次
 */
public class RetentionCache {

    public static void setFirstInTime(Context context) {
        ACache cache = ACache.get(context);
        if (TextUtils.isEmpty(cache.getAsString(ACacheKeyConfig.ACACHE_KEY_FIRST_IN_TIME))) {
            cache.put(ACacheKeyConfig.ACACHE_KEY_FIRST_IN_TIME, String.valueOf(System.currentTimeMillis()));
        }
    }

}
