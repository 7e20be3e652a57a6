/*
 * A grid layout manager whose scrolling in both directions can be switched off through
 * setEnableScroll; the can-scroll checks read that flag.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 可以关掉滚动的网格：关掉后列表随内容长高，由外面的页面滚动
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {

    private boolean enableScroll = true;

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // When disabled, reports no scrolling whatever the orientation; when enabled, the grid's
        // orientation decides.
        return enableScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return enableScroll && super.canScrollHorizontally();
    }
}
