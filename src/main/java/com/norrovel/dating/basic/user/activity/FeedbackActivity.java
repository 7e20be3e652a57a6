package com.norrovel.dating.basic.user.activity;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import retrofit2.Call;

/**
 * 联系客服：邮箱（要求时必填）和反馈内容，发送成功后关闭。布局由子类的 BindLayoutById 给出
 */
public class FeedbackActivity extends ToolbarActivity implements ActivityIntentConfig {

    @BindViewById
    protected EditText etEmail;
    @BindViewById
    protected EditText etSuggestion;

    private boolean isEmailRequested;
    private String intentUsername;
    private Call<BaseBean> call;
    private CustomProgressDialog loadingDialog;

    @Override
    protected void getExtraData() {
        isEmailRequested = getIntent().getBooleanExtra(ACTIVITY_INTENT_IS_EMAIL_REQUESTED, false);
        intentUsername = getIntent().getStringExtra(ACTIVITY_INTENT_USERNAME);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_contact_support);
    }

    @Override
    protected void initUI() {
        etEmail.setVisibility(isEmailRequested ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(intentUsername) && !TextUtils.isEmpty(intentUsername.trim())) {
            etEmail.setText(intentUsername.trim());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback_virgo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            sendFeedback();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendFeedback() {
        String email = etEmail.getText().toString().trim();
        String content = etSuggestion.getText().toString().trim();
        if (isEmailRequested && TextUtils.isEmpty(email)) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email)), ToastUtils.TOAST_LEVEL_FAIL);
            return;
        }
        if (isEmailRequested && !StringUtils.emailFormat(email)) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_invalid, ViewUtils.getString(R.string.label_email)), ToastUtils.TOAST_LEVEL_FAIL);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.textToast(R.string.tips_feedback_content_request, ToastUtils.TOAST_LEVEL_FAIL);
            return;
        }
        closeKeyBoard();
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        call = RestClient.feedbackSuggestion(email, content);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean body) {
                ToastUtils.textToast(R.string.feedback_success_content, ToastUtils.TOAST_LEVEL_SUCCESS);
                finish();
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(baseBean.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.textToast(R.string.network_unavailable, ToastUtils.TOAST_LEVEL_FAIL);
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
