/*
 * Decodes an image from a content Uri in two passes. The first pass reads only its size, and the
 * second decodes with a power-of-two sample size. A final exact scale then brings the longer side
 * within the limit.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码
 */
public class BitmapUtil {

    private static final int DEFAULT_MAX_SIDE = 1280;

    /**
     * 解码 uri 的图片，长边缩到 maxSide 像素以内（null 时 1280）
     *
     * @throws IOException 读不到或不是图片
     */
    public static Bitmap scaleImage(Context context, Uri uri, Integer maxSide) throws IOException {
        int max = maxSide == null ? DEFAULT_MAX_SIDE : maxSide;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, so a large
        // photo is measured cheaply.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while halving again would still leave the long side at or above
        // max. Example: 4000x3000 with max 1280 stops at 2, because 4000/4 = 1000 < 1280, and
        // decodes about 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= max) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        // The stream is reopened because the bounds pass consumed the first one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The exact scale keeps the aspect ratio: 2000x1500 times 0.64 gives 1280x960. Images
        // already within max are returned unscaled.
        if (side > max) {
            float scale = (float) max / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }
}
