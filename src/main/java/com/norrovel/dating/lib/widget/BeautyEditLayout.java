/*
 * Profile row inflated from layout_beauty_edit: the title is read once from the belTitle attribute
 * and the content is set at runtime. showContent sets the text and the row's visibility together,
 * so a caller can hide the whole row when there is no value.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * 资料的一行：左边标题（属性 belTitle），右边内容
 */
public class BeautyEditLayout extends LinearLayout {

    private final TextView tvTitle;
    private final TextView tvContent;

    public BeautyEditLayout(Context context) {
        this(context, null);
    }

    public BeautyEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this layout, so findViewById
        // below finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_edit, this, true);
        tvTitle = findViewById(R.id.tvBeautyTitle);
        tvContent = findViewById(R.id.tvBeautyContent);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BeautyEditLayout);
        // A missing attribute gives null, which shows as empty text.
        tvTitle.setText(a.getString(R.styleable.BeautyEditLayout_belTitle));
        a.recycle();
    }

    /** 显示内容；visible 为 false 时藏起整行 */
    public void showContent(String content, boolean visible) {
        tvContent.setText(content);
        // GONE takes the row out of layout, so the rows below move up.
        setVisibility(visible ? VISIBLE : GONE);
    }

    public String getContent() {
        return tvContent.getText().toString();
    }

    /** 内容可否换行 */
    public void setSingleLine(boolean singleLine) {
        tvContent.setSingleLine(singleLine);
    }

    /** 内容靠右对齐 */
    public void setTvContentGravity() {
        tvContent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    }
}
