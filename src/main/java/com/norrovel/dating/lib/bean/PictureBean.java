/*
 * Serializable photo record with two pairs of fields: id and url for an ordinary photo, and
 * item_id and picture for a contest entry. The pairs are independent, so code must read the pair
 * that matches where the bean came from.
 */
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

    // contest entries: the entry's id and its picture url

    private String item_id;
    private String picture;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
