/*
 * Makes a content Uri for a local file so another app, such as a camera, can read and write it.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 给别的应用（相机）写文件用的 content Uri
 */
public class FileProviderUriUtil {

    public static Uri getUriForFileWithIntent(Context context, Intent intent, File file) {
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared for this app, or getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        // Only the grant flags are added; the caller still has to put the returned Uri on the
        // intent.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }
}
