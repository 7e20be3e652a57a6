/*
 * Limits a prompt to one showing per 24 hours. The time of the last showing is kept as an
 * epoch-millisecond string in ACache. shouldShow is true when no time is stored, the stored text
 * does not parse, or a full day has passed. store records the current time.
 */
package com.norrovel.dating.basic.main.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.config.ACacheKeyConfig;

/**
 * 完善资料提示上次出现的时间：一天最多提示一次
 */
public class ProfileCompletionPreferences {

    private static final long INTERVAL_MILLIS = 24L * 60 * 60 * 1000;

    public static boolean shouldShow(Context context) {
        String last = ACache.get(context).getAsString(ACacheKeyConfig.ACACHE_KEY_PROFIILE_COMPLETION_TIME);
        if (TextUtils.isEmpty(last)) {
            return true;
        }
        try {
            // Example: stored 1,000 and now 86,401,000 gives 86,400,000, which meets the interval,
            // so the result is true. If the clock moved back, the difference is negative and the
            // result is false.
            return System.currentTimeMillis() - Long.parseLong(last) >= INTERVAL_MILLIS;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public static void store(Context context) {
        ACache.get(context).put(ACacheKeyConfig.ACACHE_KEY_PROFIILE_COMPLETION_TIME,
                String.valueOf(System.currentTimeMillis()));
    }
}
