/*
 * Collects a support message and, when the launching intent asks for it, a contact email, then
 * posts both to the server. The intent decides whether the email field is shown and may prefill
 * it. Two text watchers keep three validation flags current, and the send menu action checks those
 * flags before a further trimmed-content check. A valid send shows a cancelable progress dialog
 * while the call runs, then a confirmation dialog that closes the screen. A call still in flight
 * is cancelled when the screen is destroyed.
 */
package com.norrovel.dating.basic.user.activity.virgo;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.EmailAutoCompleteTextView;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_feedback_virgo")
public class FeedbackActivityVirgo extends ToolbarActivity implements ActivityIntentConfig {

    @BindViewById
    private EmailAutoCompleteTextView etEmail;
    @BindViewById
    private EditText etSuggestion;

    /*传入的用户名，用于预填Email*/
    private String intentUsername;
    /*是否需要Feedback请求Email*/
    private boolean isEmailRequested = false;
    /**
     * The flags below are refreshed by updateInputFlags, which runs at the end of initUI (for the
     * prefilled email) and when either field's text changes.
     */
    private boolean isEmailRight;
    /*除Email之外，是否输入了内容*/
    private boolean isContentRight;
    /*输入不是合法的Email格式*/
    private boolean isEmailInvalid;

    /**
     * Kept so onDestroy can cancel a request still in flight; each send replaces it.
     */
    private Call<BaseBean> call;
    private CustomProgressDialog loadingDialog = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback_virgo, menu);
        // Returning true makes the inflated menu, with its send action, appear in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the send action is handled here; any other item falls through to the parent.
        if (id == R.id.action_send) {
            httpSendFeedback();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void httpSendFeedback() {
        // The flag checks come first, and each failure shows its own toast and focuses a field, so
        // no dialog or request starts for invalid input.
        if (!checkRequestField()) {
            return;
        }
        ScreenUtils.hideSoftKeyboardIfShow(this);
        Editable suggestion = etSuggestion.getText();
        // isContentRight only tests for emptiness, so whitespace is caught here: "   " passes
        // checkRequestField but trims to length 0 and shows the content-required toast.
        if (suggestion == null || suggestion.toString().trim().length() == 0) {
            ToastUtils.textToast(R.string.tips_feedback_content_request);
            return;
        }
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        // Backing out dismisses the dialog, but nothing here cancels the request, so it keeps
        // running.
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // The email field's text is sent whether or not the field is visible, so a prefilled
        // username goes with the suggestion even when no email was requested.
        call = RestClient.feedbackSuggestion(etEmail.getText().toString(), suggestion.toString());
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.textToast(R.string.network_unavailable);
            }

            @Override
            public void onSuccess(Call call, final BaseBean baseBean) {
                closeKeyBoard();
                final CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
                dialog.builder()
                        .setTitle(R.string.feedback_success_title)
                        .setMsg(R.string.feedback_success_content)
                        .setPositiveButton(R.string.OK, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The screen finishes only when OK is pressed, not as soon as the
                                // request succeeds.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                finish();
                            }
                        });
                dialog.show();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // The progress dialog is dismissed here, not in the success or failure handlers.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Server-reported errors show the message carried in the response body.
                ToastUtils.textToast(baseBean.getErrmsg());
            }
        });
    }

    private boolean checkRequestField() {
        if (isEmailRequested) {
            // Email rules apply only when the caller requested an email; otherwise an empty or
            // malformed email field is accepted.
            if (!isEmailRight || isEmailInvalid) {
                /* take care about the order */
                String toastContent = (!isEmailRight) ? ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email)) : (isEmailInvalid) ? ViewUtils.getString(R.string.tips_item_is_invalid, ViewUtils.getString(R.string.label_email)) : "";
                ToastUtils.textToast(toastContent, ToastUtils.TOAST_LEVEL_FAIL);
                etEmail.requestFocus();
                ScreenUtils.showSoftKeyboard(this);
                return false;
            }
        }

        // This flag comes from the watchers and treats whitespace-only text as content;
        // httpSendFeedback trims it afterwards.
        if (!isContentRight) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_describe_requested), ToastUtils.TOAST_LEVEL_FAIL);
            etSuggestion.requestFocus();
            ScreenUtils.showSoftKeyboard(this);
            return false;
        }
        return true;
    }

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are optional: without them the email stays hidden and intentUsername
            // stays null.
            isEmailRequested = intent.getBooleanExtra("is_email_requested", false);
            intentUsername = intent.getStringExtra("intent_username");
        }
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_contact_support);
    }

    @Override
    protected void initUI() {
        if (!isEmailRequested) {
            etEmail.setVisibility(View.GONE);
        } else {
            etEmail.setVisibility(View.VISIBLE);
        }

        // isEmpty guards against null before trim is called; " bob " is trimmed to "bob", and the
        // cursor is placed after its third character.
        if (!TextUtils.isEmpty(intentUsername) && !TextUtils.isEmpty(intentUsername.trim())) {
            etEmail.setText(intentUsername.trim());
            etEmail.setSelection(etEmail.getText().length());
        }

        // Both watchers recompute all three flags on any edit, so the flags follow the current
        // text of both fields.
        etSuggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //检查发送按钮
                updateInputFlags();
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //检查发送按钮
                updateInputFlags();
            }
        });
        // Without this call, a prefilled email that is never edited would leave isEmailRight
        // false, and checkRequestField would reject it.
        updateInputFlags();
    }

    /**
     * Recomputes the validation flags from the current field text; it touches no menu item.
     */
    private void updateInputFlags() {
        // This is a plain emptiness test, so a single space counts as content here.
        isContentRight = !TextUtils.isEmpty(etSuggestion.getText().toString());
        String strEmail = etEmail.getText().toString();
        isEmailRight = !TextUtils.isEmpty(strEmail);
        // This is computed independently of isEmailRight, so an empty string may set both flags at
        // once; checkRequestField orders its messages for that case.
        isEmailInvalid = !StringUtils.emailFormat(strEmail);
    }

    @Override
    protected void onDestroy() {
        // Cancels a request still in flight and hides the progress dialog before the screen goes
        // away.
        if (call != null) {
            call.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
