/*
 * Realm record for an image attached to a message: keyed by id, with link, ix, iy and a flag
 * marking images sent from this device.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 图片消息的图片
 */
public class Picture extends RealmObject {

    @PrimaryKey
    private String id;
    private String link;
    private int ix;
    private int iy;
    /** 1 本机发出的图片 */
    private int fromLocal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public int getFromLocal() {
        return fromLocal;
    }

    public void setFromLocal(int fromLocal) {
        this.fromLocal = fromLocal;
    }
}
