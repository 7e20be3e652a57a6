package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 我眨了眼
 */
class SentWinkAdapter extends ChatRowAdapter {

    SentWinkAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    @Override
    int style() {
        return SENT;
    }

    @Override
    protected CharSequence text() {
        return context.getString(R.string.chat_row_wink_sent);
    }
    View get(AdapterUtils.OnHeadClickListener h) {
        return bind(h);
    }
}
