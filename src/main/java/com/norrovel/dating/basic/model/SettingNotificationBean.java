/*
 * Carries three notification switches as strings rather than booleans, so callers compare them
 * against the text values used by the server. Each field has a plain getter and setter, and their
 * snake_case names mirror the fields.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 通知设置：各开关 "1" 开 "0" 关
 */
public class SettingNotificationBean extends BaseBean {

    /**
     * All three fields start null, and nothing here defaults them to on or off.
     */
    private String message_notice_on;
    private String connection_notice_on;
    private String private_album_req_notice_on;

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    public String getConnection_notice_on() {
        return connection_notice_on;
    }

    public void setConnection_notice_on(String connection_notice_on) {
        this.connection_notice_on = connection_notice_on;
    }

    public String getPrivate_album_req_notice_on() {
        return private_album_req_notice_on;
    }

    public void setPrivate_album_req_notice_on(String private_album_req_notice_on) {
        this.private_album_req_notice_on = private_album_req_notice_on;
    }
}
