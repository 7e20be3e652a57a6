/*
 * Holds the basic profile items kink_type, height and ethnicity as strings with getters and
 * setters.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * 资料的基本项；kink_type 为爱好（各项 key 之和）
 */
public class UserProfileBasicsBean implements Serializable {

    /**
     * Stored as a string, so it must be parsed to a number before the summed keys can be taken
     * apart.
     */
    private String kink_type;

    public String getKink_type() {
        return kink_type;
    }

    public void setKink_type(String kink_type) {
        this.kink_type = kink_type;
    }

    private String height;
    private String ethnicity;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }
}
