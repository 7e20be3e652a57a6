/*
 * Collects a typed comment for the last leaving reason and then runs the parent's
 * disable-or-delete flow. It inherits initUI, getExtraData and showDeleteAccountDialog, so
 * reasonsArray, the action sheet items and the forwarded password are all prepared by the parent's
 * code.
 */
package com.norrovel.dating.basic.settings.activity;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_setting_delete_account_other")
public class SettingDeleteAccountOtherActivity extends SettingDeleteAccountActivity {

    @BindViewById
    private EditText etContent;

    @BindViewById
    private TextView tvSubmit;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity),
            PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(ViewUtils.getString(R.string.label_other));
    }

    @OnClickEvent(ids = "tvSubmit")
    public void onClickEvent(View v) {
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.tvSubmit) {
            // Fixed index 5 is the same reason the parent routes to this screen, so the array
            // needs at least six entries.
            leavingReason = reasonsArray[5];
            // This gives the code "32".
            leavingCode = (int) Math.pow(2, 5) + "";
            // Only this screen sets a comment; choosing disable in the action sheet still blanks
            // it.
            comment = etContent.getText().toString();

            showDeleteAccountDialog();
        }
    }


}
