/*
 * Has no setters or constructor, so its private fields can only be filled reflectively, for
 * example by deserialization.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * 接口返回的单条错误
 */
public class ErrorBean implements Serializable {

    private String errcode;
    private String errmsg;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
