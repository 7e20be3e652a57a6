package com.norrovel.dating.lib.event;

/**
 * 取消了手势密码对话框：手势密码仍然有效
 */
public class CancelPatternDialogEvent extends BaseEvent {
}
