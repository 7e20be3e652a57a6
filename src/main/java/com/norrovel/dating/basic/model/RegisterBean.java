/*
 * Holds what a user enters during sign-up as one process-wide instance that is saved to a disk
 * cache as it changes. getInstance returns the held instance; on first use it loads the copy
 * stored under "acache_key_register_bean" in the "register_cache" ACache, or creates an empty bean
 * if none comes back. Many setters store their value and then call cache(this), which writes the
 * whole bean, so values from setters that skip cache reach disk only when a later caching setter
 * or clear runs. photoBitmap is transient and is never written.
 */
package com.norrovel.dating.basic.model;

import android.graphics.Bitmap;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the default one, and a copy
 * cached before the change can no longer be deserialized as this class.
 */
public class RegisterBean implements Serializable {

    /**
     * Created on first use from the cached copy, so sign-up data outlives a process restart.
     */
    private static volatile RegisterBean registerBean;

    //注册用
    private String income;// 收入范围
    private String username;// 匹配到Edit
    private String password;// 匹配到Edit
    private String email;// 匹配到Edit
    private Long gender;// 性别
    private Long lookingfor;// 想要找
    private String country; // 国家
    private String countryShortName; // 国家简写
    private String city; // 城市
    private String cityName;
    private String state; // 州
    private String stateShortName; // 州简写
    private String custom_filed_first;
    private Long myrole;//role

    /**
     * Location strings; each setter rewrites the cache.
     */
    private String gps_lat;//纬度
    private String gps_lon;//经度
    private String gps_zip;//郵政編碼
    private String gps_state;//州簡寫
    private String gps_country;//國家簡寫
    private String age_month;//月
    private String age_day;//日
    private String age_year;//年

    private String countryName;// 非注册用 用于显示
    private String stateName;// 非注册用 用于显示
    private String about_me;
    private String headline;

    /**
     * Boxed, so null means not yet chosen; clear sets them back to null.
     */
    private Integer age;
    private Integer minage;
    private Integer maxage;

    private String postalCode;// 用于显示
    private String relationstatus;
    private String bodyType;
    private String ethnicity;

    private String phone_number;//phone number
    private String p_id;//pinpoint_id
    private String country_code;//country_code
    private String verify_code;//验证码
    private String m_type;// 抽取类型
    private String positive_for;
    //height
    private String height;
    /**
     * Transient, so the cache skips it: after getInstance loads the bean from the cache this is
     * null even if a bitmap had been set.
     */
    private transient Bitmap photoBitmap;
    private String googleId;
    
    public String getGoogleId() {
        return googleId;
    }

    /**
     * Does not call cache; the id is saved only with the next caching setter.
     */
    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    private String about_my_match;//about_my_match

    /**
     * Public and written directly, so a change here does not rewrite the cache; clear resets it to
     * 0.
     */
    public long liveWithTotal = 0;

    public RegisterBean() {

    }

    public String getPhone_number() {
        return phone_number;
    }

    /**
     * Like the p_id, verify_code and country_code setters, this one does not call cache.
     */
    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getM_type() {
        return m_type;
    }

    /**
     * Rewrites the cache after each change.
     */
    public void setM_type(String m_type) {
        this.m_type = m_type;
        cache(this);
    }

    public String getCustom_filed_first() {
        return custom_filed_first;
    }

    /**
     * Does not call cache, and clear leaves this field as it is.
     */
    public void setCustom_filed_first(String custom_filed_first) {
        this.custom_filed_first = custom_filed_first;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
        cache(this);
    }

    public String getHeight() {
        return height;
    }

    /**
     * Does not call cache, and clear leaves this field as it is.
     */
    public void setHeight(String height) {
        this.height = height;
    }

    public String getPositive_for() {
        return positive_for;
    }

    public void setPositive_for(String positive_for) {
        this.positive_for = positive_for;
    }

    /**
     * The first call reads the cached copy and falls back to a new bean when that read gives null;
     * later calls return the same object until setRegisterBean replaces it.
     */
    public static RegisterBean getInstance() {
        if (null == registerBean) {
            registerBean = getFromCache();
            if (null == registerBean) {
                registerBean = new RegisterBean();
            }
        }
        return registerBean;
    }

    /**
     * Serializes the whole given bean under one key, so each call overwrites the previous copy;
     * every caller in this class passes this.
     */
    public void cache(RegisterBean registerBean) {
        ACache aCache = ACache.get(App.getInstance(), "register_cache" );
        aCache.put("acache_key_register_bean", registerBean);
    }

    /**
     * getInstance treats a null result as nothing cached.
     */
    public static RegisterBean getFromCache(){
        ACache aCache = ACache.get(App.getInstance(),"register_cache");
        return (RegisterBean) aCache.getAsObject("acache_key_register_bean");
    }

