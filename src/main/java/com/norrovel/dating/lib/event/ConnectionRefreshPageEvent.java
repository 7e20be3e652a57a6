package com.norrovel.dating.lib.event;

/**
 * 再次选中 Connection 时刷新当前页
 */
public class ConnectionRefreshPageEvent {
}
