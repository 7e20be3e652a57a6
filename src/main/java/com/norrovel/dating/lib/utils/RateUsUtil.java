/*
 * Decides when to show the rate prompt and records when it was shown or acted on. Both times are
 * kept as millisecond strings in an ACache per logged-in user. Check shouldShow before calling
 * showRateUsDialog, which stores the show time; setShowAfter30 stores the rating time.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.dialog.RateUsStarDialog;

/**
 * 星级评分对话框（互相关注后进入聊天时）：每天最多一次；去商店评分后 30 天内不再出现
 */
public class RateUsUtil {

    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final long THIRTY_DAYS = 30 * ONE_DAY;

    private static ACache cache(Context context) {
        // The cache is named by the current user's id, so each account on the device has its own
        // timers, and a logged-in user is required.
        return ACache.get(context, App.getUser_2().getUsr_id());
    }

    /** Milliseconds since the time stored under key, or -1 when none is stored. */
    private static long since(Context context, String key) {
        String time = cache(context).getAsString(key);
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        // Stored text that is not a number makes parseLong throw NumberFormatException.
        return System.currentTimeMillis() - Long.parseLong(time);
    }

    public static boolean shouldShow(Context context) {
        long sinceRated = since(context, ACacheKeyConfig.ACACHE_KEY_RETA_US_AFTER_30);
        // Example: rating ten days ago gives false, while rating 31 days ago falls through. If the
        // clock moved back, the difference is negative and counts as never rated.
        if (sinceRated >= 0 && sinceRated < THIRTY_DAYS) {
            return false;
        }
        long sinceShown = since(context, ACacheKeyConfig.ACACHE_KEY_RETA_US_TIME);
        // Shown 20 hours ago gives false, 25 hours ago gives true, and never shown gives true.
        return sinceShown < 0 || sinceShown >= ONE_DAY;
    }

    public static void showRateUsDialog(Context context, String content) {
        RateUsStarDialog dialog = new RateUsStarDialog(context);
        dialog.setContent(content);
        dialog.show();
        // The time is stored right after show, so the one-day gap counts from each display.
        cache(context).put(ACacheKeyConfig.ACACHE_KEY_RETA_US_TIME, String.valueOf(System.currentTimeMillis()));
    }

    /** The user went to the store to rate: not again for 30 days. */
    public static void setShowAfter30(Context context) {
        cache(context).put(ACacheKeyConfig.ACACHE_KEY_RETA_US_AFTER_30, String.valueOf(System.currentTimeMillis()));
    }
}
