package com.norrovel.dating.contest.http;

import com.norrovel.dating.contest.model.ContestBeanList;
import com.norrovel.dating.lib.bean.BaseBean;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * contest 模块的接口
 */
public interface HttpApiService {

    /**
     * 参赛作品列表：sort_type 1 按票数、2 按发布时间；is_mine 1 只要我自己的作品
     */
    @GET("{session}/5.0/contest_list")
    Call<ContestBeanList> getContestList(@Path("session") String session, @Query("page_num") int pageNum,
                                         @Query("sort_type") String sortType, @Query("is_mine") String isMine);

    /**
     * 给作品投一票，每人每个作品一票
     */
    @FormUrlEncoded
    @POST("{session}/5.0/contest_like")
    Call<BaseBean> likeContest(@Path("session") String session, @Field("item_id") String itemId);

    /**
     * 删除自己的作品
     */
    @FormUrlEncoded
    @POST("{session}/5.0/contest_delete")
    Call<BaseBean> deleteContest(@Path("session") String session, @Field("item_id") String itemId);

    /**
     * 用一张照片参赛（multipart "photo"）
     */
    @Multipart
    @POST("{session}/5.0/contest_post")
    Call<BaseBean> contestPost(@Path("session") String session, @Part MultipartBody.Part photo);
}
