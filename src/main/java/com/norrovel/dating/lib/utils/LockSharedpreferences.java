/*
 * Holds the lock pattern digest in its own private preferences file, opened once per instance
 * through the application context.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势密码的存储：保存的是图案的摘要
 */
public class LockSharedpreferences {

    private static final String FILE_NAME = "lock_pattern";
    private static final String KEY_PATTERN = "pattern_hash";

    private final SharedPreferences preferences;

    public LockSharedpreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getPatternHash() {
        // A null result means no pattern is saved.
        return preferences.getString(KEY_PATTERN, null);
    }

    public void setPatternHash(String hash) {
        if (hash == null) {
            // Passing null removes the key, so getPatternHash returns null again rather than an
            // empty string.
            preferences.edit().remove(KEY_PATTERN).apply();
        } else {
            preferences.edit().putString(KEY_PATTERN, hash).apply();
        }
    }
}
