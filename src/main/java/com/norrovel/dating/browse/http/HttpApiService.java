/*
 * Declares the Retrofit endpoints behind the browse client. Each method puts the caller's session
 * string into the first path segment, then sends its parameters as a query map for GET or as form
 * fields for the two form-encoded POSTs. Four methods share the encounter path and differ only in
 * the action value the client puts in the map and in the response type they parse.
 */
package com.norrovel.dating.browse.http;

import com.norrovel.dating.browse.bean.EncounterListBean;
import com.norrovel.dating.browse.bean.EncounterNewCountBean;
import com.norrovel.dating.browse.bean.OnlineListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.EncounterResultListBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Implemented by Retrofit at run time. Every method returns a Call that does nothing until it is
 * executed or enqueued.
 */
public interface HttpApiService {
    /**
     * normal model
     */
    @GET("{session}/5.0/match_filter")
    Call<BrowseBean> getBrowserList(@Path("session") String session, @QueryMap Map<String, String> params);

    /**
     * certified millionaires model
     */
    @GET("{session}/5.0/certified_millionaires")
    Call<BrowseBean> getVerifyMillionaireList(@Path("session") String session, @QueryMap Map<String, String> params);
    /**
     * Takes the same page_num and offset map as the other paged lists.
     */
    @GET("{session}/5.0/online_user_list")
    Call<OnlineListBean> getOnlineList(@Path("session") String session, @QueryMap Map<String, String> params);

    /**
     * gold members list
     */
    @GET("{session}/5.0/search_gold")
    Call<BrowseBean> getGoldMembersList(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * verified photo members list
     */
    @GET("{session}/5.0/who_verified_photo")
    Call<BrowseBean> getVerifiedPhotoMembersList(@Path("session") String session, @QueryMap Map<String, String> params);


    /**
     * username search
     */
    @GET("{session}/5.0/search_username")
    Call<BrowseBean> getUserNameSearchList(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * meet action
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_")
    Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String, Object> passData);

    /**
     * dislike user
     */
    @FormUrlEncoded
    @POST("{session}/5.0/user_unlike")
    Call<BaseBean> unLike(@Path("session") String session, @FieldMap Map<String, Object> passData);
    /**
     * Monthly top list, paged by page_num and offset.
     */
    @GET("{session}/5.0/monthly_top_favorite_user")
    Call<MonthlyStartListBean> getStarUserList(@Path("session") String session, @QueryMap Map<String, String> params);
    /**
     * Shared encounter path; the action parameter decides what the server does, and this method
     * parses the reply as the candidate list.
     */
    @GET("{session}/5.0/encounter")
    Call<EncounterListBean> getEncounterList(@Path("session") String session, @QueryMap Map<String, String> params);
    /**
     * Encounter history paged by page_num and offset, parsed into the same result type as the
     * encountered-me list.
     */
    @GET("{session}/5.0/encounter_list")
    Call<EncounterResultListBean> getIEncounterList(@Path("session") String session, @QueryMap Map<String, String> params);

    /**
     * Same paging and result type as the list above, but for users who encountered the caller.
     */
    @GET("{session}/5.0/encounter_me_list")
    Call<EncounterResultListBean> getEncounterMeList(@Path("session") String session, @QueryMap Map<String, String> params);

    /**
     * Same path as the encounter search; the client sends action "get_new_cnt" and the reply is
     * parsed as a count.
     */
    @GET("{session}/5.0/encounter")
    Call<EncounterNewCountBean> getNewEncounterCount(@Path("session") String session, @QueryMap Map<String, String> params);

    /**
     * A delete sent as a GET on the shared encounter path, with action and match_id in the query.
     */
    @GET("{session}/5.0/encounter")
    Call<BaseBean> deleteIEncounter(@Path("session") String session, @QueryMap Map<String, String> params);

    /**
     * Same path and method as the delete above; only the action value differs.
     */
    @GET("{session}/5.0/encounter")
    Call<BaseBean> deleteEncounterMe(@Path("session") String session, @QueryMap Map<String, String> params);
    /**
     * The only endpoint with no parameter map, so the request is just the session path.
     */
    @GET("{session}/5.0/get_free_chat_per_day_notice_status")
    Call<ChatFreeStatusBean> getFreeChatStatus(@Path("session") String session);

}
