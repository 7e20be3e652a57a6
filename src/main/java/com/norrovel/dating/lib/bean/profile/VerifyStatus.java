/*
 * Holds a profile's photo verification flag, which starts as "0", so a fresh instance reads as not
 * verified.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * 资料的认证状态；photo_verify "1" 照片已认证，"0" 没有
 */
public class VerifyStatus implements Serializable {

    private String photo_verify = "0";

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }
}
