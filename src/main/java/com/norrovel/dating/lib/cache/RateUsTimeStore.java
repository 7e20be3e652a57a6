/*
 * Records when the rate-us prompt was last shown for the current user, as a millisecond timestamp
 * string in an ACache store named from the user id. saveShowTime writes the current time, and
 * hasShowToday and hasShowOneWeek read it back and compare the elapsed time against a fixed
 * window.
 */
package com.norrovel.dating.lib.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.ACacheKeyConfig;

public class RateUsTimeStore {

    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_rate_us_time";
    }

    public static void clear(Context context) {
        ACache.get(context, getFileName()).clear();
    }

    public static void store(Context context, String time) {
        ACache.get(context, getFileName()).put(ACacheKeyConfig.ACACHE_KEY_RATE_US_TIME, time);
    }

    public static String fetch(Context context) {
        return ACache.get(context, getFileName()).getAsString(ACacheKeyConfig.ACACHE_KEY_RATE_US_TIME);
    }



    /**
     * This is a rolling 24-hour window, not a calendar day: a time saved at 1,000 and checked at
     * 86,401,000 gives a difference of exactly DAY_IN_MILLIS, so the result is true; one
     * millisecond later it is false.
     */
    public static boolean hasShowToday(Context context) {
        String showTime = fetch(context);
        if (TextUtils.isEmpty(showTime) == false) {
            long nowMillis = Long.parseLong(getNowMillisStr());
            long showMillis = Long.parseLong(showTime);
            long diffMillis = nowMillis - showMillis;
            if (diffMillis <= DateUtils.DAY_IN_MILLIS) {
                return true;
            }
        }
        return false;
    }



    /**
     * Same test against WEEK_IN_MILLIS, which is 604,800,000 ms; an empty or never-saved time
     * returns false.
     */
    public static boolean hasShowOneWeek(Context context) {
        String showTime = fetch(context);
        if (TextUtils.isEmpty(showTime) == false) {
            long nowMillis = Long.parseLong(getNowMillisStr());
            long showMillis = Long.parseLong(showTime);
            long diffMillis = nowMillis - showMillis;
            if (diffMillis <= DateUtils.WEEK_IN_MILLIS) {
                return true;
            }
        }
        return false;
    }

    public static void saveShowTime(Context context) {
        store(context, getNowMillisStr());
    }







    /**
     * The current time in milliseconds, not a date; both checks depend on it parsing as a long.
     */
    private static String getNowMillisStr() {
        return (System.currentTimeMillis()) + "";
    }
}
