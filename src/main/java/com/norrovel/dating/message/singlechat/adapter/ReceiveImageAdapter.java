/*
 * Renders a received image row: bind sets up the row, showImage swaps the text for the picture,
 * and a more button appears when a listener is given. The head tap listener is dropped when the
 * sender is blocked by me.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.callback.OnMoreBtnClickListener;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

import java.util.List;

/**
 * 收到的图片；“更多”打开举报、屏蔽
 */
class ReceiveImageAdapter extends ChatRowAdapter {

    private final boolean blockByMe;
    private final OnMoreBtnClickListener onMoreBtnClickListener;

    ReceiveImageAdapter(BaseActivity context, List<Msg> msgList, Msg msg, View convertView, boolean blockByMe,
                        boolean enableLoadImg, OnMoreBtnClickListener onMoreBtnClickListener) {
        super(context, msg, convertView);
        this.blockByMe = blockByMe;
        this.onMoreBtnClickListener = onMoreBtnClickListener;
    }

    @Override
    int style() {
        return RECEIVED;
    }

    View get(AdapterUtils.OnHeadClickListener h) {
        // bind hides the image and the more button, so the steps that show them must come after it
        // or bind would undo their effect.
        bind(blockByMe ? null : h);
        showImage();
        // Without a listener, the more button stays hidden as bind left it. With one, the received
        // layout must contain ivMore.
        if (onMoreBtnClickListener != null) {
            ivMore.setVisibility(View.VISIBLE);
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreBtnClickListener.onMoreBtnClick();
                }
            });
        }
        return view;
    }
}
