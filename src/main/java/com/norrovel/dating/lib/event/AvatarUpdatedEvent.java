/*
 * Carries one flag, isUpdating, set when the event is built.
 */
package com.norrovel.dating.lib.event;

/**
 * 头像已更新
 */
public class AvatarUpdatedEvent {

    public boolean isUpdating;

    public AvatarUpdatedEvent(boolean isUpdating) {
        this.isUpdating = isUpdating;
    }
}
