/*
 * A callback with no arguments for a "more" button press.
 */
package com.norrovel.dating.message.callback;

/**
 * 图片行上的“更多”（举报、屏蔽）
 */
public interface OnMoreBtnClickListener {
    void onMoreBtnClick();
}
