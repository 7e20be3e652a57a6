/*
 * Gathers one member's full profile from nested beans: public and private pictures, about text,
 * account, membership status, browse detail, verification and the rating prompt style. Each getter
 * returns its field as stored, except getVerify_status.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 用户资料
 */
public class UserProfileBean extends BaseBean implements Serializable {

    /**
     * Both picture lists start empty, so a fresh bean reads as having no pictures rather than
     * null; the setters store the passed list itself, null included.
     */
    private LinkedList<PictureBean> pictures = new LinkedList<>();

    public LinkedList<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(LinkedList<PictureBean> pictures) {
        this.pictures = pictures;
    }

    private UserProfileAboutBean about;

    public UserProfileAboutBean getAbout() {
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    private LinkedList<PictureBean> private_pictures = new LinkedList<>();

    public LinkedList<PictureBean> getPrivate_pictures() {
        return private_pictures;
    }

    public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
        this.private_pictures = private_pictures;
    }

    /** 会员状态 */
    private UserProfileStatusBean status;

    public UserProfileStatusBean getStatus() {
        return status;
    }

    public void setStatus(UserProfileStatusBean status) {
        this.status = status;
    }

    /** 资料详情（browse） */
    private UserProfileDetailBean detail;

    public UserProfileDetailBean getDetail() {
        return detail;
    }

    public void setDetail(UserProfileDetailBean detail) {
        this.detail = detail;
    }

    /** 评分提示样式：0 不提示，1、2 自定义对话框的两种文案，3 直接应用内评价 */
    private int rate_style;

    /**
     * Reads 0 when never set, which by the field comment means no prompt.
     */
    public int getRate_style() {
        return rate_style;
    }

    public void setRate_style(int rate_style) {
        this.rate_style = rate_style;
    }

    /** 认证状态 */
    private VerifyStatus verify_status;

    public VerifyStatus getVerify_status() {
        // When no status was set this returns a fresh VerifyStatus whose photo_verify is "0", so
        // callers need no null check; that object is not stored, so changes made to it are lost.
        return verify_status == null ? new VerifyStatus() : verify_status;
    }

    public void setVerify_status(VerifyStatus verify_status) {
        this.verify_status = verify_status;
    }

    /** 会员的帐号信息 */
    private UserProfileAccountBean account;

    public UserProfileAccountBean getAccount() {
        return account;
    }

    public void setAccount(UserProfileAccountBean account) {
        this.account = account;
    }
}
