/*
 * Saves and checks a lock pattern by storing only its SHA-1 digest through this package's
 * LockSharedpreferences. saveLockPattern writes the digest, checkPattern hashes the attempt the
 * same way and compares, and clearLock removes it. savedPatternExists tells whether a pattern is
 * set.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码：3x3 的点，图案是依次经过的点（0..8）
 */
public class LockPatternUtils {

    private final LockSharedpreferences preferences;

    public LockPatternUtils(Context context) {
        preferences = new LockSharedpreferences(context);
    }

    public boolean savedPatternExists() {
        return !TextUtils.isEmpty(preferences.getPatternHash());
    }

    /**
     * 保存新的手势密码（设置手势密码的界面调用）
     */
    public void saveLockPattern(List<Integer> pattern) {
        preferences.setPatternHash(hash(pattern));
    }

    /**
     * 图案与保存的一致
     */
    public boolean checkPattern(List<Integer> pattern) {
        String saved = preferences.getPatternHash();
        // A missing saved hash, or a null or empty attempt, is never accepted.
        return saved != null && pattern != null && !pattern.isEmpty() && saved.equals(hash(pattern));
    }

    public void clearLock() {
        preferences.setPatternHash(null);
    }

    private static String hash(List<Integer> pattern) {
        // Cell numbers are joined as decimal digits, so [0, 4, 8] becomes "048". Each cell 0..8 is
        // one digit, so different sequences give different strings.
        StringBuilder cells = new StringBuilder();
        for (Integer cell : pattern) {
            cells.append(cell);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(cells.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte becomes two lowercase hex digits, giving a 40-character string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-1, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
