package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * 资料详情
 */
public class UserProfileDetailBean implements Serializable {

    private UserProfileBasicsBean basics;

    public UserProfileBasicsBean getBasics() {
        return basics;
    }

    public void setBasics(UserProfileBasicsBean basics) {
        this.basics = basics;
    }
}