    /**
     * Replaces the held instance without writing the cache; passing null makes the next
     * getInstance load the cached copy again.
     */
    public static void setRegisterBean(RegisterBean registerBean) {
        RegisterBean.registerBean = registerBean;
    }
    
    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
        cache(this);
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
        cache(this);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        cache(this);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        cache(this);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        cache(this);
    }

    public Long getGender() {
        return gender;
    }

    /**
     * 2 maps to Man and 1 to Woman; any other value, null included, gives null, unlike
     * getLookingforString, which always returns text.
     */
    public String getGenderString() {
        if (null != getGender() && 2 == getGender()) {
            return App.getInstance().getResources().getString(R.string.Man);
        } else if (null != getGender() && 1 == getGender()) {
            return App.getInstance().getResources().getString(R.string.Woman);
        } else {
            return null;
        }
    }

    public void setGender(Long gender) {
        this.gender = gender;
        cache(this);
    }

    public Long getLookingfor() {
        return lookingfor;
    }

    public String getLookingforString() {
        // Any value other than 2, null included, maps to Woman.
        if (null != getLookingfor() && 2 == getLookingfor()) {
            return App.getInstance().getResources().getString(R.string.Man);
        } else {
            return App.getInstance().getResources().getString(R.string.Woman);
        }
    }

    public void setLookingfor(Long lookingfor) {
        this.lookingfor = lookingfor;
        cache(this);
    }

    public Integer getMinage() {
        return minage;
    }

    public void setMinage(Integer minage) {
        this.minage = minage;
        cache(this);
    }

    public Integer getMaxage() {
        return maxage;
    }

    public void setMaxage(Integer maxage) {
        this.maxage = maxage;
        cache(this);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
        cache(this);
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
        cache(this);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
        cache(this);
    }

    public String getStateShortName() {
        return stateShortName;
    }

    public void setStateShortName(String stateShortName) {
        this.stateShortName = stateShortName;
        cache(this);
    }

    public String getGps_country() {
        return gps_country;
    }

    public void setGps_country(String gps_country) {
        this.gps_country = gps_country;
        cache(this);
    }

    public String getGps_state() {
        return gps_state;
    }

    public void setGps_state(String gps_state) {
        this.gps_state = gps_state;
        cache(this);
    }

    public String getGps_zip() {
        return gps_zip;
    }

    public void setGps_zip(String gps_zip) {
        this.gps_zip = gps_zip;
        cache(this);
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
        cache(this);
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
        cache(this);
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
        cache(this);
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
        cache(this);
    }

    public String getHeadline() {
        return headline;
    }

    /**
     * Headline and about_me setters do not call cache.
     */
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
        cache(this);
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
        cache(this);
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
        cache(this);
    }

    /**
     * A stored value of "-1000000" is reported as null; any other value, null included, is
     * returned as stored.
     */
    public String getCity() {
        if ("-1000000".equals(city)) {
            return null;
        }
        return city;
    }

    public void setCity(String city) {
        this.city = city;
        cache(this);
    }

    public Long getMyrole() {
        return myrole;
    }

    /**
     * Does not call cache.
     */
    public void setMyrole(Long myrole) {
        this.myrole = myrole;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        cache(this);
    }

    public String getRelationstatus() {
        return relationstatus;
    }

    public void setRelationstatus(String relationstatus) {
        this.relationstatus = relationstatus;
        cache(this);
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
        cache(this);
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    /**
     * Held in memory only; clear drops it.
     */
    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    /**
     * Resets the sign-up fields and overwrites the cached copy; ethnicity becomes "" rather than
     * null, and custom_filed_first, height, m_type and cityName are kept.
     */
    public void clear(){
        this.username = null;
        this.password = null;
        this.email = null;
        this.gender = null;
        this.lookingfor = null;
        this.minage = null;
        this.maxage = null;
        this.age = null;
        this.age_day = null;
        this.age_month = null;
        this.age_year = null;
        this.income = null;

        this.country = null;
        this.state = null;
        this.countryName = null;
        this.countryShortName = null;
        this.stateName = null;
        this.stateShortName = null;
        this.city = null;
        this.postalCode = null;
        this.gps_country = null;
        this.gps_state = null;
        this.gps_zip = null;
        this.gps_lon = null;
        this.gps_lat = null;

        this.relationstatus = null;
        this.bodyType = null;
        this.ethnicity = "";

        this.liveWithTotal = 0;

        this.phone_number = null;
        this.p_id = null;
        this.country_code = null;
        this.verify_code = null;
        this.positive_for = null;
        this.photoBitmap = null;
        this.myrole = null;
        this.headline = null;
        this.about_me = null;
        this.about_my_match = null;
        this.googleId = null;
        // Written last, so the cached copy reflects every reset above, including fields whose
        // setters never call cache.
        cache(this);
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Rewrites the cache after each change.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
        cache(this);
    }

    public String getAbout_my_match() {
        return about_my_match;
    }

    /**
     * Does not call cache; clear sets it back to null.
     */
    public void setAbout_my_match(String about_my_match) {
        this.about_my_match = about_my_match;
    }
}
