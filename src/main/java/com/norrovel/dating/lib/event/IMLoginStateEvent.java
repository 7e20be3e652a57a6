package com.norrovel.dating.lib.event;

/**
 * IM 登录状态变化，state 为 IMType.IMLOGINTYPE 的名字
 */
public class IMLoginStateEvent {

    public final String state;

    public IMLoginStateEvent(String state) {
        this.state = state;
    }
}
