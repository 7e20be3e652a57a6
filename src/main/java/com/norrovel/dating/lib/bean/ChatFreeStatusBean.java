/*
 * Carries one int status beside the shared error fields; it reads 0 until set.
 */
package com.norrovel.dating.lib.bean;

/**
 * 每日免费聊天提示的状态：1 显示
 */
public class ChatFreeStatusBean extends BaseBean {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
