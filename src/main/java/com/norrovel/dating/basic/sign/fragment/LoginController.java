package com.norrovel.dating.basic.sign.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

/**
 * 登录界面的基类：读参数、监听输入、账号密码登录，登录成功保存用户、启动 IM 登录并进入主界面
 */
public abstract class LoginController extends BaseFragment implements TextView.OnEditorActionListener, ActivityIntentConfig {

    public static final String ACACHE_USER_NAME = "acache_user_name";

    protected boolean isAccountRight = false;
    protected boolean isPassRight = false;
    protected boolean isLoginError = false;
    protected String loginType;
    protected String openFrom;
    /**
     * 传入的用户名，bindView 用它预填账号
     */
    protected String username;
    /**
     * 最近一次提交登录的账号，联系客服时预填
     */
    protected String loginAccount;

    protected CustomProgressDialog loadingDialog;
    protected Call<UserBean> loginCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            loginType = args.getString("login_type");
            openFrom = args.getString("extra_open_from");
            username = args.getString("loginUsername");
        }
    }

    @Override
    protected void viewCreated(android.view.View view, Bundle savedInstanceState) {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        bindView();
    }

    /**
     * 把输入框的变化交给 onTextChanged，输入完成后账号（0）交给 afterAccountTextChanged、密码（1）交给 afterPassTextChanged
     */
    public class CustomTextWatcher {
        public CustomTextWatcher(EditText et, final int type) {
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    LoginController.this.onTextChanged(type, s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (type == 0) {
                        afterAccountTextChanged(editable);
                    } else {
                        afterPassTextChanged(editable);
                    }
                }
            });
        }
    }

    /**
     * 账号或密码为空时提示并停下；否则带推送 token 登录
     */
    protected void httpLogin(final String account, final String password) {
        loginAccount = account;
        if (TextUtils.isEmpty(account)) {
            isAccountRight = false;
            onAccountInvalid(ViewUtils.getString(R.string.tips_username_request));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            isPassRight = false;
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.Password)));
            onPasswordError();
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RestClient.getFirebaseToken(new RestClient.OnGetTokenSuccessListener() {
            @Override
            public void getTokenSuccess(String token) {
                loginCall = RestClient.login(account, password, token);
                loginCall.enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean result) {
                        isLoginError = false;
                        result.setPassword(password);
                        saveUser(result);
                        ACache.get(mContext).put(ACACHE_USER_NAME, account);
                        displayUIOnLoginSuccess(result.getUsername());
                        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
                        boolean usePattern = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                        ActivityUtils.getInstance().openPageMain(mContext, true, usePattern);
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // 101 账号不存在，102 密码错误，107 账号已停用
                        String code = baseBean.getErrcode();
                        String msg = TextUtils.isEmpty(baseBean.getErrmsg()) ? ViewUtils.getString(R.string.request_failed) : baseBean.getErrmsg();
                        if ("101".equals(code)) {
                            isAccountRight = false;
                            onAccountInvalid(msg);
                        } else if ("102".equals(code)) {
                            showErrorPrompt(msg);
                            onPasswordError();
                        } else if ("107".equals(code)) {
                            showErrorPrompt(ViewUtils.getString(R.string.tips_account_disabled));
                        } else {
                            showErrorPrompt(msg);
                        }
                        onShowErrorPrompt();
                        onLoginError();
                        displayUIOnLoginError();
                    }

                    @Override
                    public void onFailure(Call<UserBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showErrorPrompt(R.string.request_failed);
                        onLoginError();
                        displayUIOnLoginError();
                    }

                    @Override
                    public void onFinish(Call<UserBean> call) {
                        super.onFinish(call);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    protected void closeKeyBoard() {
        if (mActivity != null) {
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        }
    }

    /**
     * 联系客服：要求填邮箱，用最近提交的账号预填
     */
    protected void onFeedbackClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ACTIVITY_INTENT_IS_EMAIL_REQUESTED, true);
        bundle.putString(ACTIVITY_INTENT_USERNAME, loginAccount);
        openPage(ACTIVITY_INTENT_FEEDBACK, bundle);
    }

    protected void onForgotPasswordClick(String account) {
        Bundle bundle = new Bundle();
        bundle.putString(ACTIVITY_INTENT_USERNAME, account);
        openPage(ACTIVITY_INTENT_FORGOT_PSW, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResult();
    }

    @Override
    public void onDestroy() {
        if (loginCall != null) {
            loginCall.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    protected abstract void afterAccountTextChanged(Editable editable);

    protected abstract void afterPassTextChanged(Editable editable);

    protected abstract void onActivityResult();

    protected abstract void onShowErrorPrompt();

    protected abstract void onAccountInvalid(String totalMessage);

    protected abstract void onPasswordError();

    protected abstract void displayUIOnLoginSuccess(String username);

    protected abstract void displayUIOnLoginError();

    protected abstract void onLoginError();

    /**
     * 别处改了用户名，填入后重新登录
     */
    protected abstract void onUsernameChanged(String username);

    protected abstract void onTextChanged(int id, CharSequence s, int start, int before, int count);

    /**
     * 设置输入框
     */
    protected abstract void bindView();
}
