package com.norrovel.dating.lib.event;

/**
 * 照片上传成功
 */
public class PhotoUploadSuccessEvent {
}
