package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 选项的显示框：有内容时显示内容，没有时显示提示（hint）
 */
public class BeautyTextView extends AppCompatTextView {

    public BeautyTextView(Context context) {
        super(context);
    }

    public BeautyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param isError 为 true 时标红
     * @return 内容是否为空
     */
    public boolean showContent(String content, boolean isError) {
        boolean isNone = TextUtils.isEmpty(content);
        setText(isNone ? "" : content);
        setError(isError ? getHint() : null);
        return isNone;
    }
}
