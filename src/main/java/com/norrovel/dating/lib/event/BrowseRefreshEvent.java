package com.norrovel.dating.lib.event;

/**
 * 会员列表的筛选条件变了，重新加载
 */
public class BrowseRefreshEvent {
}
