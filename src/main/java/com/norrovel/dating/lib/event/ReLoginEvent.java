/*
 * Carries the outcome as a final flag fixed at construction.
 */
package com.norrovel.dating.lib.event;

/**
 * 会话过期后重新登录的结果
 */
public class ReLoginEvent {

    public final boolean success;

    public ReLoginEvent(boolean success) {
        this.success = success;
    }
}
