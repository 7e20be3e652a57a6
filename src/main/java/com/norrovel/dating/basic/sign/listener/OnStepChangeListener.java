package com.norrovel.dating.basic.sign.listener;

import android.view.View;

/**
 * 注册步骤之间的跳转，由注册界面实现
 */
public interface OnStepChangeListener {

    /**
     * 接着点下一项
     */
    void callNextViewClick(View view);

    /**
     * 回到上一项
     */
    void callPreviousViewClick(View view);
}
