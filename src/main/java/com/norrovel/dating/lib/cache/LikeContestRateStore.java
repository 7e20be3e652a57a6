/*
 * Holds a per-user integer count in an ACache store whose name begins with the current user's id;
 * store writes the number as a string such as "4", fetch turns it back into an int, and clear
 * empties the store.
 */
package com.norrovel.dating.lib.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.ACacheKeyConfig;

public class LikeContestRateStore {

    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_like_contest_count";
    }

    public static void clear(Context context) {
        ACache.get(context, getFileName()).clear();
    }

    public static void store(Context context, int rate_count) {
        if (context == null)
            return;
        ACache.get(context, getFileName()).put(ACacheKeyConfig.ACACHE_KEY_LIKE_CONTEST_RATE_COUNT, "" + rate_count);
    }

    public static int fetch(Context context) {
        String count = ACache.get(context, getFileName()).getAsString(ACacheKeyConfig.ACACHE_KEY_LIKE_CONTEST_RATE_COUNT);
        if (TextUtils.isEmpty(count) == true)
            return 0;
        // Only a numeric string parses here; any other text saved under this key would make
        // parseInt throw NumberFormatException.
        return Integer.parseInt(count);
    }


}
