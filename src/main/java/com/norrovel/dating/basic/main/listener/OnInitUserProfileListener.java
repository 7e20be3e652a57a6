/*
 * Callbacks from the profile-setup fragments to InitUserProfileActivity: upload success or skip
 * moves to the text step, and completion leaves for the main screen.
 */
package com.norrovel.dating.basic.main.listener;

import android.view.View;

/**
 * 新用户完善资料的步骤，由 InitUserProfile 界面实现
 */
public interface OnInitUserProfileListener {

    void onPhotoUploadedSuccessful();

    void onSkipClickListener(View view);

    void onCompletedProfileListener();
}
