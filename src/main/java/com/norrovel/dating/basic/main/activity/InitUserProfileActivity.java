/*
 * Runs new-member profile setup as two fragments swapped in one container. initUI adds the
 * photo-upload step. Either upload success or skip replaces it with the profile-text step, which
 * gets the about bean read from the intent in getExtraData. Completion opens the main screen and
 * finishes this one.
 */
package com.norrovel.dating.basic.main.activity;

import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.fragment.taurus.CompleteProfileFragmentTaurus;
import com.norrovel.dating.basic.main.fragment.taurus.UploadPhotoFragmentTaurus;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * 页面 "InitUserProfile"：新用户先上传照片（可跳过），再写自我介绍，然后进入主界面
 */
@BindLayoutById(layoutId = "activity_fragment_host")
public class InitUserProfileActivity extends ToolbarActivity implements OnInitUserProfileListener {

    private UserProfileAboutBean aboutBean;

    @Override
    protected void getExtraData() {
        aboutBean = (UserProfileAboutBean) getIntent().getSerializableExtra("arg_user_profile_about_bean");
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_complete_profile);
    }

    @Override
    protected void initUI() {
        // The container check stops a recreated activity from adding a second upload fragment over
        // the one the fragment manager restored.
        if (getSupportFragmentManager().findFragmentById(R.id.flContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContainer, new UploadPhotoFragmentTaurus()).commitNow();
        }
    }

    private void showCompleteProfile() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, CompleteProfileFragmentTaurus.newInstance(aboutBean == null ? new UserProfileAboutBean() : aboutBean))
                .commitNow();
    }

    @Override
    public void onPhotoUploadedSuccessful() {
        showCompleteProfile();
    }

    @Override
    public void onSkipClickListener(View view) {
        showCompleteProfile();
    }

    @Override
    public void onCompletedProfileListener() {
        // the new member sees the suggested profiles once (MainBaseActivity.initUI)
        Bundle bundle = new Bundle();
        // MainBaseActivity.initUI reads this flag and opens the FeaturedContent page.
        bundle.putBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT", true);
        ActivityUtils.getInstance().openPageMain(mContext, true, bundle, ViewUtils.getBoolean(R.bool.app_support_pattern_lock));
        // finish() removes this screen, so Back from the main screen does not return to setup.
        finish();
    }
}
