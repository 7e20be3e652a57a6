/*
 * Creates temporary image files in the app cache and maps an image Uri back to a file path. Both
 * methods return null instead of throwing when they fail.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norrovel.dating.lib.app.App;

import java.io.File;
import java.io.IOException;

/**
 * 临时文件和 Uri 的路径
 */
public class FileUtil {

    public enum FileType {
        IMG
    }

    /** 缓存目录 photos/ 下的一个新空文件；建不了时为 null */
    public static File getTempFile(FileType type) {
        File dir = new File(App.getInstance().getCacheDir(), "photos");
        // Creates the photos directory on first use. If it is missing and mkdirs fails, there is
        // nowhere to write, so the method returns null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try {
            // createTempFile inserts a unique part between prefix and suffix, so two calls in the
            // same millisecond still get different files.
            return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }

    /** file:// 的路径，content:// 查 MediaStore 的 DATA 列；找不到时为 null */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Other schemes are looked up through the content resolver, reading only the DATA
            // column of the first row. A query that throws a RuntimeException also ends as null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on every path, including the early return with a found path, so the cursor is
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
