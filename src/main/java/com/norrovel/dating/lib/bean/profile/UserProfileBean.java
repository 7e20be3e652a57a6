package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 用户资料
 */
public class UserProfileBean implements Serializable {

    private LinkedList<PictureBean> pictures = new LinkedList<>();

    public LinkedList<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(LinkedList<PictureBean> pictures) {
        this.pictures = pictures;
    }
}
