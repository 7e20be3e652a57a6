/*
 * Builds ready-made confirm dialogs on CustomAlertDialog's builder chain and returns them without
 * calling show. Each positive button carries its own action, and each negative cancel button is
 * given a null listener.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;

/**
 * 常用的提示框
 */
public class CustomAlertDialogUtil {

    /**
     * 资料隐藏时用不了的功能：确定后取消隐藏，再执行 runnable（可为 null）
     */
    public static CustomAlertDialog getOpenProfileDialog(final Context context, final Runnable runnable) {
        return new CustomAlertDialog(context).builder()
                .setPositiveButton(R.string.label_open_profile, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hide-to-all is turned off before the runnable runs, so the follow-up
                        // action already sees the profile as visible. Only this switch changes;
                        // the other privacy switches keep their values.
                        LockSharedpreferences.saveHideToAll(context, false);
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                })
                .setNegativeButton(R.string.label_cancel, null);
    }

    /**
     * 金卡会员才有的功能：升级打开付费页，payItFrom 为来源
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, final String payItFrom) {
        return new CustomAlertDialog(context).builder()
                .setMsg(R.string.label_gold_feature_tip)
                .setPositiveButton(R.string.label_upgrade, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The source reaches the "Upgrade" page under the key "masonPayItFrom".
                        bundle.putString("masonPayItFrom", payItFrom);
                        CorePageManager.getInstance().openPage(context, "Upgrade", bundle, 0);
                    }
                })
                .setNegativeButton(R.string.label_cancel, null);
    }

    /**
     * 发消息要升级：升级打开付费页，payItFrom 为来源
     */
    public static CustomAlertDialog getGoldenMessageUpgradeDialog(final Context context, final String payItFrom) {
        // Reuses the upgrade dialog, including its upgrade button and source, and calls setMsg
        // again with the message-specific text after the gold feature text was set.
        return getGoldenUpgradeDialog(context, payItFrom).setMsg(R.string.chat_upgrade_to_message);
    }

    /**
     * 已拉黑的会员：确定后执行 listener（解除拉黑）
     */
    public static CustomAlertDialog getUnblockedDialog(final Context context, final View.OnClickListener listener) {
        // The caller's listener does the unblocking; this dialog only wires it to the unblock
        // button.
        return new CustomAlertDialog(context).builder()
                .setMsg(R.string.label_unblock_tip)
                .setPositiveButton(R.string.label_unblock, listener)
                .setNegativeButton(R.string.label_cancel, null);
    }
}
