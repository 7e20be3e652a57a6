package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.os.Bundle;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;

/**
 * 打开常用界面
 */
public class IntentUtils {

    /**
     * 会员资料页，会员放在 "user_profile"
     */
    public static void toUserProfile(Context context, UserProfileItemBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", bean);
        CorePageManager.getInstance().openPage(context, "UserProfile", bundle, 0);
    }

    /**
     * 与会员聊天（页面 "Chat"）：会员 id 放在 "messageUserID"，会员放在 "messageUserProfile"
     */
    public static void toChat(Context context, UserProfileItemBean bean) {
        Bundle bundle = new Bundle();
        bundle.putInt("messageUserID", Integer.parseInt(bean.getUsr_id()));
        bundle.putString("extra_user_name", bean.getUsername());
        bundle.putSerializable("messageUserProfile", bean);
        CorePageManager.getInstance().openPage(context, "Chat", bundle, 0);
    }
}
