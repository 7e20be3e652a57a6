/*
 * Holds the lifestyle part of a profile, the drinking and smoking answers, as strings that stay
 * null until set; neither value is checked against any allowed list.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * 资料里的生活习惯
 */
public class UserProfileLifestyleBean implements Serializable {

    private String drinking;
    private String smoking;

    public String getDrinking() {
        return drinking;
    }

    public void setDrinking(String drinking) {
        this.drinking = drinking;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }
}
