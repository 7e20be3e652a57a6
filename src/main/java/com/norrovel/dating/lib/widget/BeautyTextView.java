/*
 * Text row used in settings or as the display box of a picker, with the hint serving as the title.
 * showContent writes the text and the error state. The three-argument form first switches the
 * title and content to the normal colors when active is true, then delegates to it.
 */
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
        // Null and empty content both clear the text, so the hint shows instead.
        setText(isNone ? "" : content);
        // The error message is the hint text itself; false clears any earlier error.
        setError(isError ? getHint() : null);
        return isNone;
    }

    /**
     * @param active 为 true 时标题和内容用正常颜色（已选过）
     */
    public boolean showContent(String content, boolean isError, boolean active) {
        // Colors are only set here and never restored when active is false, so a row once shown as
        // active keeps those colors.
        if (active) {
            setTitleColor(com.norrovel.dating.lib.R.color.theme_primary_text_color);
            setContentColor(com.norrovel.dating.lib.R.color.theme_secondary_text_color);
        }
        return showContent(content, isError);
    }

    /** 标题（hint）的颜色资源 */
    public void setTitleColor(int colorRes) {
        setHintTextColor(androidx.core.content.ContextCompat.getColor(getContext(), colorRes));
    }

    /** 内容的颜色资源 */
    public void setContentColor(int colorRes) {
        setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), colorRes));
    }

    /** 能否点击 */
    public void setEnableClick(boolean enable) {
        setEnabled(enable);
        // Both flags change, so a disabled row neither looks enabled nor takes clicks.
        setClickable(enable);
    }
}
