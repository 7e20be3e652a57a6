/*
 * Maps an IM user name to a special account type by comparing it, ignoring case, with names taken
 * from string resources.
 */
package com.norrovel.dating.lib.utils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.constant.im.UserType;

/**
 * IM 工具
 */
public class LibIMUtils {

    /**
     * 按用户名（或编号）认出客服、在线客服和顾问；顾问只在 showMMCounselor 时算作顾问
     */
    public static UserType getImUserType(String name, boolean showMMCounselor) {
        if (name == null) {
            return UserType.NORMAL;
        }
        // Support is checked first, then live support, then counselor. If two resources hold the
        // same name, the earlier check wins.
        if (name.equalsIgnoreCase(ViewUtils.getString(R.string.im_support_username))) {
            return UserType.SUPPORT;
        }
        if (name.equalsIgnoreCase(ViewUtils.getString(R.string.im_live_support_username))) {
            return UserType.LIVESUPPORT;
        }
        // When showMMCounselor is false, the counselor name falls through to NORMAL.
        if (showMMCounselor && name.equalsIgnoreCase(ViewUtils.getString(R.string.im_mm_counselor_username))) {
            return UserType.MMCOUNSELOR;
        }
        return UserType.NORMAL;
    }
}
