/*
 * Shows an age-range picker in a themed dialog and reports the chosen range. The constructor
 * inflates the layout and wires both buttons, so the dialog is ready once built, and a listener
 * may be set any time before the OK tap.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.widget.CustomAgePicker;

/**
 * 选年龄范围：确定后把最小和最大年龄交给监听
 */
public class AgePickerDialog extends Dialog {

    public interface onAgeSetListner {
        void onAgeSet(CustomAgePicker customAgePicker, int minage, int maxage);
    }

    public final CustomAgePicker mAgePicker;
    private onAgeSetListner listener;

    public AgePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_age_picker);
        mAgePicker = findViewById(R.id.agePicker);
        findViewById(R.id.btnAgeOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ages are read from the picker at tap time; with no listener the tap only
                // closes the dialog.
                if (listener != null) {
                    listener.onAgeSet(mAgePicker, mAgePicker.getCurrentLowAgeValue(), mAgePicker.getCurrentHighAgeValue());
                }
                dismiss();
            }
        });
        findViewById(R.id.btnAgeCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling the listener, so the caller hears nothing.
                dismiss();
            }
        });
    }

    public void setOnAgeSetListener(onAgeSetListner listener) {
        this.listener = listener;
    }
}
