/*
 * Immutable record whose user id is an int, so string ids such as ChatUserBean's usr_id must be
 * parsed before one is built.
 */
package com.norrovel.dating.lib.bean.message;

/**
 * 已发出的聊天通知：type 0 为单个聊天，1 为其他
 */
public class MyNotification {

    private int userId;
    private int type;

    public MyNotification(int userId, int type) {
        this.userId = userId;
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }
}
