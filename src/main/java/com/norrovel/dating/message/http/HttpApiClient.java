/*
 * Lazily creates one shared Retrofit service for the message endpoints and builds the multipart
 * request that uploads a chat image.
 */
package com.norrovel.dating.message.http;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.message.model.ImageBean;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * message 模块的接口
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    public static synchronized HttpApiService getClient() {
        // Synchronized on the class, so concurrent first calls create only one service.
        if (httpApiService == null) {
            httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
        }
        return httpApiService;
    }

    /**
     * 上传聊天图片（JPEG）；图片为 null 时传空文件，服务器回答错误
     */
    public static Call<ImageBean> uploadImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap != null) {
            // JPEG at quality 90 of 100; with a null bitmap the stream stays empty and a zero-byte
            // body is sent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray());
        // The file name carries the pixel size, e.g. a 640×480 bitmap is sent as 640x480.jpg, and
        // null gives 0x0.jpg.
        String size = bitmap == null ? "0x0" : bitmap.getWidth() + "x" + bitmap.getHeight();
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", size + ".jpg", body);
        return getClient().uploadImage(RestClient.pathWithSession(), part);
    }
}
