/*
 * Renders a received text message with the body as content. When the other user is blocked by me,
 * the head tap listener is withheld.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 收到的文字；屏蔽了对方时点头像也不打开资料
 */
class ReceiveAdapter extends ChatRowAdapter {

    private final boolean blockByMe;

    ReceiveAdapter(BaseActivity context, Msg msg, View convertView, MessagePopupWindow.MessagePopCallBack messagePopCallBack,
                   boolean blockByMe) {
        super(context, msg, convertView);
        this.blockByMe = blockByMe;
    }

    @Override
    int style() {
        return RECEIVED;
    }

    View get(AdapterUtils.OnHeadClickListener h) {
        // A null listener clears any head tap handler a reused view kept, so tapping the head of a
        // blocked user does nothing.
        return bind(blockByMe ? null : h);
    }
}
