/*
 * Screen shown to a suspended user. It hides the host toolbar whenever the fragment becomes
 * visible, turns the service agreement phrase in the tip text into a coloured link that opens the
 * Settings page, and sends "contact us" taps to the Feedback page. The toolbar is hidden on view
 * creation, on being shown again, and on becoming the visible page, since any of these can bring
 * the screen back.
 */
package com.norrovel.dating.basic.main.fragment.libra;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.Clickable;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class UserSuspendedFragmentLibra extends BaseFragment {

    @BindViewById
    private TextView tvTip;
    @BindViewById
    private TextView tvContactUs;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_suspended_libra, container, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void viewCreated(View v, Bundle saveInstanceState) {
        setToolBar();

        String suspendedMsg = tvTip.getText().toString();
        final SpannableString suspendedMsgBuilder = new SpannableString(suspendedMsg);//service agreement color
        // The colour covers fixed character offsets 21 to 39 of the layout text, so that text must
        // be at least 39 characters long or setSpan throws.
        suspendedMsgBuilder.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.colorPrimary)), 21, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(suspendedMsgBuilder);

        String tipMsg = tvTip.getText().toString();//add service agreement click event
        // The new spannable is built from the CharSequence, not the plain string, so the colour
        // span set above carries over next to the click span.
        SpannableString suspendedMsgBuilderClick = new SpannableString(tvTip.getText());
        String serviceAgreementLabel = ViewUtils.getString(R.string.label_service_agreement);
        // The label must appear in the tip text. If it does not, indexOf gives -1 and setSpan
        // throws. Only its first occurrence becomes clickable.
        suspendedMsgBuilderClick.setSpan(new Clickable(onServiceAgreementClick, ViewUtils.getColor(R.color.colorPrimary), true),
                tipMsg.indexOf(serviceAgreementLabel), tipMsg.indexOf(serviceAgreementLabel) + serviceAgreementLabel.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(suspendedMsgBuilderClick);
        // Without LinkMovementMethod, the TextView does not pass taps to the clickable span.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the selection colour that would otherwise flash over the
        // link when tapped.
        tvTip.setHighlightColor(ViewUtils.getColor(R.color.transparent));

        tvContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("Feedback");
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setToolBar();
        }
    }

    public void setToolBar(){
        if (mActivity != null){
            // The host activity must be a ToolbarActivity, or this cast throws.
            ToolbarActivity toolbarActivity = (ToolbarActivity)mActivity;
            if (toolbarActivity.getToolBar() != null){
                toolbarActivity.getToolBar().setVisibility(View.GONE);
            }
        }
    }

    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // These extras tell the Settings page which page and tab to open.
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);
            openPage("Settings", bundle);
        }
    };
}
