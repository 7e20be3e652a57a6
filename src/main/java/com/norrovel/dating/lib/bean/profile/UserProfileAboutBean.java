/*
 * Holds the self-introduction part of a member's profile: headline, about-me text, the wanted
 * match, disability, positive_for and the match gender and age range. Every field is a string with
 * a plain getter and setter, and nothing is parsed, trimmed or checked here.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * 资料中的自我介绍
 */
public class UserProfileAboutBean implements Serializable {

    /**
     * Each field stays null until its setter is called.
     */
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

    private String disability;
    private String positive_for;
    private String match_gender;
    /**
     * The ages arrive as strings, so callers must parse them and handle null or non-numeric text;
     * nothing here keeps match_age_min at or below match_age_max.
     */
    private String match_age_min;
    private String match_age_max;

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public String getPositive_for() {
        return positive_for;
    }

    public void setPositive_for(String positive_for) {
        this.positive_for = positive_for;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public String getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(String match_age_min) {
        this.match_age_min = match_age_min;
    }

    public String getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(String match_age_max) {
        this.match_age_max = match_age_max;
    }
}
