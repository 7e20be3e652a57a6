/*
 * No constructor sets isGold, so it is false until the sender assigns it.
 */
package com.norrovel.dating.lib.event;

/**
 * 重新登录后会员状态变了
 */
public class UserGoldServiceEvent {

    public boolean isGold;
}
