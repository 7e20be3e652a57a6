package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * 一张照片
 */
public class PictureBean implements Serializable {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
