package com.norrovel.dating.lib.event;

/**
 * 屏蔽了一个会员
 */
public class UserBlockEvent {

    public String userId;

    public UserBlockEvent(String userId) {
        this.userId = userId;
    }
}
