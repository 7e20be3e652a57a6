/*
 * Settings screen that links its switches and entries to server and cached user state. viewCreated
 * sets the notification switch from the cached user, then refreshes it from the server; toggling
 * it calls updateNoticeStatus, which on success writes the flags back through cacheNoticeStatus
 * and on error or failure reverts the switch. The pattern-lock switch and the change-pattern link
 * open the set-pattern page or a ClearPatternDialog, and onResume re-reads storage so
 * isPatternLockSetted and the views match it. EventBus registration lets a
 * CancelPatternDialogEvent turn the switch back on, and it is undone in onDestroy or onDetach.
 * Agreement, policy and safety entries pass page codes to the page listener.
 */
package com.norrovel.dating.basic.settings.fragment.taurus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.basic.settings.dialog.ClearPatternDialog;
import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.event.BaseEvent;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.BeautyTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 设置页面
 */
public class OptionsFragmentTaurus extends OptionsFragment implements PageConfig {

    @BindViewById private TextView tvDeleteAccount;
    @BindViewById private BeautifulSlipButton bsbNotification;
    @BindViewById private TextView tvVersion;
    @BindViewById private BeautifulSlipButton bsbPatternLock;
    @BindViewById private LinearLayout lnlPatternLock;
    @BindViewById private BeautyTextView btvOnlineDatingSafety;
    @BindViewById private BeautyTextView tvChangePattern;
    @BindViewById private BeautyTextView btvManageSubscription;
    /**
     * Holds the last dialog made by the switch or the change-pattern link, so onDestroy can
     * dismiss it.
     */
    private ClearPatternDialog clearPatternDialog;
    private boolean isAppSupportPatternLock = true;
    /**
     * Tracks whether a pattern is stored; the switch callback compares against it to ignore
     * toggles that match the current state.
     */
    private boolean isPatternLockSetted = false;
    private LockPatternUtils mLockPatternUtils;

    /**
     * Built from the application context in the constructor, so it exists before any view is bound
     * or onResume runs.
     */
    public OptionsFragmentTaurus() {
        mLockPatternUtils = new LockPatternUtils(App.getInstance());
    }

