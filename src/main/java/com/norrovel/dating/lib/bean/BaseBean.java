/*
 * Common response envelope that the list and result beans extend. It holds an error code, a
 * message and an optional list of per-item errors, and it is serializable along with its
 * subclasses.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分：errcode 为空表示成功
 */
public class BaseBean implements Serializable {

    public String errcode;
    public String errmsg;

    public BaseBean() {
    }

    public BaseBean(String errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Stays null until set, so check it before iterating.
     */
    private java.util.List<ErrorBean> errs;

    public java.util.List<ErrorBean> getErrs() {
        return errs;
    }

    public void setErrs(java.util.List<ErrorBean> errs) {
        this.errs = errs;
    }
}
