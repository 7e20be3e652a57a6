/*
 * Carries a failure message fixed at construction and read through getMsg.
 */
package com.norrovel.dating.lib.event;

/**
 * 认证拍照失败
 */
public class VerifyTakePhotoFailedEvent extends BaseEvent {
    private final String msg;

    public VerifyTakePhotoFailedEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
