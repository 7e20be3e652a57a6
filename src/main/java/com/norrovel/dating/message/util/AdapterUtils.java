/*
 * Holds callbacks that chat-list rows share: a refresh hook a row calls after its own action, and
 * a click listener for avatars. The listener keeps the activity, user and two flags it was built
 * with, so a row that shows a different user needs a new listener.
 */
package com.norrovel.dating.message.util;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.message.model.IMUser;

/**
 * 聊天列表各行共用的回调
 */
public class AdapterUtils {

    /** 一行里的操作（如回眨眼）之后要刷新界面 */
    public interface RefreshUI {
        void refresh();
    }

    /**
     * 点头像：对方的头像打开对方资料；自己的头像不打开（自己的资料页不在本工程）。
     * 从资料页打开的聊天（isOpenFromOutSide）点对方头像回到资料页，即关掉聊天
     */
    public static class OnHeadClickListener implements View.OnClickListener {

        private final BaseActivity activity;
        private final IMUser user;
        private final boolean isSend;
        private final boolean isOpenFromOutSide;

        public OnHeadClickListener(BaseActivity activity, IMUser user, boolean isSend, boolean isOpenFromOutSide) {
            this.activity = activity;
            this.user = user;
            this.isSend = isSend;
            this.isOpenFromOutSide = isOpenFromOutSide;
        }

        @Override
        public void onClick(View v) {
            // No action for one's own avatar or for a user without an id.
            if (isSend || user == null || user.getUserid() == null) {
                return;
            }
            if (isOpenFromOutSide) {
                activity.finish();
                return;
            }
            // Only the id and username are filled in for the profile page.
            UserProfileItemBean bean = new UserProfileItemBean();
            bean.setUsr_id(String.valueOf(user.getUserid()));
            bean.setUsername(user.getUsername());
            IntentUtils.toUserProfile(activity, bean);
        }
    }
}
