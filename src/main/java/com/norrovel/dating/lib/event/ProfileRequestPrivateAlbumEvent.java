/*
 * Carries the member's id and a refresh flag, both public and set together in the constructor.
 */
package com.norrovel.dating.lib.event;

/**
 * 对某会员的私密相册状态要刷新（例如解除拉黑之后）
 */
public class ProfileRequestPrivateAlbumEvent {

    public String userId;
    public boolean refresh;

    public ProfileRequestPrivateAlbumEvent(String userId, boolean refresh) {
        this.userId = userId;
        this.refresh = refresh;
    }
}
