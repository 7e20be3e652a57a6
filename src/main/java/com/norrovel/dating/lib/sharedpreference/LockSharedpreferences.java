/*
 * Stores the profile privacy switches as booleans, plus one int, in a private SharedPreferences
 * file named by NAME. Every method goes through prefs, so whichever Context is passed, they all
 * read and write the same file. Reads default to false when a switch was never saved. Writes use
 * apply, so they return before the value reaches disk, while later reads in the same process
 * already see the new value.
 */
package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 隐私开关：对所有人隐藏资料，只对我关注的人显示
 */
public class LockSharedpreferences {

    private static final String NAME = "lock_preferences";
    private static final String KEY_HIDE_TO_ALL = "hide_to_all";
    private static final String KEY_SHOW_TO_FAVORITE_ONLY = "show_to_favorite_only";

    /**
     * The application context is used so the file is the same whichever Context the caller passes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getHideToAll(Context context) {
        return prefs(context).getBoolean(KEY_HIDE_TO_ALL, false);
    }

    public static void saveHideToAll(Context context, boolean hide) {
        prefs(context).edit().putBoolean(KEY_HIDE_TO_ALL, hide).apply();
    }

    public static boolean getShowtofavoriteonly(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_TO_FAVORITE_ONLY, false);
    }

    public static void saveShowtofavoriteonly(Context context, boolean only) {
        prefs(context).edit().putBoolean(KEY_SHOW_TO_FAVORITE_ONLY, only).apply();
    }

    // the other privacy switches (chat: "open my profile" clears them all)

    public static void saveMyStateOnly(Context context, boolean only) {
        prefs(context).edit().putBoolean("my_state_only", only).apply();
    }

    public static void savePremiumAndFavorites(Context context, boolean only) {
        prefs(context).edit().putBoolean("premium_and_favorites", only).apply();
    }

    public static void saveHideMyCity(Context context, boolean hide) {
        prefs(context).edit().putBoolean("hide_my_city", hide).apply();
    }

    public static void saveMyCountryOnly(Context context, boolean only) {
        prefs(context).edit().putBoolean("my_country_only", only).apply();
    }

    /** 0 对所有性别显示 */
    public static void saveGenderPrivacy(int privacy) {
        // Takes no Context and reaches the file through App.getInstance(), so it only works once
        // the application instance exists.
        prefs(com.norrovel.dating.lib.app.App.getInstance()).edit().putInt("gender_privacy", privacy).apply();
    }
}
