package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 一行文字：设置页中背景随在组中的位置变化；作为选项的显示框时有内容显示内容，没有时显示提示（hint）
 */
public class BeautyTextView extends AppCompatTextView {

    public BeautyTextView(Context context) {
        super(context);
    }

    public BeautyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param type 4 一组的最后一行，5 一组的第一行，其他为单独一行
     */
    public void setBackgroundType(int type) {
        RowBackground.apply(this, type);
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
