/*
 * A vertical block that inflates its content text, edit entry and divider once in the constructor
 * and keeps references to them; callers then set the text and toggle the edit entry and divider
 * through the setters.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * 资料里的一段文字（自我介绍）：内容、编辑入口和底部分隔线
 */
public class MyProfileBasicInfoLayout extends LinearLayout {

    private final TextView tvContent;
    private final View tvEdit;
    private final View divider;

    public MyProfileBasicInfoLayout(Context context) {
        this(context, null);
    }

    public MyProfileBasicInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching the inflated views to this layout makes them its children, so the findViewById
        // calls below find them; if the layout lacks these ids, the fields are null and the
        // setters throw.
        LayoutInflater.from(context).inflate(R.layout.layout_my_profile_basic_info, this, true);
        tvContent = findViewById(R.id.tvBasicInfoContent);
        tvEdit = findViewById(R.id.tvBasicInfoEdit);
        divider = findViewById(R.id.vBasicInfoDivider);
    }

    /** 显示编辑入口 */
    public void setTvEdit(boolean editable) {
        tvEdit.setVisibility(editable ? VISIBLE : GONE);
    }

    /** 内容为空时显示默认的提示 */
    public void setTvContent(String content) {
        if (TextUtils.isEmpty(content)) {
            // Both null and an empty string fall back to the default string resource.
            tvContent.setText(R.string.mustache_data_default_value);
        } else {
            tvContent.setText(content);
        }
    }

    public void setDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }
}
