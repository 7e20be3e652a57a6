/*
 * Carries the saved photo's path, final once built and read through getSavePath.
 */
package com.norrovel.dating.lib.event;

/**
 * 认证拍照成功，savePath 为保存的照片
 */
public class VerifyTakePhotoSuccessEvent extends BaseEvent {
    private final String savePath;

    public VerifyTakePhotoSuccessEvent(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }
}
