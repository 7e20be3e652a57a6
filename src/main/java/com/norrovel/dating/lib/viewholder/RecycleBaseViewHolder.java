/*
 * Row holder whose constructor runs MasonViewUtils.inject on itself, so annotated fields are set
 * before the subclass constructor body runs; a subclass field initializer would overwrite them.
 */
package com.norrovel.dating.lib.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * 列表行：构造时按字段名注入控件和点击事件
 */
public class RecycleBaseViewHolder extends RecyclerView.ViewHolder {

    public RecycleBaseViewHolder(View itemView) {
        super(itemView);
        MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
    }
}
