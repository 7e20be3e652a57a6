/*
 * Upload result for a chat image: the picture address, ix, iy and a lifetime string that is kept
 * as received.
 */
package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 聊天图片上传的结果：图片地址、宽高和有效期（秒）
 */
public class ImageBean extends BaseBean {

    private String picture;
    private int ix;
    private int iy;
    /**
     * Kept as a string, not parsed here.
     */
    private String lifetime;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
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

    public String getLifetime() {
        return lifetime;
    }

    public void setLifetime(String lifetime) {
        this.lifetime = lifetime;
    }
}
