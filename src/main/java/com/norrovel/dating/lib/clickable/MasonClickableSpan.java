/*
 * Styles a stretch of text with a fixed color and optional underline, and forwards taps to a
 * listener given at construction. getSpannableString appends the clickable text to leading text
 * and covers only the appended part.
 */
package com.norrovel.dating.lib.clickable;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字：颜色、是否带下划线、点击回调
 */
public class MasonClickableSpan extends ClickableSpan {

    public interface OnClickListener {
        void onClick(View widget);
    }

    private final int color;
    private final boolean underline;
    private final OnClickListener listener;

    public MasonClickableSpan(int color, boolean underline, OnClickListener listener) {
        this.color = color;
        this.underline = underline;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener is allowed: the span is still drawn styled, but taps do nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    /**
     * text 后面接上可点击的 spanText
     */
    public static SpannableString getSpannableString(String text, String spanText, MasonClickableSpan span) {
        SpannableString spannable = new SpannableString(text + spanText);
        // The span runs from text.length() to the end, e.g. "Agree to " plus "Terms" marks
        // characters 9 to 14; EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is
        // inserted at either edge.
        spannable.setSpan(span, text.length(), text.length() + spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
