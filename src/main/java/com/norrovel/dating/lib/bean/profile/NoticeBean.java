package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 新消息提醒；errcode 为 100 时会话已过期
 */
public class NoticeBean extends BaseBean {
}
