/*
 * Carries a photo's Uri and its decoded bitmap. The constructor always sets clipData, even when
 * the bitmap is null, so receivers check getBitmap() for null rather than clipData.
 */
package com.norrovel.dating.lib.event;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 取到（裁好）的照片：photoUri 为照片文件；clipData 带着已解码的图片，没有时为 null 位图
 */
public class CropedServiceEvent {

    public Uri photoUri;
    public ClipData clipData;

    public CropedServiceEvent(Uri photoUri, Bitmap bitmap) {
        this.photoUri = photoUri;
        this.clipData = new ClipData(bitmap);
    }

    /**
     * 裁剪结果
     */
    public static class ClipData {
        private final Bitmap bitmap;

        public ClipData(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
