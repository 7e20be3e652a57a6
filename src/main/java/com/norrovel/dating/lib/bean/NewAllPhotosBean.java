/*
 * Holds photos in a LinkedList that starts empty, so getPicture is non-null unless setPicture is
 * given null.
 */
package com.norrovel.dating.lib.bean;

import java.util.LinkedList;

/**
 * 上传照片后返回的照片
 */
public class NewAllPhotosBean extends BaseBean {

    private LinkedList<PictureBean> picture = new LinkedList<>();

    public LinkedList<PictureBean> getPicture() {
        return picture;
    }

    public void setPicture(LinkedList<PictureBean> picture) {
        this.picture = picture;
    }
}
