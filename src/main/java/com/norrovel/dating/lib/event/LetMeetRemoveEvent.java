/*
 * Carries the id of the member to drop from the list.
 */
package com.norrovel.dating.lib.event;

/**
 * 会员被拉黑后，从配对（LetMeet）列表中移除
 */
public class LetMeetRemoveEvent {

    public String userId;

    public LetMeetRemoveEvent(String userId) {
        this.userId = userId;
    }
}
