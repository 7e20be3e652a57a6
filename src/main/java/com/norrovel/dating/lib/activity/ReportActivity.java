/*
 * Lets the user pick one reason from the strings passed in and send a report with an optional
 * trimmed note. Extras are read in getExtraData before the layout is set, the radio buttons are
 * built in initUI, and sending disables the button and shows a progress dialog until the request
 * finishes. On success ReportSuccessEvent carries the report type and user id and the screen
 * closes; on error or network failure a toast appears and the user can send again.
 */
package com.norrovel.dating.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * 举报会员（页面 "ActivityReport"）：extras "user_profile_id"、"reportList"（原因选项）、
 * "reportType"（profile、profileImage、message）；选一个原因，可补充说明，发送成功后发
 * ReportSuccessEvent 并关闭
 */
@BindLayoutById(layoutId = "activity_report")
public class ReportActivity extends ToolbarActivity {

    @BindViewById
    private RadioGroup rgReason;
    @BindViewById
    private EditText etContent;
    @BindViewById
    private Button btnSend;

    /**
     * All three stay null when the intent has no extras; a null reportList leaves the group empty,
     * so no reason can be chosen and pressing send only shows the choose-a-reason toast.
     */
    private String userId;
    private String reportType;
    private String[] reportList;
    private CustomProgressDialog progressDialog;
    private Call<BaseBean> reportCall;

    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("user_profile_id");
            reportType = bundle.getString("reportType");
            reportList = bundle.getStringArray("reportList");
        }
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_report);
    }

    @Override
    protected void initUI() {
        if (reportList == null) {
            return;
        }
        for (int i = 0; i < reportList.length; i++) {
            RadioButton button = new RadioButton(mContext);
            // Each button needs its own id for RadioGroup to keep the choice exclusive and for
            // getReason to find it again.
            button.setId(View.generateViewId());
            button.setText(reportList[i]);
            rgReason.addView(button);
        }
    }

    /** The chosen reason's text, or null. */
    private String getReason() {
        int checkedId = rgReason.getCheckedRadioButtonId();
        if (checkedId == View.NO_ID) {
            return null;
        }
        // The reason sent is the button's visible text, the string from reportList, not its index.
        return ((RadioButton) rgReason.findViewById(checkedId)).getText().toString();
    }

    @OnClickEvent(ids = {"btnSend"})
    @Override
    public void onClick(View v) {
        String reason = getReason();
        if (reason == null) {
            ToastUtils.textToast(mContext, R.string.report_choose_reason);
            return;
        }
        // Blocks a second request while one is in flight; onFinish turns the button back on.
        btnSend.setEnabled(false);
        progressDialog = new CustomProgressDialog(mContext);
        progressDialog.show();
        // The note is trimmed, so input of only spaces is sent as an empty string.
        reportCall = RestClient.report(userId, reportType, reason, etContent.getText().toString().trim());
        reportCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                EventUtils.post(new ReportSuccessEvent(reportType, userId));
                finish();
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.textToast(mContext, R.string.network_offline_msg);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
                btnSend.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a report still pending when the screen is destroyed.
        if (reportCall != null) {
            reportCall.cancel();
        }
    }
}
