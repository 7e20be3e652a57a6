package com.norrovel.dating.lib.event;

/**
 * 头像上传失败
 */
public class ImageUploadFailedEvent {

    /**
     * 上传来源；1 时主界面不提示
     */
    public static int PHTOT_FROM = 0;
}
