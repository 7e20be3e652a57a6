/*
 * Base class for the browse RecyclerView adapters. It holds two flags that callers can read and
 * set, hasBottom and canFilter, and offers a plain footer ViewHolder that subclasses can reuse.
 */
package com.norrovel.dating.browse.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * browse 中列表的 adapter 基类：可在末尾加一行 footer（hasBottom），列表可按条件过滤（canFilter）
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Nothing in this class reads these flags; a subclass has to count and bind a footer row
     * itself.
     */
    private boolean hasBottom;
    private boolean canFilter;

    public boolean isHasBottom() {
        return hasBottom;
    }

    public void setHasBottom(boolean hasBottom) {
        this.hasBottom = hasBottom;
    }

    public boolean isCanFilter() {
        return canFilter;
    }

    public void setCanFilter(boolean canFilter) {
        this.canFilter = canFilter;
    }

    /** 末尾 footer 一行 */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
