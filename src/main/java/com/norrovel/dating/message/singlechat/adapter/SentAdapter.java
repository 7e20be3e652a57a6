package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 我发的文字：长按撤回，失败时点重发
 */
class SentAdapter extends ChatRowAdapter {

    private final MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    private final SingleChatPresenter presenter;

    SentAdapter(BaseActivity context, Msg msg, View convertView, MessagePopupWindow.MessagePopCallBack messagePopCallBack,
                SingleChatPresenter presenter) {
        super(context, msg, convertView);
        this.messagePopCallBack = messagePopCallBack;
        this.presenter = presenter;
    }

    @Override
    int style() {
        return SENT;
    }

    View get(ChatListAdapter.MessageChatResend resend, AdapterUtils.OnHeadClickListener h) {
        bind(h);
        showSendState(resend, presenter, tvContent, messagePopCallBack);
        return view;
    }
}
