/*
 * A three-button dialog built in two steps: the constructor only stores the context, and builder
 * inflates the layout, finds the upgrade, verify and cancel buttons and creates the Dialog. The
 * button setters and show and dismiss all use those fields, so builder must run first or they
 * throw. Each setter returns this, so calls can be chained.
 */
package com.norrovel.dating.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.message.R;

/**
 * 免费会员发消息时的选择：升级、认证照片或取消
 */
public class UnlockFeaturesDialog {

    private final Context mContext;
    private Dialog dialog;
    private TextView btnUpgrade, btnVerify, btnCancel;

    public UnlockFeaturesDialog(Context context) {
        mContext = context;
    }

    public UnlockFeaturesDialog builder() {
        // Inflated with no parent, since the Dialog becomes its container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_unlock_features, null);
        btnUpgrade = view.findViewById(R.id.btnUnlockUpgrade);
        btnVerify = view.findViewById(R.id.btnUnlockVerify);
        btnCancel = view.findViewById(R.id.btnUnlockCancel);
        // The dialog is created here, so a second builder call replaces both the dialog and the
        // button references.
        dialog = new Dialog(mContext);
        dialog.setContentView(view);
        return this;
    }

    public UnlockFeaturesDialog setUpgradeButton(int resId, View.OnClickListener listener) {
        return setButton(btnUpgrade, resId, listener);
    }

    public UnlockFeaturesDialog setVerifyButton(int resId, View.OnClickListener listener) {
        return setButton(btnVerify, resId, listener);
    }

    public UnlockFeaturesDialog setCancelButton(int resId, View.OnClickListener listener) {
        return setButton(btnCancel, resId, listener);
    }

    private UnlockFeaturesDialog setButton(TextView button, int resId, View.OnClickListener listener) {
        // resId must be a string resource, and nothing here dismisses the dialog on a click; the
        // listener decides that.
        button.setText(resId);
        button.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
