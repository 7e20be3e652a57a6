/*
 * Restyles the inherited password-reset screen with a gradient toolbar, a themed white-text save
 * button and a status bar in the theme text colour.
 */
package com.norrovel.dating.basic.user.activity.cancer;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.user.activity.ForgotPasswordActivity;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_forget_password")
public class ForgotPasswordActivityCancer extends ForgotPasswordActivity {
    @Override
    protected void initTopBar() {
        super.initTopBar();
        mToolbar.setBackground(ViewUtils.getDrawable(R.drawable.theme_bg_gradient));
    }

    @Override
    protected void onResume() {
        // The button and status bar styling runs after the parent's onResume on every resume, so
        // it is reapplied each time the screen returns to the foreground.
        super.onResume();
        btnSave.setBackground(ContextCompat.getDrawable(this, R.drawable.theme_button_bg));
        btnSave.setTextColor(ContextCompat.getColor(this, R.color.white));
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.text_theme));
    }
}
