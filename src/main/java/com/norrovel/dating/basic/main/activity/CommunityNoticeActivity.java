/*
 * Shows a community notice screen whose two tip texts each contain a tappable phrase. initUI finds
 * each phrase inside the text already set on its TextView and spans it with a click handler that
 * opens the Settings page. The cancel button, the got-it button and back all go through openMain,
 * which opens the main page and finishes this activity.
 */
package com.norrovel.dating.basic.main.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.Clickable;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * 社区须知界面
 */
@BindLayoutById(layoutId = "activity_community_notice")
public class CommunityNoticeActivity extends BaseActivity {
    @BindViewById
    private TextView tvCommunityNoticeTip;
    @BindViewById
    private TextView tvSafetyTip;

    @Override
    protected void initUI() {
        // The phrase is found with indexOf in the displayed text, so the layout text must contain
        // the label string exactly; otherwise indexOf gives -1 and setSpan throws. For example, in
        // 'Read our Terms here' with label 'Terms' the span covers 9 to 14.
        String str_community = tvCommunityNoticeTip.getText().toString();
        SpannableString spStr = new SpannableString(str_community);
        String strServiceAgreement = ViewUtils.getString(R.string.label_service_agreement);
        spStr.setSpan(new Clickable(onServiceAgreementClick, ViewUtils.getColor(R.color.text_theme), true),
                str_community.indexOf(strServiceAgreement)
                , str_community.indexOf(strServiceAgreement) + strServiceAgreement.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCommunityNoticeTip.setText(spStr);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span; the
        // transparent highlight below keeps the tapped phrase from showing a coloured background.
        tvCommunityNoticeTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvCommunityNoticeTip.setHighlightColor(ViewUtils.getColor(R.color.transparent));

        String str_safetyTip = tvSafetyTip.getText().toString();
        SpannableString spStr_safetyTip = new SpannableString(str_safetyTip);
        String strSafetyTip = ViewUtils.getString(R.string.online_dating_safety_awareness);
        spStr_safetyTip.setSpan(new Clickable(onSafetyTipClick, ViewUtils.getColor(R.color.text_theme), true),
                str_safetyTip.indexOf(strSafetyTip)
                , str_safetyTip.indexOf(strSafetyTip) + strSafetyTip.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The safety phrase is also made bold over the same range, while the service-agreement
        // phrase gets no bold span.
        spStr_safetyTip.setSpan(new StyleSpan(Typeface.BOLD), str_safetyTip.indexOf(strSafetyTip), str_safetyTip.indexOf(strSafetyTip) + strSafetyTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSafetyTip.setText(spStr_safetyTip);
        tvSafetyTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvSafetyTip.setHighlightColor(ViewUtils.getColor(R.color.transparent));
    }

    /**
     * Both listeners open Settings with the same extra_target_page value and differ only in the
     * target_tab value they put in the bundle.
     */
    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);
            openPage("Settings", bundle);
        }
    };

    protected View.OnClickListener onSafetyTipClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 278);
            openPage("Settings", bundle);
        }
    };

    /**
     * Back is routed to openMain instead of the default finish, so it also leads to the main page.
     */
    @Override
    public void onBackPressed() {
        openMain();
    }

    @OnClickEvent(ids = {"ivCancel", "btnGotIt"})
    public void onClickEvent(View view) {
        // Ignores the click once the activity reference is null or when ViewUtils.isFastClick
        // reports a fast click, so the main page is not opened twice.
        if (null == mActivity || ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ivCancel || id == R.id.btnGotIt) {
            openMain();
        }
    }

    private void openMain() {
        // The pattern-lock flag comes from a boolean resource, so the app's resources decide it.
        // Featured content is turned off in the bundle, and finish removes this screen from the
        // back stack.
        boolean isSupportPatternLock = mResources
                .getBoolean(R.bool.app_support_pattern_lock);
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT", false);
        ActivityUtils.getInstance().openPageMain(mContext, false,
                bundle, isSupportPatternLock);
        finish();
    }
}
