package com.norrovel.dating.lib.event;

/**
 * 会员状态变化
 */
public class UserGoldServiceEvent {
}
