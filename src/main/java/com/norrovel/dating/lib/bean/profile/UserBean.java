package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 登录用户
 */
public class UserBean extends BaseBean {

    private String usr_id;
    private String username;
    private String session_id;
    private String city;
    private String city_name;
    private String googleId;
    private String facebookToken;
    private boolean conflict;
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

    private boolean golden;

    /**
     * 金牌会员
     */
    public boolean isGolden() {
        return golden;
    }

    public void setGolden(boolean golden) {
        this.golden = golden;
    }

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
