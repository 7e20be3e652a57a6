package com.norrovel.dating.lib.event;

/**
 * 认证照片上传成功
 */
public class VerifySuccessEvent extends BaseEvent {
}
