package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;

import java.util.List;

/**
 * 我发的图片：上传中、失败重发，送达后长按撤回
 */
class SentImageAdapter extends ChatRowAdapter {

    private final MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    private final SingleChatPresenter presenter;

    SentImageAdapter(BaseActivity context, List<Msg> msgList, Msg msg, View convertView,
                     MessagePopupWindow.MessagePopCallBack messagePopCallBack, boolean blockByMe, SingleChatPresenter presenter) {
        super(context, msg, convertView);
        this.messagePopCallBack = messagePopCallBack;
        this.presenter = presenter;
    }

    @Override
    int style() {
        return SENT;
    }

    View get(AdapterUtils.OnHeadClickListener h, ChatListAdapter.MessageChatResend resend) {
        bind(h);
        showImage();
        showSendState(resend, presenter, ivImage, messagePopCallBack);
        return view;
    }
}
