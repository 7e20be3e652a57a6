/*
 * Restyles the inherited feedback screen with a gradient toolbar background, a white navigation
 * icon and a status bar in the theme text colour.
 */
package com.norrovel.dating.basic.user.activity.cancer;

import android.graphics.PorterDuff;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.user.activity.FeedbackActivity;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_feedback")
public class FeedbackActivityCancer extends FeedbackActivity {
    @Override
    protected void initTopBar() {
        super.initTopBar();
        mToolbar.setBackground(ViewUtils.getDrawable(R.drawable.theme_bg_gradient));
    }

    @Override
    protected void onResume() {
        // The tint and status bar colour are applied on every resume, after the parent's onResume,
        // so they take effect after anything the parent applies there.
        super.onResume();
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.white), PorterDuff.Mode.SRC_IN);
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.text_theme));
    }

}
