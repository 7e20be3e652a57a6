/*
 * Carries the recipient's id in a final field set at construction.
 */
package com.norrovel.dating.lib.event;

/**
 * 服务器确认收到了发给 userId 的消息
 */
public class MessageSendSuccessfulEvent {

    public final String userId;

    public MessageSendSuccessfulEvent(String userId) {
        this.userId = userId;
    }
}
