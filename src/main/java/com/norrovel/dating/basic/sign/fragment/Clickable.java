/*
 * ClickableSpan that forwards taps to a View.OnClickListener and paints its text in a fixed color,
 * with an optional underline.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class Clickable extends ClickableSpan  {
    private final View.OnClickListener mListener;
    private boolean isShowUnderline;
    private int color;
    public Clickable(View.OnClickListener listener,int color, boolean isShowUnderline) {
        mListener = listener;
        this.color = color;
        this.isShowUnderline = isShowUnderline;
    }

    @Override
    public void onClick(View v) {
        mListener.onClick(v);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(isShowUnderline);
        ds.setColor(color);
    }
}
