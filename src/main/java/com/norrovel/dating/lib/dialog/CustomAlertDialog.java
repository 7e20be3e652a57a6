/*
 * Builds a one-off alert dialog through chained setters. builder() must run first: it inflates the
 * layout, looks up the title, message and two buttons, and creates the Dialog. Every setter and
 * show() dereferences those fields, so calling them earlier throws a NullPointerException. Each
 * text setter also makes its view visible, and the int overloads resolve a string resource and
 * delegate to the String or CharSequence version.
 */
package com.norrovel.dating.lib.dialog;

import android.text.method.LinkMovementMethod;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * 提示对话框：标题、内容、确定和取消按钮，没有设置的部分不显示
 */
public class CustomAlertDialog {

    private final Context mContext;
    /**
     * Null until builder() runs; isShowing is the only member that checks for that.
     */
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private Button btnPositive;
    private Button btnNegative;

    public CustomAlertDialog(Context context) {
        mContext = context;
    }

    public CustomAlertDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_alert, null);
        tvTitle = view.findViewById(R.id.tvAlertTitle);
        tvMsg = view.findViewById(R.id.tvAlertMsg);
        btnPositive = view.findViewById(R.id.btnAlertPositive);
        btnNegative = view.findViewById(R.id.btnAlertNegative);
        dialog = new Dialog(mContext);
        dialog.setContentView(view);
        return this;
    }

    public CustomAlertDialog setTitle(int resId) {
        return setTitle(mContext.getString(resId));
    }

    public CustomAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(int resId) {
        // getString returns a plain String, so a message taken from a resource carries no spans or
        // links; pass a CharSequence to keep them.
        return setMsg(mContext.getString(resId));
    }

    public CustomAlertDialog setMsg(CharSequence msg) {
        tvMsg.setText(msg);
        tvMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CustomAlertDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(mContext.getString(resId), listener);
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPositive, text, listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(resId), listener);
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNegative, text, listener);
        return this;
    }

    /**
     * Both buttons share this wiring: a tap always dismisses the dialog first and then calls the
     * listener, if any, with the tapped button, so a null listener gives a plain close button.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 内容中链接的点击高亮颜色；内容里的链接可以点击
     */
    public CustomAlertDialog setContentHighColor(int color) {
        // Takes a color value, not a resource id, unlike setTitleColor; it has an effect only if
        // the message holds link spans, as set through setMsg(CharSequence).
        tvMsg.setHighlightColor(color);
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /** 标题的颜色（颜色资源） */
    public CustomAlertDialog setTitleColor(int colorRes) {
        // colorRes is a color resource id resolved against the context, not a color value.
        tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    /** 只有一个按钮时，按钮占满一行 */
    public CustomAlertDialog setIsThemeSingleButton(boolean single) {
        // false changes nothing, so this can't bring back a hidden positive button; a later
        // setPositiveButton makes it visible again.
        if (single) {
            btnPositive.setVisibility(View.GONE);
        }
        return this;
    }
}
