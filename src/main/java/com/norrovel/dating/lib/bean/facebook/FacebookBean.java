/*
 * Keeps one process-wide instance that holds a Facebook user's id, token and profile fields for
 * use at registration. Every caller shares the same object through getInstance, so values set on
 * one screen stay visible to later ones until clear is called.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.io.Serializable;

/**
 * Facebook 登录取得的用户信息，注册时使用
 */
public class FacebookBean implements Serializable {

    /**
     * Created eagerly when the class loads; the implicit public constructor still allows new
     * instances, and those would not share this state.
     */
    private static final FacebookBean instance = new FacebookBean();

    private String facebook_id;
    private String facebook_token;
    private String name;
    private String email;
    private String birthday;
    private String gender;
    private String avator;

    public static FacebookBean getInstance() {
        return instance;
    }

    /**
     * Resets all seven fields to null so a later registration does not reuse the previous
     * account's data; the shared instance itself is kept.
     */
    public void clear() {
        facebook_id = null;
        facebook_token = null;
        name = null;
        email = null;
        birthday = null;
        gender = null;
        avator = null;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getFacebook_token() {
        return facebook_token;
    }

    public void setFacebook_token(String facebook_token) {
        this.facebook_token = facebook_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }
}
