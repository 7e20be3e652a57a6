/*
 * Builds request parameters for the browse, search, encounter, meet and free-chat calls and hands
 * them to one lazily created Retrofit service. Each request method fills a map of query or form
 * values from its arguments, adds the session path from RestClient.pathWithSession(), and returns
 * a Call that the caller still has to execute or enqueue. The browse list method turns a
 * FilterBean into query parameters, adding only fields that are set and summing comma-separated
 * numeric selections into single values. The int constants at the end are sort-mode codes.
 */
package com.norrovel.dating.browse.http;

import android.text.TextUtils;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.bean.EncounterListBean;
import com.norrovel.dating.browse.bean.EncounterNewCountBean;
import com.norrovel.dating.browse.bean.OnlineListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.EncounterResultListBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class HttpApiClient {
    /**
     * Shared service instance, created on the first getClient call and reused by every request
     * method in this class.
     */
    private static volatile HttpApiService httpApiService;
    /**
     * Builds the service with RestClient.createHttpService and the shared RestClient.builder,
     * locking on RestClient.class, so creation also waits on any other code holding that lock.
     */
    public static HttpApiService getClient(){
        // Double-checked lazy creation of the shared service; the field is volatile, so the check
        // outside the lock sees the service only once it is fully built.
        if(httpApiService==null){
            synchronized (RestClient.class){
                if (httpApiService==null){
                    httpApiService= RestClient.createHttpService(HttpApiService.class,RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * 获取normal model的列表
     * @param pageNum page num
     * @return 返回结果
     */
    public static Call<BrowseBean> getBrowserList(Integer pageNum, Integer offset, Integer total, FilterBean filterBean){
        // All values are sent as strings, so numbers are joined with "" here; a null pageNum or
        // offset becomes the text "null", but the pageNum > 0 check below unboxes it and would
        // throw.
        Map<String, String> data = new HashMap<>();
        data.put("page_num", pageNum+"");
        data.put("offset", offset+"");
        // hst_id is sent only after the first page: with pageNum 0 it is left out, with pageNum 2
        // and total 35 it is "35", and with pageNum 2 and total 0 it is sent empty.
        if (pageNum > 0) {
            data.put("hst_id", total>0?total+"":"");
        }
        // With no filter, only the paging values above are sent. Every filter field below is added
        // only when set, so an empty or zero field leaves the server default in place.
        if (filterBean != null) {
            // Millionaire filtering is sent only when the flag is exactly "1"; any other value
            // omits the key.
            if ("1".equals(filterBean.getCertified_millionaires())) {
                data.put("certified_millionaires", filterBean.getCertified_millionaires());
            }
            if (!TextUtils.isEmpty(filterBean.getM_type()))
                data.put("match_m_type", filterBean.getM_type());
            if(!TextUtils.isEmpty(filterBean.getLookingfor()) )
                data.put("match_gender", filterBean.getLookingfor());
            if(!TextUtils.isEmpty(filterBean.getMaxage()) )
                data.put("match_age_max", filterBean.getMaxage());
            if(!TextUtils.isEmpty(filterBean.getMinage()) )
                data.put("match_age_min", filterBean.getMinage());
            if(!TextUtils.isEmpty(filterBean.getKeyword()) )
                data.put("keywords", filterBean.getKeyword());
            // Multi-select fields arrive as comma-separated integers and are sent as their sum, so
            // "2,8" becomes "10". Every item must parse as an int, or Integer.parseInt throws
            // NumberFormatException and no Call is returned. The same rule applies to body type,
            // religion, kinks, role and smoking below.
            if(!TextUtils.isEmpty(filterBean.getEthnicity()) ){
                String[] ethnicity = filterBean.getEthnicity().split(",");
                int sum=0;
                for(String value:ethnicity){
                    sum+=Integer.parseInt(value);
                }
                data.put("match_ethnicity", sum + "");
            }
            if (!TextUtils.isEmpty(filterBean.getLastol())) {
                data.put("last_online", filterBean.getLastol());
            }
            if (!TextUtils.isEmpty(filterBean.getIncome())) {
                data.put("type", filterBean.getIncome());
            }
            if (!TextUtils.isEmpty(filterBean.getLocation())) {
                data.put("distance", filterBean.getLocation());
            }
            if (!TextUtils.isEmpty(filterBean.getGps_lon())) {
                data.put("gps_lon", filterBean.getGps_lon());
            }
            if (!TextUtils.isEmpty(filterBean.getGps_lat())) {
                data.put("gps_lat", filterBean.getGps_lat());
            }
            // Region filters are used only when the location type is 1. Otherwise only the GPS and
            // distance values above describe location.
            if(filterBean.getLocationType()== 1){
                // A specific city with both coordinates set is sent as coordinates only, and the
                // country, city name and state branch is skipped. The "All cities" label, compared
                // against the localized string, counts as no city.
                if (!TextUtils.isEmpty(filterBean.getCityItem()) && !filterBean.getCityItem().equals(ViewUtils.getString(R.string.All_cities)) &&!TextUtils.isEmpty(filterBean.getCity_lat()) && !TextUtils.isEmpty(filterBean.getCity_lon())) {
                    data.put("city_lat", filterBean.getCity_lat());
                    data.put("city_lon", filterBean.getCity_lon());
                }else{
                    // A country of "-1" is treated as unset and not sent.
                    if(!TextUtils.isEmpty(filterBean.getCountry()) && !"-1".equals(filterBean.getCountry()))
                        data.put("r_country", filterBean.getCountry());
                    if(!TextUtils.isEmpty(filterBean.getCityItem()) && !filterBean.getCityItem().equals(ViewUtils.getString(R.string.All_cities)))
                        data.put("r_city", filterBean.getCityItem());
                    if (!TextUtils.isEmpty(filterBean.getState())){
                        data.put("match_r_state_id", filterBean.getState());
                    }
                }
            }
            if(!TextUtils.isEmpty(filterBean.getBodyType())){
                int sum=0;
                for(String value:filterBean.getBodyType().split(",")){
                    sum+=Integer.parseInt(value);
                }
                data.put("match_body", sum + "");
            }
            if(!TextUtils.isEmpty(filterBean.getReligion())){
                int sum=0;
                for(String value:filterBean.getReligion().split(",")){
                    sum+=Integer.parseInt(value);
                }
                data.put("match_religion", sum + "");
            }
            // kink_type comes from the summed kinks when any are set. Only when kinks are empty is
            // the hobby string sent unchanged under the same key.
            if(!TextUtils.isEmpty(filterBean.getKinks())){
                int sum=0;
                for(String value:filterBean.getKinks().split(",")){
                    sum+=Integer.parseInt(value);
                }
                data.put("kink_type", sum + "");
            }else if(!TextUtils.isEmpty(filterBean.getHobby())){
                data.put("kink_type", filterBean.getHobby() );
            }
            if(!TextUtils.isEmpty(filterBean.getRole())){
                int sum=0;
                for(String value:filterBean.getRole().split(",")){
                    sum+=Integer.parseInt(value);
                }
                data.put("role_type", sum + "");
            }
            // The photo, disability and income-verify values are ints, and only nonzero values are
            // sent. Income verify is sent only when it equals 1.
            if(filterBean.getPhotoOnly()!=0)
                data.put("search_photo", filterBean.getPhotoOnly()+"");
            if(!TextUtils.isEmpty(filterBean.getSmoking())){
                int sum=0;
                for(String value:filterBean.getSmoking().split(",")){
                    sum+=Integer.parseInt(value);
                }
                data.put("match_smoker", sum + "");
            }
            if(filterBean.getLivingWithSelectedValue()!=0){
                data.put("match_disability", filterBean.getLivingWithSelectedValue()+"");
            }
            if(filterBean.getLivingWithExcludedValue()!=0){
                data.put("match_disability_excluded", filterBean.getLivingWithExcludedValue()+"");
            }
            if(filterBean.getIscm()==1){
                data.put("income_verify", filterBean.getIscm()+"");
            }
            if(!TextUtils.isEmpty(filterBean.getMatch_height_min_all()))
                data.put("match_height_min_all", filterBean.getMatch_height_min_all());
            if(!TextUtils.isEmpty(filterBean.getMatch_height_max_all()))
                data.put("match_height_max_all", filterBean.getMatch_height_max_all());
            // Only LAST_LOGIN, DISTANCE, NEWEST and NEARBY add sort_by, with codes "0", "1", "2"
            // or the cached nearby sort value. All other modes leave sort_by out.
            switch (filterBean.getSort_by()) {
                case NORMAL:
                    break;
                case LAST_LOGIN:
                    data.put("sort_by", "0");
                    break;
                case DISTANCE:
                    data.put("sort_by", "1");
                    break;
                case NEWEST:
                    data.put("sort_by", "2");
                    break;
                case CUSTOM:
                    break;
                // Nearby mode takes its sort code from CacheUtils rather than the filter, always
                // marks nearby_search as 1, and adds custom_distance only when the filter has one.
                case NEARBY:
                    data.put("sort_by", CacheUtils.getInstance().getNearBySort() + "");
                    data.put("nearby_search", 1 + "");
                    if (!TextUtils.isEmpty(filterBean.getCustom_distance()))
                        data.put("custom_distance", filterBean.getCustom_distance());
                    break;
                case CERTIFIED_MILLIONAIRES:
                    break;
                case VERIFIED:
                    break;
                default:
                    break;
            }
        }
        // The session path fills the {session} segment of the endpoint, and the map becomes the
        // query string.
        return getClient().getBrowserList(RestClient.pathWithSession(), data);
    }

    /**
     * get gold member list
     */
    public static Call<BrowseBean> getGoldMembersList(String genderStr,String start_ageStr,
                                                      String end_ageStr, String countryStr, String stateStr, int locationType) {
        // Gender and age bounds are put in whether or not they are empty. Country and state are
        // added only for location type 1 and only when non-empty.
        Map<String, Object> data = new HashMap<>();
        data.put("match_gender", genderStr);
        data.put("match_age_min", start_ageStr);
        data.put("match_age_max", end_ageStr);
        if(locationType==1){
            if(!TextUtils.isEmpty(countryStr))
                data.put("r_country", countryStr);
            if(!TextUtils.isEmpty(stateStr)){
                data.put("match_r_state_id", stateStr);
            }
        }
        return getClient().getGoldMembersList(RestClient.pathWithSession(), data);
    }

    /**
     * Unlike the browse list, hst_id is sent on every page here, empty when total is 0 or less.
     * Page and offset go into an Object map as Integers rather than strings.
     */
    public static Call<BrowseBean> getUserNameSearchList(Integer total, String keyword, int page, int offset) {
        Map<String, Object> data = new HashMap<>();
        data.put("hst_id", total>0?total+"":"");
        data.put("username", keyword);
        data.put("page_num", page);
        data.put("offset", offset);
        return getClient().getUserNameSearchList(RestClient.pathWithSession(), data);
    }

    /**
     * Shorthand for the first page, page 0, with offset 50.
     */
    public static Call<BrowseBean> getBrowserListByUsername(Integer total, String keyword) {
        return getUserNameSearchList(total,keyword,0,50);
    }

    /**
     * 获取 certified millionaires 模式的列表
     * @param pageNum page num
     * @return 返回结果
     */
    public static Call<BrowseBean> getVerifyMillionaireList(Integer pageNum, Integer offset, Integer total){
        Map<String, String> data = new HashMap<>();
        data.put("page_num", pageNum+"" );
        data.put("offset", offset+"" );
        // Same hst_id rule as the browse list: it is omitted on page 0 and empty when total is 0
        // or less.
        if (pageNum > 0)
            data.put("hst_id", total>0?total+"":"" );
        return getClient().getVerifyMillionaireList(RestClient.pathWithSession(), data);
    }

    public static Call<OnlineListBean> getOnlineList(Integer pageNum, Integer offset) {
        Map<String, String> data = new HashMap<>();
        data.put("page_num", pageNum+"" );
        data.put("offset", offset+"" );
        return getClient().getOnlineList(RestClient.pathWithSession(), data);
    }

    /**
     * verified photo members list
     */
    public static Call<BrowseBean> getVerifiedPhotoMembersList(Integer pageNum, Integer offset, String gender){
        Map<String, String> data = new HashMap<>();
        data.put("page_num", pageNum+"" );
        data.put("offset", offset+"" );
        if(!TextUtils.isEmpty(gender))
            data.put("gender", gender );
        return getClient().getVerifiedPhotoMembersList(RestClient.pathWithSession(), data);
    }

    /**
     * Either id may be empty; only the non-empty ones are posted as form fields, so passing both
     * empty sends no fields.
     */
    public static Call<MatchBean> meetAction(String matchId, String passId) {
        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(matchId))
            data.put("match_id", matchId);
        if (!TextUtils.isEmpty(passId))
            data.put("pass_id", passId);
        return getClient().meetAction(RestClient.pathWithSession(), data);
    }

    /**
     * unLike
     * @param profId
     */
    public static Call<BaseBean> unLike(String profId){
        Map<String, Object> data = new HashMap<>();
        data.put("prof_id", profId);
        return getClient().unLike(RestClient.pathWithSession(), data);
    }

    public static Call<MonthlyStartListBean> getStarList(Integer pageNum, Integer offset) {
        Map<String, String> data = new HashMap<>();
        data.put("page_num", pageNum+"");
        data.put("offset", offset+"");
        return getClient().getStarUserList(RestClient.pathWithSession(), data);
    }

    /**
     * The encounter endpoint serves several requests; the action value "search" selects the
     * candidate list.
     */
    public static Call<EncounterListBean> getEncounterList() {
        Map<String, String> data = new HashMap<>();
        data.put("action", "search");
        return getClient().getEncounterList(RestClient.pathWithSession(), data);
    }

    /**
     * Users I Encounter-ed (Encounter history)
     *
     * @param page
     * @param offset
     */
    public static Call<EncounterResultListBean> getIEncounterList(Integer page, Integer offset){
        Map<String, String> data = new HashMap<>();
        data.put("page_num", page+"");
        data.put("offset", offset+"");
        return getClient().getIEncounterList(RestClient.pathWithSession(), data);
    }

    /**
     * Users Encounter-ed me (Encounter history)
     */
    public static Call<EncounterResultListBean> getEncounterMeList(Integer page, Integer offset){
        Map<String, String> data = new HashMap<>();
        data.put("page_num", page+"");
        data.put("offset", offset+"");
        return getClient().getEncounterMeList(RestClient.pathWithSession(), data);
    }

    /**
     * get the number of new Encounter
     */
    public static Call<EncounterNewCountBean> getNewEncounterCount(){
        // Same encounter endpoint as the list, with action "get_new_cnt" selecting the count
        // response.
        Map<String, String> data = new HashMap<>();
        data.put("action", "get_new_cnt");
        return getClient().getNewEncounterCount(RestClient.pathWithSession(), data);
    }

    /**
     * delete Encounted b User
     */
    public static Call<BaseBean> deleteIEncounter(String matchId){
        // Deletes from my encounter history through the shared encounter endpoint, using action
        // "del_by_user" plus the match id.
        Map<String, String> data = new HashMap<>();
        data.put("action", "del_by_user");
        data.put("match_id", matchId);
        return getClient().deleteIEncounter(RestClient.pathWithSession(), data);
    }

    /**
     * delete Encounted b Match
     **/
    public static Call<BaseBean> deleteEncounterMe(String matchId){
        // Deletes from the encountered-me history, using action "del_by_match" plus the match id
        // on the same endpoint.
        Map<String, String> data = new HashMap<>();
        data.put("action", "del_by_match");
        data.put("match_id", matchId);
        return getClient().deleteEncounterMe(RestClient.pathWithSession(), data);
    }

    /**
     * get free texting status
     */
    public static Call<ChatFreeStatusBean> getFreeChatStatus() {
       // Sends no parameters; the session path alone identifies the user.
       return getClient().getFreeChatStatus(RestClient.pathWithSession());
    }

    /**
     * LAST_LOGIN, DISTANCE and NEWEST have the same values, 0, 1 and 2, that the browse list sends
     * as sort_by.
     */
    public static  final  int NORMAL =-1;
    public static  final int LAST_LOGIN =0;
    public static  final int DISTANCE =1;
    public static  final int NEWEST =2;
    public static  final int CUSTOM =3;
    public static final int NEARBY =4;
    public static final int CERTIFIED_MILLIONAIRES =5;
    public static final int VERIFIED =6;
}
