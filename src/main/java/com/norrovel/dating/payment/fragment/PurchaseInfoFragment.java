/*
 * Shows the details of one purchase. It reads a serialized PurchaseItem and a hide-FAQ flag from
 * the fragment arguments. viewCreated fills the labels from that item and the current user,
 * formats the dates and price, and makes two text ranges clickable. MyClickableSpan serves both
 * ranges and picks its action from the id of the TextView that was tapped. One action opens a web
 * help page; the other opens the Settings page. Arguments must be set through newInstance before
 * the view is created.
 */
package com.norrovel.dating.payment.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PurchaseItem;

public class PurchaseInfoFragment extends BaseFragment {

    /**
     * The key's value is "purchase_info", unlike its name. It carries the boolean that hides the
     * FAQ line.
     */
    public static final String PURCHASE_Hide_FAQ = "purchase_info";
    public static final String PURCHASE_INFO = "PURCHASE_INFO";

    private boolean need_hide_faq;

    @BindViewById(id = "payment_detail_info_click")
    private TextView mClickTextView;

    @BindViewById(id = "payment_detail_info_content")
    private TextView mContentTextView;

    @BindViewById(id = "payment_detail_faq")
    private TextView mPaymentFAQTextView;

    @BindViewById(id = "payment_detail_info_lab_sid")
    private View mTextLab0;

    @BindViewById(id = "payment_detail_info_lab_un")
    private View mTextLab1;

    @BindViewById(id = "payment_detail_info_lab_pt")
    private View mTextLab2;

    @BindViewById(id = "payment_detail_info_lab_sr")
    private View mTextLab3;

    @BindViewById(id = "payment_detail_info_lab_pd")
    private View mTextLab4;

    @BindViewById(id = "payment_detail_info_lab_nbd")
    private View mTextLab5;

    @BindViewById(id = "payment_detail_info_sid")
    private TextView mTransIdTextView;

    @BindViewById(id = "payment_detail_info_un")
    private TextView mUsernameTextView;

    @BindViewById(id = "payment_detail_info_pt")
    private TextView mKindTextView;

    @BindViewById(id = "payment_detail_info_sr")
    private TextView mPriceTextView;

    @BindViewById(id = "payment_detail_info_pd")
    private TextView mPaymentDateTextView;

    @BindViewById(id = "payment_detail_info_nbd")
    private TextView mExpireDateTextView;

    /**
     * The bundle must hold a PurchaseItem under PURCHASE_INFO, because viewCreated reads it
     * without a null check.
     */
    public static PurchaseInfoFragment newInstance(Bundle bundle) {
        PurchaseInfoFragment fragment = new PurchaseInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_info, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        UserBean user = App.getInstance().getUser_2();
        SpannableString ss = new SpannableString(ViewUtils.getString(R.string.payment_detail_info_click));
        // The link covers characters 0–8 of the string resource. Changing that string's wording
        // moves the link, and a string shorter than 8 characters makes setSpan throw.
        ss.setSpan(new MyClickableSpan(getActivity()), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mClickTextView.setText(ss);
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan.
        mClickTextView.setMovementMethod(LinkMovementMethod.getInstance());

        PurchaseItem purchaseItem = (PurchaseItem) getArguments().getSerializable(PURCHASE_INFO);
        need_hide_faq = getArguments().getBoolean(PURCHASE_Hide_FAQ);

        // The special trans_id "_Free" is shown as "None". Any other value, including empty, is
        // shown as is.
        if (!TextUtils.isEmpty(purchaseItem.trans_id)&&"_Free".equals(purchaseItem.trans_id)) {
            mTransIdTextView.setText("None");
        } else {
            mTransIdTextView.setText(purchaseItem.trans_id);
        }
        mUsernameTextView.setText(user.getUsername());
        mKindTextView.setText(purchaseItem.kind);
        // A price of exactly "Free" is shown alone. Otherwise the currency is appended, e.g.
        // "9.99" and "USD" give "9.99 USD".
        if (!TextUtils.isEmpty(purchaseItem.price) && "Free".equals(purchaseItem.price)) {
            mPriceTextView.setText(purchaseItem.price);
        } else {
            mPriceTextView.setText(purchaseItem.price + " " + purchaseItem.currency);
        }
        mPaymentDateTextView.setText(changeDate(purchaseItem.payment_date));
        mExpireDateTextView.setText(changeDate(purchaseItem.expire_date));


        String ssContent = ViewUtils.getString(R.string.payment_detail_info_view, getAppLable(getActivity()));
        mContentTextView.setText(ssContent);

        SpannableString ssFAQ = new SpannableString(ViewUtils.getString(R.string.purchases_bottom_tip));
        // Only the last three characters of the tip become the link. The span is built even when
        // the line is hidden below.
        ssFAQ.setSpan(new MyClickableSpan(getActivity()), ssFAQ.length() - 3, ssFAQ.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPaymentFAQTextView.setText(ssFAQ);
        mPaymentFAQTextView.setMovementMethod(LinkMovementMethod.getInstance());
        if (need_hide_faq) {
            mPaymentFAQTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Splits on "-" and swaps the first two parts, prefixing "20" to the third. For example,
     * "12-Jan-24" gives "Jan 12, 2024". Parts beyond the third are dropped. Fewer than three parts
     * return the input unchanged. A null date throws.
     */
    private String changeDate(String date) {
        String[] strings = date.split("-");
        if (strings != null && strings.length >= 3) {
            return strings[1] + " " + strings[0] + ", " + "20" + strings[2];
        }
        return date;
    }


    /**
     * Looks up this app's own package through App's PackageManager and returns its display label.
     * It returns "Unknown" when the lookup fails.
     */
    public String getAppLable(Context context) {
        PackageManager packageManager = App.getInstance().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(App.getInstance().getApplicationInfo().packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            // falls back to "Unknown" below
        }
        return (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");

    }

    /**
     * An inner, non-static class, so onClick can call the fragment's openPage.
     */
    private class MyClickableSpan extends ClickableSpan {

        public Context mContext;

        public MyClickableSpan(Context context) {
            mContext = context;
        }

        @Override
        public void onClick(View widget) {
            // The same span class sits on two TextViews, so the host view's id decides the action.
            // Taps from any other view do nothing.
            int id = widget.getId();
            if (id == R.id.payment_detail_info_click) {
                // Hands the URL to whatever app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/googleplay/answer/2476088?referrer=-1456430140&hl=en"));
                mContext.startActivity(intent);
            } else if (id == R.id.payment_detail_faq) {
                Bundle bundle = new Bundle();
                // Opens Settings with target page 277 and asks for the back stack to be cleared.
                bundle.putInt("extra_target_page", 277);
                bundle.putBoolean("clear_back_stack", true);
                openPage("Settings", bundle);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides the default link look with an underline and the text_theme color.
            ds.setUnderlineText(true);
            ds.setColor(mContext.getResources().getColor(R.color.text_theme));
        }
    }
}
