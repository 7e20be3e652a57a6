package com.norrovel.dating.lib.event;

/**
 * 从 Instagram 或 Facebook 导入的照片上传成功
 */
public class PhotoUploadSuccessWithInsAndFbEvent {
}
