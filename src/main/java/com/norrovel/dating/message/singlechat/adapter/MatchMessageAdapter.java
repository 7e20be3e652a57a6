/*
 * Shows the match notice as an info row with fixed text from resources, ignoring the message body.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 互相喜欢的提示
 */
class MatchMessageAdapter extends ChatRowAdapter {

    MatchMessageAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    @Override
    int style() {
        return INFO;
    }

    @Override
    protected CharSequence text() {
        return context.getString(R.string.chat_row_match);
    }
    /**
     * Passing null clears any head tap listener left on a reused view.
     */
    View get() {
        return bind(null);
    }
}
