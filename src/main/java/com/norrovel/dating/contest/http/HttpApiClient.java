/*
 * Static entry points for the contest endpoints. getClient creates one HttpApiService through
 * RestClient on first use, using double-checked locking on a volatile field. Each call method adds
 * RestClient.pathWithSession as its first argument before passing the call on. contestPost encodes
 * a Bitmap as a JPEG multipart part before sending it.
 */
package com.norrovel.dating.contest.http;

import android.graphics.Bitmap;

import com.norrovel.dating.contest.model.ContestBeanList;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.RestClient;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * contest 模块的接口
 */
public class HttpApiClient {

    private static volatile HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building the service twice.
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * @param pageNum  从 0 开始的页数
     * @param sortType "1" 按票数，"2" 按发布时间
     * @param isMine   "1" 只要我自己的作品
     */
    public static Call<ContestBeanList> getContestList(int pageNum, String sortType, String isMine) {
        return getClient().getContestList(RestClient.pathWithSession(), pageNum, sortType, isMine);
    }

    public static Call<BaseBean> likeContest(String itemId) {
        return getClient().likeContest(RestClient.pathWithSession(), itemId);
    }

    public static Call<BaseBean> deleteContest(String itemId) {
        return getClient().deleteContest(RestClient.pathWithSession(), itemId);
    }

    /**
     * 照片以 JPEG 上传
     */
    public static Call<BaseBean> contestPost(Bitmap photo) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 out of 100; the whole image is encoded into memory before the request body is
        // built.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The form field is named "photo" and carries the file name "contest.jpg" with an
        // image/jpeg type.
        MultipartBody.Part part = MultipartBody.Part.createFormData("photo", "contest.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
        return getClient().contestPost(RestClient.pathWithSession(), part);
    }
}
