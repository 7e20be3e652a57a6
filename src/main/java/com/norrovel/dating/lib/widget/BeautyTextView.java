package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 设置页的一行文字，背景随在组中的位置变化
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
}
