/*
 * Carries the result as a final flag set at construction.
 */
package com.norrovel.dating.lib.event;

/**
 * 一条消息交给了聊天连接（success）或没连上
 */
public class SendMessageEvent {

    public final boolean success;

    public SendMessageEvent(boolean success) {
        this.success = success;
    }
}
