package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * 资料中的自我介绍
 */
public class UserProfileAboutBean implements Serializable {

    private String headline;
    private String about_me;
    private String about_my_match;

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getAbout_my_match() {
        return about_my_match;
    }

    public void setAbout_my_match(String about_my_match) {
        this.about_my_match = about_my_match;
    }
}
