/*
 * Carries the member's id and the status as text, so receivers compare strings, not numbers.
 */
package com.norrovel.dating.lib.event;

/**
 * 拉黑结果：status "1" 已拉黑，"0" 拉黑失败或已解除
 */
public class UserBlockEvent {

    public String userId;
    public String status;

    public UserBlockEvent(String userId, String status) {
        this.userId = userId;
        this.status = status;
    }
}
