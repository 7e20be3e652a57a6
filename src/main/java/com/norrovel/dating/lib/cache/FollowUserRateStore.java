/*
 * Keeps one integer counter per signed-in user in an ACache store named after the current user's
 * id: store saves it as text, fetch parses it back, and clear wipes that user's whole store.
 */
package com.norrovel.dating.lib.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.ACacheKeyConfig;

public class FollowUserRateStore {

    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_follow_user_count";
    }

    public static void clear(Context context) {
        ACache.get(context, getFileName()).clear();
    }

    public static void store(Context context, int rate_count) {
        if (context == null)
            return;
        ACache.get(context, getFileName()).put(ACacheKeyConfig.ACACHE_KEY_FOLLOW_USR_RATE_COUNT, "" + rate_count);
    }

    public static int fetch(Context context) {
        String count = ACache.get(context, getFileName()).getAsString(ACacheKeyConfig.ACACHE_KEY_FOLLOW_USR_RATE_COUNT);
        // A missing or empty entry reads as 0, for example for a user who has never stored a
        // count.
        if (TextUtils.isEmpty(count) == true)
            return 0;
        return Integer.parseInt(count);
    }


}
