/*
 * Carries the member's id and the delete flag, both public and set by the constructor.
 */
package com.norrovel.dating.lib.event;

/**
 * 和一个会员聊过（isDelete 为 true 时会话已删除）
 */
public class UpdateMessageIconEvent {

    public String userId;
    public boolean isDelete;

    public UpdateMessageIconEvent(String userId, boolean isDelete) {
        this.userId = userId;
        this.isDelete = isDelete;
    }
}
