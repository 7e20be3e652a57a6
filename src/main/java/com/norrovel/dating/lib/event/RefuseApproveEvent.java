/*
 * Carries the new status from the constructor; block starts false and is set afterwards through
 * setBlock.
 */
package com.norrovel.dating.lib.event;

/**
 * 私密相册的授权变了：status 1 已分享给对方，0 已收回；block 为拉黑时顺带收回
 */
public class RefuseApproveEvent {

    public int status;
    private boolean block;

    public RefuseApproveEvent(int status) {
        this.status = status;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }
}
