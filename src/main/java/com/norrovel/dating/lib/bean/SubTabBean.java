/*
 * Immutable pair of a string resource id for the tab title and the fragment shown for that tab.
 * Both are fixed at construction, and there are no setters.
 */
package com.norrovel.dating.lib.bean;

import androidx.fragment.app.Fragment;

/**
 * 一个子标签：标题和它的页面
 */
public class SubTabBean {

    private final int titleRes;
    private final Fragment fragment;

    public SubTabBean(int titleRes, Fragment fragment) {
        this.titleRes = titleRes;
        this.fragment = fragment;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
