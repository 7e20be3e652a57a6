/*
 * Carries the signature string returned for IM login, which is null until setSig is called.
 */
package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * IM 登录签名
 */
public class TokenBean extends BaseBean {

    private String sig;

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
