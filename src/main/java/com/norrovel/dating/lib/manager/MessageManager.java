package com.norrovel.dating.lib.manager;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * What the message module offers to other modules; registered through Utils.setMessageManager.
 */
public interface MessageManager {

    /** Sends the member a chat message that the user's private photos are shared with them. */
    void sendShareMessage(UserProfileItemBean user, String body);
}
