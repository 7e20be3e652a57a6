/*
 * Carries only the sender's id, which is final once the event is built.
 */
package com.norrovel.dating.lib.event;

/**
 * 收到了一条新消息（userId 为发送方）
 */
public class NewMessageCurrentEvent {

    public final String userId;

    public NewMessageCurrentEvent(String userId) {
        this.userId = userId;
    }
}
