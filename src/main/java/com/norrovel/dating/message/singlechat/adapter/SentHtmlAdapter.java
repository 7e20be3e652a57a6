package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 我发的 HTML 消息
 */
class SentHtmlAdapter extends ChatRowAdapter {

    SentHtmlAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    @Override
    int style() {
        return SENT;
    }

    @Override
    protected CharSequence text() {
        return android.text.Html.fromHtml(msg.getBody() == null ? "" : msg.getBody());
    }

    View get(AdapterUtils.OnHeadClickListener h) {
        return bind(h);
    }
}
