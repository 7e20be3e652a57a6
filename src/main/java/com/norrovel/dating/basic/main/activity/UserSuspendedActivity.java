/*
 * Builds the account-suspended screen: initUI reads an email from the intent, colors a fixed range
 * of the layout's tip text, then turns the service-agreement label inside that text into a
 * tappable span. Tapping that span opens the Settings page with two int extras, and the contact
 * link opens the Feedback page, passing the email as the username.
 */
package com.norrovel.dating.basic.main.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.Clickable;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

@BindLayoutById(layoutId = "activity_user_suspened")
public class UserSuspendedActivity extends ToolbarActivity {

    @BindViewById
    private TextView tvTip;

    @BindViewById
    private TextView tvContactUs;

    private String email;

    @Override
    protected void initUI() {
        // getStringExtra returns null when the extra is absent, and that null is passed on
        // unchanged to the Feedback page.
        email = getIntent().getStringExtra("EXTRA_EMAIL");
        // The tip text comes from the layout, so the range 21 to 39 must fit inside its length or
        // setSpan throws IndexOutOfBoundsException.
        String tipNormal = tvTip.getText().toString();
        SpannableString spannableString = new SpannableString(tipNormal);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.colorPrimary));
        // Fixed character range of the tip text shown in the primary color
        int startIndex = 21;
        int endIndex = 39;
        spannableString.setSpan(foregroundColorSpan,
                startIndex,
                endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(spannableString);

        // Rebuilt from the spanned text, so the colored span set above is kept.
        String tvTipStr = tvTip.getText().toString();
        SpannableString ss = new SpannableString(tvTip.getText());
        String secAgreementStr = ViewUtils.getString(R.string.label_service_agreement);
        // indexOf finds the first occurrence of the label, so the label string must appear in the
        // tip text; otherwise the start is -1 and setSpan fails.
        ss.setSpan(new Clickable(onServiceAgreementClick, ViewUtils.getColor(R.color.colorPrimary), true),
                tvTipStr.indexOf(secAgreementStr),
                tvTipStr.indexOf(secAgreementStr) + secAgreementStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        tvTip.setText(ss);
        // LinkMovementMethod dispatches touches on the TextView to its clickable spans, and the
        // transparent highlight hides the pressed-span background.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvTip.setHighlightColor(ViewUtils.getColor(R.color.transparent));

        tvContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("intent_username", email);
                openPage("Feedback", bundle);
            }
        });
    }

    /**
     * A field initializer, so it is set at construction and exists before initUI hands it to the
     * span.
     */
    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle extras = new Bundle();

            extras.putInt("extra_target_page", 274);
            extras.putInt("target_tab", 272);

            openPage("Settings", extras);
        }
    };

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_account_suspended);
    }
}
