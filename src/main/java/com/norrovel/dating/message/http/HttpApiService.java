package com.norrovel.dating.message.http;

import com.norrovel.dating.message.model.ImageBean;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * message 模块的接口
 */
public interface HttpApiService {

    /** 聊天图片上传，回答图片地址和宽高 */
    @Multipart
    @POST("{session}/5.0/upload_chat_image")
    Call<ImageBean> uploadImage(@Path("session") String session, @Part MultipartBody.Part image);
}
