/*
 * Contract for the photo-upload step. Subclasses implement click handling and the two
 * upload-success handlers. Nothing is registered or subscribed here, so any event subscription
 * must be set up in the subclass.
 */
package com.norrovel.dating.basic.main.fragment;

import android.view.View;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessWithInsAndFbEvent;

/**
 * 完善资料的上传照片步骤：拍照、相册、跳过，上传成功的事件由子类订阅
 */
public abstract class UploadPhotoFragment extends BaseFragment {

    public abstract void onClickEvent(View view);

    public abstract void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event);

    public abstract void onPhotoUploadSuccessWithInsAndFbEvent(PhotoUploadSuccessWithInsAndFbEvent event);
}
