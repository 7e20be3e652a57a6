package com.norrovel.dating.lib.manager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;

/**
 * 用 Fresco 显示头像
 */
public class PhotoLoader {

    /**
     * 当前用户的头像：资料中的第一张照片，没有照片时不显示
     */
    public static void setMyAvatar(SimpleDraweeView view) {
        UserBean user = App.getUser_2();
        if (view == null || user == null || user.getComplete_profile_info() == null
                || user.getComplete_profile_info().getPictures().isEmpty()) {
            return;
        }
        view.setImageURI(user.getComplete_profile_info().getPictures().getFirst().getUrl());
    }
}
