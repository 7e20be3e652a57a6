package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 对方撤回了眨眼
 */
class WinkBeenDeletedAdapter extends ChatRowAdapter {

    WinkBeenDeletedAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    @Override
    int style() {
        return INFO;
    }

    @Override
    protected CharSequence text() {
        return context.getString(R.string.chat_row_wink_deleted);
    }
    View get() {
        return bind(null);
    }
}
