package com.norrovel.dating.lib.event;

/**
 * 照片等待审核的提示：show 为 false 时关掉
 */
public class ApprovalEvent {

    public boolean show;

    public ApprovalEvent(boolean show) {
        this.show = show;
    }
}