    @Override
    public void setUserSuspended(){
        super.setUserSuspended();
        // Reads isUserSuspended from the superclass after its own handling has run, and hides the
        // delete-account entry for suspended users.
        tvDeleteAccount.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_options_taurus, container, false);
    }

    @Override
    protected void viewCreated(View contentView, Bundle savedInstanceState) {
        super.viewCreated(contentView,savedInstanceState);
        bsbNotification.setSwichStateEnableAnimation(false);
        bsbNotification.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isOpen) {
                updateNoticeStatus(isOpen);
            }
        });
        UserBean user = App.getUser_2();
        // The switch shows on only when all three cached notice flags are "1"; a single "0" shows
        // it off. A cached user must exist here.
        boolean isOpenNotify = "1".equals(user.getMessage_notice_on()) && "1".equals(user.getConnection_notice_on()) && "1".equals(user.getPrivate_album_req_notice_on());
        bsbNotification.updateSwichState(isOpenNotify);
        tvVersion.setText("Version " + PackageUtils.getVersionName(mContext));
        // The server reply then overwrites the cached state shown just above.
        requestNotification();

        // The check prevents a second register call when the view is rebuilt for the same fragment
        // instance; EventBus throws on duplicate registration.
        if (!EventBus.getDefault().isRegistered(OptionsFragmentTaurus.this)) {
            EventBus.getDefault().register(OptionsFragmentTaurus.this);
        }
        // pattern lock
        bsbPatternLock.setSwichStateEnableAnimation(false);
        // When the resource flag is false, the row is hidden, but its listener below is still
        // attached.
        isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
        if (!isAppSupportPatternLock){
            lnlPatternLock.setVisibility(View.GONE);
        }
        bsbPatternLock.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isOpen) {
                // Turning on with a pattern already stored does nothing; otherwise the set-pattern
                // page opens with its help step off, and onResume later syncs the switch with what
                // was actually saved.
                if(isOpen) {
                    // Pattern lock not set before
                    if(isPatternLockSetted){
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP", false);
                    openPage("SetLockPattern", bundle);
                }else{  // the user switches off pattern lock
                    // Pattern lock wasn't set before
                    if(!isPatternLockSetted)
                        return;
                    // Turning off asks for the current pattern first: success clears the stored
                    // lock and hides the change link, while failure forces the switch back on and
                    // shows an error.
                    clearPatternDialog = new ClearPatternDialog(mContext);
                    clearPatternDialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
                        @Override
                        public void onSuccess() {
                            bsbPatternLock.setBackgroundResource(R.drawable.textbox_background);
                            tvChangePattern.setVisibility(View.GONE);
                            bsbPatternLock.setBackgroundDefault();
                            isPatternLockSetted = false;
                            bsbPatternLock.updateSwichState(false);
                            mLockPatternUtils.clearLock();
                        }

                        @Override
                        public void onFailed() {
                            isPatternLockSetted = true;
                            bsbPatternLock.updateSwichState(true);
                            bsbPatternLock.setBackgroundTop();
                            tvChangePattern.setVisibility(View.VISIBLE);
                            showErrorPrompt(ViewUtils.getString(R.string.Incorrect_password));
                        }
                    });
                    // A dialog shown for a missing or finishing activity can fail with a window
                    // token error, so showing it is skipped.
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    clearPatternDialog.show();
                }

            }
        });
        tvChangePattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the pattern first verifies the old one; the set-pattern page opens only
                // on success, and failure does nothing here.
                clearPatternDialog = new ClearPatternDialog(mContext);
                clearPatternDialog.setTitle(R.string.label_change_pattern);
                clearPatternDialog.setCanceledOnTouchOutside(true);
                clearPatternDialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
                    @Override
                    public void onSuccess() {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP", false);
                        openPage("SetLockPattern", bundle);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
                clearPatternDialog.show();
            }
        });

        btvManageSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the subscription URL from resources in whichever app handles ACTION_VIEW.
                intent.setData(Uri.parse(getString(R.string.label_play_store_subscription_url)));
                startActivity(intent);
            }
        });
        btvOnlineDatingSafety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_target_page", 278);
                // The key "extra_target_page" with 278 is what WebViewFragment reads to choose its
                // safety page; 261 and 274 pass to the listener unchanged.
                mListener.onPageChange(261, 274, bundle);
            }
        });
    }

    /**
     * Calls setNotification with empty names and false, and uses the reply only to read the
     * current flags; for example, reply flags 1, 1, 0 turn the switch off. A network failure is
     * silent and leaves the cached state showing.
     */
    private void requestNotification() {
        HttpApiClient.setNotification("","","","",false).enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean resultBean) {
                bsbNotification.updateSwichState("1".equals(resultBean.getMessage_notice_on()) &&
                        "1".equals(resultBean.getConnection_notice_on()) && "1".equals(resultBean.getPrivate_album_req_notice_on()));
            }

            @Override
            public void onError(BaseBean resultBean) {
                ToastUtils.textToast(mContext, resultBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
            }
        });
    }

    private void updateNoticeStatus(final boolean isOpen) {
        // Sends all four setting names with one on/off value. Success updates the cache, a server
        // error sets both switch and cache to the opposite value, and a network failure reverts
        // only the switch.
        HttpApiClient.setNotification("message_notice_on", "connection_notice_on",
                "private_album_req_notice_on", "no_mail_to_real_email", isOpen)
                .enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean resultBean) {
                cacheNoticeStatus(isOpen);
            }

            @Override
            public void onError(BaseBean resultBean) {
                ToastUtils.textToast(mContext, resultBean.getErrmsg());
                bsbNotification.updateSwichState(!isOpen);
                cacheNoticeStatus(!isOpen);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                bsbNotification.updateSwichState(!isOpen);
            }
        });
    }

    /**
     * Sets the three notice flags to isOpen and no_mail_to_real_email to its inverse, so true
     * gives "1", "1", "1" and "0", then persists the user; a cached user is required.
     */
    private void cacheNoticeStatus(boolean isOpen) {
        App.getUser_2().setMessage_notice_on(isOpen ? "1" : "0");
        App.getUser_2().setConnection_notice_on(isOpen ? "1" : "0");
        App.getUser_2().setPrivate_album_req_notice_on(isOpen ? "1" : "0");
        App.getUser_2().setNo_mail_to_real_email(isOpen ? "0" : "1");
        App.saveUser(App.getUser_2());
    }

    @OnClickEvent(ids = "tvDeleteAccount")
    public void onDeletedAccountClick(View view) {
        // Ignores rapid repeat taps.
        if (ViewUtils.isFastClick()) {
            return;
        }
        openPage("SettingDeleteAccountOther");
    }

    /**
     * One handler serves both entries, told apart by view id; 272 or 273 becomes the service
     * agreement or privacy policy branch of WebViewFragment.setContent.
     */
    @OnClickEvent(ids = {"btvServiceAgreement", "btvPrivacyPolicy"})
    public void onServiceAgreementClick(View view){
        // A null mActivity means the fragment is detached, so no page change is attempted.
        if(mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        int id = view.getId();
        if (id == R.id.btvServiceAgreement) {
            bundle.putInt("extra_target_page", 272);
        } else if (id == R.id.btvPrivacyPolicy) {
            bundle.putInt("extra_target_page", 273);
        }

        mListener.onPageChange(261, 274, bundle);
    }

    /**
     * Delivered on the main thread because it touches views; only a CancelPatternDialogEvent acts,
     * marking the lock as set and turning the switch on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateState(BaseEvent baseEvent){
        if (baseEvent instanceof CancelPatternDialogEvent){
            isPatternLockSetted = true;
            bsbPatternLock.updateSwichState(true);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistration also appears in onDetach; the isRegistered checks make whichever runs
        // second a no-op.
        if (EventBus.getDefault().isRegistered(OptionsFragmentTaurus.this)) {
            EventBus.getDefault().unregister(OptionsFragmentTaurus.this);
        }
        // Dismisses a dialog still showing when the fragment is destroyed, so its window does not
        // outlive the screen.
        if (clearPatternDialog != null) {
            clearPatternDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (EventBus.getDefault().isRegistered(OptionsFragmentTaurus.this)) {
            EventBus.getDefault().unregister(OptionsFragmentTaurus.this);
        }
        super.onDetach();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every return to this screen, for example after the set-pattern page, so the
        // switch reflects whether a pattern was really saved.
        updatePatternLockStatus();
    }
    
    /**
     * Storage decides the state: a saved pattern sets the flag, turns the switch on and shows the
     * change link, and no pattern does the reverse, with a different background type applied in
     * each case.
     */
    protected void updatePatternLockStatus(){
        if (mLockPatternUtils.savedPatternExists()){
            isPatternLockSetted = true;
            bsbPatternLock.updateSwichState(true);
            bsbPatternLock.setBackgroundType(5);
            tvChangePattern.setVisibility(View.VISIBLE);
            tvChangePattern.setBackgroundType(4);
        }else{
            isPatternLockSetted = false;
            bsbPatternLock.updateSwichState(false);
            bsbPatternLock.setBackgroundType(4);
            bsbPatternLock.setBackgroundDefault();
            tvChangePattern.setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean isHasConnection() {
        return false;
    }

    /**
     * Does not call the superclass, so this screen adds no options-menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }
}
