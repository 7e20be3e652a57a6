/*
 * Collects the user's "about me" text during initial profile setup and sends it to the server as
 * the "about" field through RestClient.updateProfile. Save requests come from the options-menu
 * save item or the btnSave click, and both go through saveBtnClick. That method may first show an
 * agreement dialog and calls doSave only once the user accepts it. On success the cached user's
 * complete-profile info is updated and persisted with saveUser, and then the host activity is told
 * through OnInitUserProfileListener so it can move on. The pending request is kept in
 * updateProfileCall so that detach and destroy can cancel it.
 */
package com.norrovel.dating.basic.main.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.cache.ServiceAgreementCache;
import com.norrovel.dating.basic.main.fragment.CompleteProfileFragment;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.basic.sign.fragment.Clickable;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class CompleteProfileFragmentTaurus extends CompleteProfileFragment {

    /**
     * Prefill source, read from the fragment arguments in onCreate and copied into the text box in
     * viewCreated.
     */
    private UserProfileAboutBean aboutBean;
    /**
     * The host activity, set in onAttach and cleared in onDetach and onDestroy; callbacks check it
     * for null because a network reply can arrive after detach.
     */
    private OnInitUserProfileListener mOnInitUserProfileListener;
    @BindViewById
    private EditText etAboutMe;
    @BindViewById
    private TextView tvTip;
    /**
     * Kept so that onDetach and onDestroy can cancel the pending update request.
     */
    private Call updateProfileCall;
    private CustomProgressDialog loadingDialog;
    private CustomAlertDialog showAgreementDialog;

    /**
     * Stores the bean under the same "arg_user_profile_about_bean" key that onCreate reads; a null
     * bean leaves the text box unfilled, because viewCreated skips a null bean.
     */
    public static CompleteProfileFragmentTaurus newInstance(UserProfileAboutBean bean) {

        CompleteProfileFragmentTaurus fragment = new CompleteProfileFragmentTaurus();
        Bundle args = new Bundle();
        args.putSerializable("arg_user_profile_about_bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener = (OnInitUserProfileListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnInitUserProfileListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_init_profile_complete, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            saveBtnClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog appears only when the local cache has no recorded acceptance and the server flag
     * pop_up_service_agreement equals 1; otherwise the save runs at once. Declining the dialog
     * only dismisses it, so nothing is saved.
     */
    private void saveBtnClick(){
        if (ServiceAgreementCache.getWriteAboutShowAgreementCache(mActivity) == false && getUser().getPop_up_service_agreement() == 1) {
            showAgreementDialog(new AgreementListener() {
                @Override
                public void agree() {
                    doSave();
                }
            });
        } else {
            doSave();
        }
    }

    /**
     * Validates the input and enqueues the request; the reply is handled asynchronously by the
     * callback below.
     */
    private void doSave() {
        // Taps that fall within the debounce window are ignored, so repeated taps do not queue
        // duplicate requests.
        if (ViewUtils.isFastClick()) {
            return;
        }
        String aboutMeStr = etAboutMe.getText().toString().trim();
        aboutMeStr = StringUtils.deleteUselessEnter(aboutMeStr); //处理连续多个换行的情况
        // After trimming and collapsing repeated line breaks, whitespace-only input counts as
        // empty and shows the required-field prompt instead of sending.
        if (TextUtils.isEmpty(aboutMeStr)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested,ViewUtils.getString(R.string.label_self_summary)));
            return;
        }
            // Shown before the request is enqueued and cancelled in onFinish below.
            loadingDialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("about", aboutMeStr);
            updateProfileCall = RestClient.updateProfile(params);
            updateProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    // The cached user may not have complete-profile info yet; if so, an empty
                    // profile holding an empty about bean is created and attached, so the write
                    // below has a target.
                    UserProfileBean userProfileBean = getUser().getComplete_profile_info();
                    if (userProfileBean == null) {
                        userProfileBean = new UserProfileBean();
                        userProfileBean.setAbout(new UserProfileAboutBean());
                        getUser().setComplete_profile_info(userProfileBean);
                    }
                    UserProfileAboutBean about = userProfileBean.getAbout();
                    // Reads the text box again at response time rather than reusing aboutMeStr.
                    about.setAbout_me(etAboutMe.getText().toString());
                    getUser().getComplete_profile_info().setAbout(about);
                    // Persists the updated user before notifying the host, so the next step sees
                    // the new text.
                    saveUser();
                    if (mOnInitUserProfileListener != null) {
                        mOnInitUserProfileListener.onCompletedProfileListener();
                    }
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Chooses between two offline messages depending on NetworkUtil's reachability
                    // check.
                    if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                        ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                    } else {
                        ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                    }
                }

                @Override
                public void onFinish(Call<UserProfileBean> call) {
                    super.onFinish(call);
                    // Closes the loading dialog once the call has ended.
                    loadingDialog.cancel();

                }

                @Override
                public void onError(BaseBean baseBean) {
                    // Falls back to a generic message when the error bean is null or its errmsg is
                    // empty.
                    if (baseBean == null || TextUtils.isEmpty(baseBean.getErrmsg())) {
                        ToastUtils.textToast(mContext, R.string.tips_something_wrong);
                    } else {
                        ToastUtils.textToast(mContext, baseBean.getErrmsg());
                    }
                }
            });
        }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because the progress dialog and the error toasts use mContext.
        mContext = getContext();
        //通过activity获得键盘管理器
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        // newInstance always sets arguments, so for fragments built that way the bean is read and
        // the progress dialog is created here.
        if (getArguments() != null) {
            aboutBean = (UserProfileAboutBean) getArguments().getSerializable("arg_user_profile_about_bean");
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete_profile_taurus, container, false);
        // Makes the root fill its parent in both directions, whatever the inflated layout
        // declares.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Prefills only non-empty saved text and otherwise keeps the layout's default.
        if (aboutBean != null && !TextUtils.isEmpty(aboutBean.getAbout_me())) {
            etAboutMe.setText(aboutBean.getAbout_me());
        }
    }

    /**
     * Callback run when the agreement dialog's accept button is pressed.
     */
    public interface AgreementListener {
        void agree();
    }

    /**
     * Builds a message in which the service-agreement and privacy-policy labels inside
     * label_accept_agreement_content become clickable spans. The span bounds come from indexOf, so
     * each label must appear word for word in the message string.
     */
    private void showAgreementDialog(final AgreementListener agreementListener) {
        String agreementTips = ViewUtils.getString(R.string.label_accept_agreement_content);
        final SpannableString sp = new SpannableString(agreementTips);
        String serviceAgreement = ViewUtils.getString(R.string.label_service_agreement);
        String privacyPolicy = ViewUtils.getString(R.string.label_Privacy_Policy);
        sp.setSpan(new Clickable(onServiceAgreementClick, ViewUtils.getColor(R.color.colorPrimary), true), agreementTips.indexOf(serviceAgreement), agreementTips.indexOf(serviceAgreement) + serviceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new Clickable(onPrivacyPolicyClick, ViewUtils.getColor(R.color.colorPrimary), true), agreementTips.indexOf(privacyPolicy), agreementTips.indexOf(privacyPolicy) + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showAgreementDialog = new CustomAlertDialog(mActivity).builder()
                .setTitle(ViewUtils.getString(R.string.label_accept_service_agreement))
                .setCanceledOnTouchOutside(true)
                .setMsg(sp)
                .setContentHighColor(0)
                .setPositiveButton(R.string.label_accept_it, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records acceptance before continuing, so later saves skip the dialog.
                        ServiceAgreementCache.saveWriteAboutShowAgreementCache();
                        showAgreementDialog.dismiss();
                        if (agreementListener != null) {
                            agreementListener.agree();
                        }
                    }
                })
                .setNegativeButton(R.string.label_not_accept_it, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAgreementDialog.dismiss();
                    }
                })
                .setCancelable(false);
        showAgreementDialog.show();
    }

    /**
     * Opens the "Settings" page with extra_target_page 274 and target_tab 272; the privacy-policy
     * listener below differs only in using tab 273.
     */
    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);
            openPage("Settings", bundle);
        }
    };
    protected View.OnClickListener onPrivacyPolicyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 273);
            openPage("Settings", bundle);
        }
    };

    @Override
    @OnClickEvent(ids = {"etAboutMe","btnSave"})
    public void onClickEvent(View view) {
        if (view.getId() == R.id.btnSave) {
            saveBtnClick();
        }
    }

    @Override
    public void onDetach() {
        // Clearing the listener and cancelling the call keep a late reply from reaching a detached
        // host.
        mOnInitUserProfileListener = null;
        if (updateProfileCall != null) {
            updateProfileCall.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Repeats the cleanup from onDetach.
        mOnInitUserProfileListener = null;
        if (updateProfileCall != null) {
            updateProfileCall.cancel();
        }
        super.onDestroy();
    }
}
