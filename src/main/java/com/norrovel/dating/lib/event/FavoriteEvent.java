/*
 * Carries the member whose follow state changed, as passed to the constructor; receivers read the
 * new state from that bean.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * 关注或取消关注了一个会员（isFavorited 为新的状态）
 */
public class FavoriteEvent {

    public UserProfileItemBean userProfileItemBean;

    public FavoriteEvent(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }

    /** 同 userProfileItemBean */
    public UserProfileItemBean itemBean;
}
