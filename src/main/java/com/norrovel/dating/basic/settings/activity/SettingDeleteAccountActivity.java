/*
 * Lets the user pick a reason for leaving and then either disable or delete their account. initUI
 * builds a two-column grid of reasons; choosing one records leavingReason and leavingCode and
 * opens an action sheet, while the last reason hands off to a separate screen for a typed comment.
 * The disable choice clears the reason fields and calls disableAccount directly. The delete choice
 * sets isDeleteAccount and goes through checkGoogleRecurringStatus, which may warn about an
 * auto-renewing subscription, before deleteAccount also ends in disableAccount. Both paths send
 * one request whose flag tells them apart, then show a thank-you dialog whose OK button logs the
 * user out.
 */
package com.norrovel.dating.basic.settings.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.model.DeleteAccountReasonBean;
import com.norrovel.dating.basic.settings.adapter.DeleteAccountReasonAdapter;
import com.norrovel.dating.basic.settings.adapter.DividerGridItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.clickable.MasonClickableSpan;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_setting_delete_account")
public class SettingDeleteAccountActivity extends ToolbarActivity {

    @BindViewById
    private NoScrollRecyclerView rvReasonList;
    private DeleteAccountReasonAdapter mAdapter;
    private List<DeleteAccountReasonBean> mList;
    protected String[] reasonsArray;
    /**
     * Holds one icon per reason, matched by index in initUI, so the reason string array can have
     * at most six entries before the loop reads past the end of this array.
     */
    private int iconArray[] = new int[]{
        R.drawable.icon_leaving_reason_one,
        R.drawable.icon_leaving_reason_two,
        R.drawable.icon_leaving_reason_three,
        R.drawable.icon_leaving_reason_four,
        R.drawable.icon_leaving_reason_five,
        R.drawable.icon_leaving_reason_other,};
    /**
     * These four fields are protected so the subclass can set them; disableAccount sends whatever
     * values they hold when the request is built.
     */
    protected String leavingReason;
    protected String leavingCode;
    protected String comment;
    protected String password;
    /**
     * True on the delete path and false on disable; it is sent with the request and also gates the
     * subscription check.
     */
    private boolean isDeleteAccount;
    /**
     * Its indexes match the action sheet item positions. The first entry is blank, so picking it
     * matches neither label in onItemClick and does nothing.
     */
    private List<String> deleteAccountTypeList;
    private String deleteAccountType;
    private Call disableAccountCall;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(ViewUtils.getString(R.string.label_delete_account));
    }

    @Override
    protected void initUI() {
        reasonsArray = ViewUtils.getStringArray(R.array.livingReasonOptions);
        mList = new ArrayList<>();
        for (int i = 0; i < reasonsArray.length; i++) {
            DeleteAccountReasonBean reasonBean = new DeleteAccountReasonBean();
            reasonBean.setContent(reasonsArray[i]);
            reasonBean.setIcon(iconArray[i]);
            mList.add(reasonBean);
        }

        deleteAccountTypeList = new ArrayList<>();
        deleteAccountTypeList.add("");
        deleteAccountTypeList.add(ViewUtils.getString(R.string.label_disable_my_account));
        deleteAccountTypeList.add(ViewUtils.getString(R.string.label_delete_my_account));

        // The subclass inherits initUI, so reasonsArray and deleteAccountTypeList are built for it
        // too; this check lets that happen when the bound layout has no rvReasonList.
        if (rvReasonList != null) {
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            rvReasonList.setLayoutManager(manager);
            mAdapter = new DeleteAccountReasonAdapter(mContext, mList);
            mAdapter.setOnItemClickListener(new DeleteAccountReasonAdapter.onItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Position 5 is the reason paired with the other icon; instead of the action
                    // sheet it opens the comment screen and forwards the password, which that
                    // screen reads in getExtraData.
                    if (position != 5) {
                        leavingReason = reasonsArray[position];
                        // The code is the reason's bit, sent as a whole number: position 2 gives "4".
                        leavingCode = (int) Math.pow(2, position) + "";
                        showDeleteAccountDialog();
                    } else {
                        Intent intent = new Intent(SettingDeleteAccountActivity.this,
                            SettingDeleteAccountOtherActivity.class);
                        intent.putExtra("EXTRA_ENTER_PASSWORD", password);
                        startActivity(intent);
                    }
                }
            });
            rvReasonList.addItemDecoration(new DividerGridItemDecoration(this));
            rvReasonList.setAdapter(mAdapter);
        }
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        // Takes the password passed by the caller and falls back to the stored user's password
        // when it is missing or empty; it is sent with the disable request.
        password = getIntent().getStringExtra("EXTRA_ENTER_PASSWORD");
        if (TextUtils.isEmpty(password)) {
            password = App.getUser_2().getPassword();
        }
    }

    /**
     * 显示关闭/删除账号选项
     */
    protected void showDeleteAccountDialog() {
        // Action sheet positions index straight into deleteAccountTypeList, so the item order
        // there decides which branch each row takes.
        new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true)
            .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel))
            .setShowTip(true)
            .setShowTipCenter(true)
            .setShowItemCenter(true)
            .setTip(ViewUtils.getString(R.string.delete_account_tip))
            .setItemTextColor(R.color.main_tab_text_color_selected)
            .setItemFont(2)
            .addItems(deleteAccountTypeList.toArray(new String[]{}))
            .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Returns early on taps flagged by isFastClick, before any state changes.
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    // The branch is chosen by comparing label text, not the position.
                    deleteAccountType = deleteAccountTypeList.get(position);
                    if (ViewUtils.getString(R.string.label_disable_my_account).equals(deleteAccountType)) {
                        // Disabling sends no reason: the reason, code and comment set earlier are
                        // blanked, and the cached user name is cleared before the request.
                        leavingReason = "";
                        leavingCode = "";
                        comment = "";
                        isDeleteAccount = false;
                        ACache.get(App.getInstance()).put("acache_user_name", "");
                        disableAccount();
                    } else if (ViewUtils.getString(R.string.label_delete_my_account).equals(deleteAccountType)) {
                        // The flag must be set before this call, because
                        // checkGoogleRecurringStatus reads it; the reason fields from the earlier
                        // pick stay in place and are sent.
                        isDeleteAccount = true;
                        checkGoogleRecurringStatus();// 检查谷歌的自动续费状态
                    }
                }
            })
            .showMenu();
    }

    /**
     * 关闭账号
     */
    public void disableAccount() {
        // A payment that isUnhandPayment reports blocks the request: the user sees the paying tip,
        // payment setup restarts, and nothing is sent.
        PaymentService paySvs = Utils.getPaymentService();
        if (paySvs != null && paySvs.isUnhandPayment()) {
            show1BtnDialog(R.string.tips_paying);
            paySvs.startSetup();
            return;
        }
        // The progress dialog stays up through the token fetch and the request, and is cancelled
        // only in onFinish.
        final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        dialog.show();
        RestClient.getFirebaseToken(new RestClient.OnGetTokenSuccessListener() {
            @Override
            public void getTokenSuccess(String token) {
                // Disable and delete share this call; isDeleteAccount tells them apart, and the
                // user id is sent as a string.
                disableAccountCall = RestClient.disableAccount(
                    password,
                    token,
                    App.getUser_2().getUsr_id() + "",
                    comment, isDeleteAccount, leavingReason, leavingCode);

                disableAccountCall.enqueue(new CustomCallBack() {

                    @Override
                    public void onSuccess(Call call, BaseBean baseBean) {
                        // On success the cached password is cleared as the thank-you dialog opens;
                        // an error shows the server's message and leaves the user on this screen.
                        showThankDialog();
                        ACache.get(getApplicationContext()).put("acache_pass_word", "");
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        ToastUtils.textToast(mContext, baseBean.getErrmsg());
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onFinish(Call call) {
                        super.onFinish(call);
                        dialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Passes the activity itself as the OK button's listener.
     */
    private void show1BtnDialog(int resid) {
        new CustomAlertDialog(mContext).builder()
            .setMsg(resid)
            .setCanceledOnTouchOutside(true)
            .setPositiveButton(R.string.label_ok, this).show();
    }

    private void showThankDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true);
        String msg;
        // Any type other than the disable label gets the deletion title and message. The message
        // joins the thanks text, a space, the app label and the confirmation text.
        if (deleteAccountType.equals(ViewUtils.getString(R.string.label_disable_my_account))) {
            dialog.setTitle(ViewUtils.getString(R.string.tips_hold_account_successful));
            msg = ViewUtils.getString(R.string.tips_thanks_for_choose_us) + " " + PackageUtils.getAppLabel() + ViewUtils.getString(R.string.tips_confirm_account_disable);
        } else {
            dialog.setTitle(ViewUtils.getString(R.string.tips_delete_account_successful));
            msg = ViewUtils.getString(R.string.tips_thanks_for_choose_us) + " " + PackageUtils.getAppLabel() + ViewUtils.getString(R.string.tips_confirm_account_delete);
        }
        dialog.setMsg(msg)
            .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the OK button logs out; the dialog can also be closed by touching
                    // outside it.
                    Utils.logout(mContext);
                }
            })
            .show();
    }

    /**
     * 检查谷歌的自动续费状态
     */
    public void checkGoogleRecurringStatus() {
        // Same pending-payment guard as disableAccount, which deleteAccount will run again before
        // sending.
        PaymentService paySvs = Utils.getPaymentService();
        if (paySvs != null && paySvs.isUnhandPayment()) {
            show1BtnDialog(R.string.tips_paying);
            paySvs.startSetup();
            return;
        }
        // Only a deletion by a golden user queries the subscription's auto-renew state; every
        // other case goes straight to deleteAccount.
        if (isDeleteAccount && getUser_2().isGolden()) {
            final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            dialog.show();
            final String packageName = App.getInstance().getPackageName();
            HttpApiClient.checkGoogleRecurringStatus(packageName)
                .enqueue(new CustomCallBack<AutoRenewalStatusBean>() {
                    @Override
                    public void onSuccess(Call<AutoRenewalStatusBean> call, AutoRenewalStatusBean result) {
                        dialog.cancel();
                        int autoRenewing = result.autorenewing;
                        // Any positive autorenewing value means the subscription still renews, so
                        // a dialog with a store link is shown first; zero or less deletes right
                        // away.
                        if (autoRenewing > 0) {//auto renewing
                            final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
                            MasonClickableSpan goToPlayStoreSpan =
                                    new MasonClickableSpan(ViewUtils.getColor(R.color.text_theme), false, new MasonClickableSpan.OnClickListener() {
                                        @Override
                                        public void onClick(View widget) {
                                            try {
                                                // The market scheme opens the store app; if starting
                                                // it throws, as when no app handles that scheme, the
                                                // web store page is opened instead.
                                                String url = "market://details?id=" + packageName;
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } catch (Exception e) {

                                                String url = "https://play.google.com/store/apps/details?id=" + packageName;
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                            String tips1Str = "";
                            // Only 1 or fewer, 3 and 6 months have wording; with 12 months, for
                            // example, tips1Str stays empty.
                            if (result.getMonths() <= 1) {
                                tips1Str = String.format(ViewUtils.getString(R.string.tips_payment_auto_renewed), "one month");
                            } else if (result.getMonths() == 3) {
                                tips1Str = String.format(ViewUtils.getString(R.string.tips_payment_auto_renewed), "three months");
                            } else if (result.getMonths() == 6) {
                                tips1Str = String.format(ViewUtils.getString(R.string.tips_payment_auto_renewed), "six months");
                            }
                            String goToPlayStoreSpanStr = ViewUtils.getString(R.string.label_google_play_store);
                            dialog.builder().setMsg(MasonClickableSpan.getSpannableString(tips1Str, goToPlayStoreSpanStr,
                                goToPlayStoreSpan))
                                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        deleteAccount();
                                    }
                                }).show();
                        } else {
                            deleteAccount();
                        }
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // Errors and failures only close the progress dialog; the account is left
                        // as it is.
                        ToastUtils.textToast(mContext, baseBean.getErrmsg());
                        dialog.cancel();
                    }

                    @Override
                    public void onFailure(Call<AutoRenewalStatusBean> call, Throwable t) {
                        super.onFailure(call, t);
                        dialog.cancel();
                    }
                });
        } else {
            deleteAccount();
        }
    }

    /**
     * Clears the cached user name and then sends the same request as disabling, with
     * isDeleteAccount already true.
     */
    private void deleteAccount() {
        ACache.get(App.getInstance()).put("acache_user_name", "");
        disableAccount();
    }
}
