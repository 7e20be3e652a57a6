package com.norrovel.dating.lib.listener;

/**
 * 用户被屏蔽
 */
public interface OnUserBlockedListener {
}
