/*
 * Keeps the logged-in account's state and profile as one object. It covers identity and session,
 * location, Google and Facebook sign-in values, notification switches, IM credentials, a locally
 * kept password, membership and agreement flags, and a nested full profile. Beyond the BaseBean
 * envelope it is a flat set of getters and setters with no logic, so every rule on values lives in
 * the callers. A fragment reads it through App.getUser_2 and saves it back with App.saveUser.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 登录用户
 */
public class UserBean extends BaseBean {

    /**
     * usr_id is a string here while MyNotification takes an int user id, so a conversion is needed
     * between them.
     */
    private String usr_id;
    private String username;
    /**
     * Changed only through setSession_id; per the password note, an expired session is renewed by
     * logging in again with the stored password.
     */
    private String session_id;
    /**
     * city and city_name follow the same code-plus-name split as state and country below.
     */
    private String city;
    private String city_name;
    private String googleId;
    private String facebookToken;
    /**
     * False until setConflict(true); nothing in this class resets it.
     */
    private boolean conflict;
    /**
     * Starts as an empty UserProfileBean, so getComplete_profile_info is non-null on a new user,
     * but setComplete_profile_info(null) leaves it null.
     */
    private UserProfileBean complete_profile_info = new UserProfileBean();

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    /**
     * 账号在别处登录
     */
    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public UserProfileBean getComplete_profile_info() {
        return complete_profile_info;
    }

    public void setComplete_profile_info(UserProfileBean complete_profile_info) {
        this.complete_profile_info = complete_profile_info;
    }

    /**
     * This and the other notice switches below are strings rather than booleans, so callers
     * compare text values.
     */
    private String message_notice_on;

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    private String connection_notice_on;

    public String getConnection_notice_on() {
        return connection_notice_on;
    }

    public void setConnection_notice_on(String connection_notice_on) {
        this.connection_notice_on = connection_notice_on;
    }

    private String private_album_req_notice_on;

    public String getPrivate_album_req_notice_on() {
        return private_album_req_notice_on;
    }

    public void setPrivate_album_req_notice_on(String private_album_req_notice_on) {
        this.private_album_req_notice_on = private_album_req_notice_on;
    }

    private String no_mail_to_real_email;

    public String getNo_mail_to_real_email() {
        return no_mail_to_real_email;
    }

    public void setNo_mail_to_real_email(String no_mail_to_real_email) {
        this.no_mail_to_real_email = no_mail_to_real_email;
    }

    /**
     * The password is not transient, so it is part of any Java serialization of this object.
     */
    private String password;
    private String email;
    private String gender;
    /**
     * Age and the birth date parts are separate strings; age is not derived here from age_day,
     * age_month and age_year, so the two can disagree.
     */
    private String age;
    private String age_day;
    private String age_month;
    private String age_year;
    /**
     * State has a code plus a full and a short name, while country has only a code and a name.
     */
    private String state;
    private String state_name;
    private String state_short_name;
    private String country;
    private String country_name;
    /**
     * isGuest is an int, 0 until set; getIsGuest returns it as stored.
     */
    private int isGuest;
    private String facebookId;
    /**
     * Match age bounds are ints, unlike FilterBean's string bounds; they read 0 until set, and no
     * check keeps min at or below max.
     */
    private int match_age_max;
    private int match_age_min;
    private String match_gender;
    private String zip;
    private String pushed_appsflyer_usr_id;
    /**
     * An int, so it reads 0 until set, unlike the boolean agree_service_and_privacy further down.
     */
    private int pop_up_service_agreement;

    // IM

    private String im_token;
    private String jid;
    /**
     * real_username is reached through getRealUsername and setRealUsername, so a JavaBeans-style
     * mapper sees the property as realUsername rather than as the field name.
     */
    private String real_username;

    /**
     * IM 登录签名
     */
    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    /**
     * IM 账号（id@域名）
     */
    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getRealUsername() {
        return real_username;
    }

    public void setRealUsername(String real_username) {
        this.real_username = real_username;
    }

    /**
     * 本地保存的登录密码，会话过期时重新登录用
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 付费会员
     */
    private boolean golden;

    public boolean isGolden() {
        return golden;
    }

    public void setGolden(boolean golden) {
        this.golden = golden;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getState_short_name() {
        return state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.state_short_name = state_short_name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public int getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(int match_age_max) {
        this.match_age_max = match_age_max;
    }

    public int getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(int match_age_min) {
        this.match_age_min = match_age_min;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPushed_appsflyer_usr_id() {
        return pushed_appsflyer_usr_id;
    }

    public void setPushed_appsflyer_usr_id(String pushed_appsflyer_usr_id) {
        this.pushed_appsflyer_usr_id = pushed_appsflyer_usr_id;
    }

    public int getPop_up_service_agreement() {
        return pop_up_service_agreement;
    }

    public void setPop_up_service_agreement(int pop_up_service_agreement) {
        this.pop_up_service_agreement = pop_up_service_agreement;
    }

    /**
     * Accessed as isAgreeServiceAndPrivacy and setAgreeServiceAndPrivacy, so the same
     * property-name difference as for real_username applies.
     */
    private boolean agree_service_and_privacy;

    /**
     * 已同意服务协议和隐私政策
     */
    public boolean isAgreeServiceAndPrivacy() {
        return agree_service_and_privacy;
    }

    public void setAgreeServiceAndPrivacy(boolean agree_service_and_privacy) {
        this.agree_service_and_privacy = agree_service_and_privacy;
    }

    /**
     * False by default; nothing here enforces the restriction, so screens must check isSuspended
     * themselves.
     */
    private boolean suspended;

    /**
     * 账号被暂停：只能看自己的资料
     */
    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
