/*
 * Base for RecyclerView adapters over a list the caller owns: the reference is kept, so the
 * caller's later changes appear after a notify call, and subclasses only bind one row from its
 * bean.
 */
package com.norrovel.dating.lib.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 适配器基类：持有调用方的列表（不复制），每行的 bean 交给 onBindViewHolder(holder, bean, position)
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> {

    protected List<T> mData;

    public BaseAdapter(List<T> data) {
        mData = data;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindViewHolder(holder, mData.get(position), position);
    }

    protected abstract void onBindViewHolder(BaseViewHolder holder, T bean, int position);

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
