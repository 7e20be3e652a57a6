package com.norrovel.dating.browse.Event;

/**
 * 按爱好找人的筛选条件保存了，重新加载列表
 */
public class HobbyListRefreshEvent {
}
