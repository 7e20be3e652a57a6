/*
 * Carries the opened member's profile bean, stored by reference, so receivers see the same object
 * the sender holds.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * 打开了一个会员的资料页
 */
public class UserProfileItemBeanEvent {

    public UserProfileItemBean userProfileItemBean;

    public UserProfileItemBeanEvent(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }
}
