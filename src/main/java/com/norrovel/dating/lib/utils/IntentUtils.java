/*
 * Opens the member profile and chat pages through CorePageManager, packing the member and options
 * into a Bundle under fixed keys.
 */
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
        // The whole bean is put in as a Serializable.
        bundle.putSerializable("user_profile", bean);
        CorePageManager.getInstance().openPage(context, "UserProfile", bundle, 0);
    }

    /**
     * 会员资料页；from 为打开它的列表（"from"）
     */
    public static void toUserProfile(Context context, UserProfileItemBean bean, String from) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", bean);
        // A null from is stored as null under "from".
        bundle.putString("from", from);
        CorePageManager.getInstance().openPage(context, "UserProfile", bundle, 0);
    }

    /**
     * 与会员聊天（页面 "Chat"）：会员 id 放在 "messageUserID"，会员放在 "messageUserProfile"
     */
    public static void toChat(Context context, UserProfileItemBean bean) {
        // Opens chat with messageRateUs set to false.
        toChat(context, bean, false);
    }

    /** @param messageRateUs 互相关注后去聊天：聊天页按 RateUsUtil 的规则显示评分提示 */
    public static void toChat(Context context, UserProfileItemBean bean, boolean messageRateUs) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("messageRateUs", messageRateUs);
        // usr_id must be a decimal integer. parseInt throws NumberFormatException on a null, empty
        // or non-numeric id before the page opens, and a null bean throws NullPointerException.
        bundle.putInt("messageUserID", Integer.parseInt(bean.getUsr_id()));
        // The name is also put on its own under "extra_user_name".
        bundle.putString("extra_user_name", bean.getUsername());
        bundle.putSerializable("messageUserProfile", bean);
        CorePageManager.getInstance().openPage(context, "Chat", bundle, 0);
    }

}
