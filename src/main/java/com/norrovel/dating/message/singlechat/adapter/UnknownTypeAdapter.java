package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 这个版本不认识的消息
 */
class UnknownTypeAdapter extends ChatRowAdapter {

    UnknownTypeAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    @Override
    int style() {
        return RECEIVED;
    }

    @Override
    protected CharSequence text() {
        return context.getString(R.string.chat_row_unknown);
    }
    View get(AdapterUtils.OnHeadClickListener h) {
        return bind(h);
    }
}
