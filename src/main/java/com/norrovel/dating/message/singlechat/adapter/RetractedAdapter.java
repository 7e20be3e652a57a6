package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 撤回了的消息
 */
class RetractedAdapter extends ChatRowAdapter {

    RetractedAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    @Override
    int style() {
        return INFO;
    }

    @Override
    protected CharSequence text() {
        return context.getString(msg.getFromMe() == 1 ? R.string.chat_row_retracted_by_me : R.string.chat_row_retracted);
    }

    View get() {
        return bind(null);
    }
}
