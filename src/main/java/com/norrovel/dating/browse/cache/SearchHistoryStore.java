/*
 * Keeps search history in the private SharedPreferences file search_history. setSeekFilter saves
 * the looking-for value and the minimum and maximum age from a FilterBean, but only getSeek reads
 * any of them back here. Hobby keys are stored as one comma-joined string: addHobby reads the
 * list, moves the key to the front, trims it to MAX_HOBBIES and writes it back with apply.
 */
package com.norrovel.dating.browse.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.FilterBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 找人的记录：上次的性别和年龄条件，最近搜过的爱好（最多 MAX_HOBBIES 个，最新的在前）
 */
public class SearchHistoryStore {

    private static final String NAME = "search_history";
    private static final String KEY_SEEK = "seek";
    private static final String KEY_MIN_AGE = "min_age";
    private static final String KEY_MAX_AGE = "max_age";
    private static final String KEY_HOBBIES = "hobbies";
    public static final int MAX_HOBBIES = 10;

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 记下筛选条件中的性别和年龄 */
    public static void setSeekFilter(FilterBean filterBean) {
        if (filterBean == null) {
            return;
        }
        // apply writes asynchronously, so the values can be read back at once while the disk write
        // finishes later.
        prefs().edit().putString(KEY_SEEK, filterBean.getLookingfor())
                .putString(KEY_MIN_AGE, filterBean.getMinage())
                .putString(KEY_MAX_AGE, filterBean.getMaxage()).apply();
    }

    public static String getSeek() {
        // Null when no filter has ever been saved.
        return prefs().getString(KEY_SEEK, null);
    }

    /** 搜过一个爱好（key） */
    public static void addHobby(String key) {
        // A null or empty key is ignored, so it never enters the history.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<String> hobbies = getHobbies();
        // Removing the key first keeps it unique: for example, adding b to [a, b, c] gives [b, a,
        // c].
        hobbies.remove(key);
        hobbies.add(0, key);
        // Drops the oldest entries beyond ten; with eleven after the insert, only the last one
        // goes.
        while (hobbies.size() > MAX_HOBBIES) {
            hobbies.remove(hobbies.size() - 1);
        }
        // Keys must not contain commas, because getHobbies splits the stored string on them.
        prefs().edit().putString(KEY_HOBBIES, TextUtils.join(",", hobbies)).apply();
    }

    public static List<String> getHobbies() {
        String saved = prefs().getString(KEY_HOBBIES, "");
        List<String> hobbies = new ArrayList<>();
        // The empty default gives an empty list instead of a list with one empty key.
        if (!TextUtils.isEmpty(saved)) {
            // Arrays.asList has a fixed size, so it is copied into an ArrayList that addHobby can
            // change.
            hobbies.addAll(Arrays.asList(saved.split(",")));
        }
        return hobbies;
    }
}
