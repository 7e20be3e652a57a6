/*
 * A strip holding one inner row of icon, spinner and text, all built in the constructor, with the
 * row hidden at first. show sets the text, picks which of the icon and spinner appear, and reveals
 * both the row and this view. setTheme only recolors the row's background. The getters hand out
 * the inner views so callers can style them further.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面顶部的一行提示：图标（或转圈）加文字
 */
public class TopReminder extends LinearLayout {

    private final LinearLayout content;
    private final ImageView icon;
    private final ProgressBar progress;
    private final TextView textView;

    public TopReminder(Context context) {
        this(context, null);
    }

    public TopReminder(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        textView = new TextView(context);
        content.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the text all the space left after the icon and spinner.
        content.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The row stays hidden until the first show call.
        content.setVisibility(GONE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 1 提示（黄），2 正常（灰），3 连接中（红） */
    public void setTheme(int theme) {
        // Themes 3 and 1 each get their own tint; every other value, including 2, gets the grey.
        content.setBackgroundColor(theme == 3 ? Color.parseColor("#FFE5E5") : theme == 1 ? Color.parseColor("#FFF6D5") : Color.parseColor("#F2F2F2"));
    }

    public void show(String text) {
        // Default form: icon shown and spinner hidden.
        show(text, true, false);
    }

    /**
     * @param showIcon    显示图标
     * @param showLoading 显示转圈
     */
    public void show(String text, boolean showIcon, boolean showLoading) {
        textView.setText(text);
        icon.setVisibility(showIcon ? VISIBLE : GONE);
        progress.setVisibility(showLoading ? VISIBLE : GONE);
        content.setVisibility(VISIBLE);
        // Both the row and this outer view are made visible, since either may be hidden.
        setVisibility(VISIBLE);
    }

    public View getContent() {
        return content;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getIcon() {
        return icon;
    }
}
