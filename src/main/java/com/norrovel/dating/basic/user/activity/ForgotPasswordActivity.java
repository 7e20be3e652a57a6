package com.norrovel.dating.basic.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * 忘记密码：填注册邮箱，服务器把重设密码的邮件发过去。布局由子类的 BindLayoutById 给出
 */
public class ForgotPasswordActivity extends ToolbarActivity implements ActivityIntentConfig {

    @BindViewById
    protected EditText etEmail;
    @BindViewById
    protected Button btnSave;

    private String intentUsername;
    private Call<BaseBean> call;
    private CustomProgressDialog loadingDialog;

    @Override
    protected void getExtraData() {
        intentUsername = getIntent().getStringExtra(ACTIVITY_INTENT_USERNAME);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_forgot_password);
    }

    @Override
    protected void initUI() {
        // 登录页填的是邮箱时预填
        if (StringUtils.emailFormat(intentUsername)) {
            etEmail.setText(intentUsername.trim());
        }
    }

    @OnClickEvent(ids = {"btnSave"})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            sendResetMail();
        }
    }

    private void sendResetMail() {
        final String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email)), ToastUtils.TOAST_LEVEL_FAIL);
            return;
        }
        if (!StringUtils.emailFormat(email)) {
            ToastUtils.textToast(R.string.tips_email_format_invalid, ToastUtils.TOAST_LEVEL_FAIL);
            return;
        }
        closeKeyBoard();
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        call = RestClient.forgotPassword(email);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean body) {
                new CustomAlertDialog(mActivity).builder()
                        .setTitle(R.string.label_forgot_password)
                        .setMsg(ViewUtils.getString(R.string.tips_reset_password_sent, email))
                        .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(baseBean.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.textToast(R.string.request_failed, ToastUtils.TOAST_LEVEL_FAIL);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
