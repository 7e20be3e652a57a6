package com.norrovel.dating.basic.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证当前的手势密码：依次点 3x3 的点，确定后与保存的图案比较。
 * 取消对话框时发 CancelPatternDialogEvent，手势密码保持开启
 */
public class ClearPatternDialog extends Dialog {

    public interface OnRequestResultCallback {
        void onSuccess();

        void onFailed();
    }

    @BindViewById
    private TextView tvPatternTitle;
    @BindViewById
    private GridLayout glPatternCells;

    private final LockPatternUtils lockPatternUtils;
    private final List<Integer> pattern = new ArrayList<>();
    private OnRequestResultCallback callback;
    private int titleRes = R.string.label_draw_pattern;

    public ClearPatternDialog(Context context) {
        super(context);
        lockPatternUtils = new LockPatternUtils(context);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventUtils.post(new CancelPatternDialogEvent());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_pattern);
        MasonViewUtils.getInstance(getContext()).inject(this, getWindow().getDecorView());
        tvPatternTitle.setText(titleRes);
        for (int i = 0; i < 9; i++) {
            final int cell = i;
            TextView dot = new TextView(getContext());
            dot.setText("\u25CB");
            dot.setTextSize(32);
            dot.setPadding(24, 8, 24, 8);
            dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pattern.contains(cell)) {
                        pattern.add(cell);
                        ((TextView) v).setText("\u25CF");
                    }
                }
            });
            glPatternCells.addView(dot);
        }
    }

    @Override
    public void setTitle(int titleId) {
        titleRes = titleId;
        if (tvPatternTitle != null) {
            tvPatternTitle.setText(titleId);
        }
    }

    public void setOnRequestResultCallback(OnRequestResultCallback callback) {
        this.callback = callback;
    }

    @OnClickEvent(ids = "tvPatternConfirm")
    public void onConfirmClick(View view) {
        boolean right = lockPatternUtils.checkPattern(pattern);
        dismiss();
        if (callback != null) {
            if (right) {
                callback.onSuccess();
            } else {
                callback.onFailed();
            }
        }
    }
}
