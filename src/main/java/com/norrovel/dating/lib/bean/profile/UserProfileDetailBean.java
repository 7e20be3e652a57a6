/*
 * Groups the browse detail of a profile into its basics and lifestyle beans, each null until set,
 * with plain getters and setters.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * 资料详情
 */
public class UserProfileDetailBean implements Serializable {

    /**
     * Callers must null-check both beans before reading their fields.
     */
    private UserProfileBasicsBean basics;

    public UserProfileBasicsBean getBasics() {
        return basics;
    }

    public void setBasics(UserProfileBasicsBean basics) {
        this.basics = basics;
    }

    private UserProfileLifestyleBean lifestyle;

    public UserProfileLifestyleBean getLifestyle() {
        return lifestyle;
    }

    public void setLifestyle(UserProfileLifestyleBean lifestyle) {
        this.lifestyle = lifestyle;
    }
}
