package com.norrovel.dating.lib.event;

/**
 * App.cache_noticeBean 更新了：菜单刷新气泡
 */
public class NoticeUpdateEvent {
}
