/*
 * Saves the current user's rate-us answer as a string in an ACache store named from that user's
 * id, and store, fetch and clear all skip the cache when the context is null.
 */
package com.norrovel.dating.lib.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.ACacheKeyConfig;

public class RateUsStatusStore {




    /**
     * These are the intended status values, but store accepts any String, so fetch can return text
     * outside this set.
     */
    public static final String STATUS_LATER = "STATUS_LATER";
    public static final String STATUS_HAVE_RATE = "STATUS_HAVE_RATE";
    public static final String STATUS_NO = "STATUS_NO";

    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_rate_us_status";
    }

    public static void clear(Context context) {
        if (context == null)
            return;
        ACache.get(context, getFileName()).clear();
    }

    public static void store(Context context, String status) {
        if (context == null)
            return;
        ACache.get(context, getFileName()).put(ACacheKeyConfig.ACACHE_KEY_RATE_US_STATUS, status);
    }

    /**
     * A null context gives "" here instead of reaching the cache.
     */
    public static String fetch(Context context) {
        if (context == null)
            return "";
        return ACache.get(context, getFileName()).getAsString(ACacheKeyConfig.ACACHE_KEY_RATE_US_STATUS);
    }



}
