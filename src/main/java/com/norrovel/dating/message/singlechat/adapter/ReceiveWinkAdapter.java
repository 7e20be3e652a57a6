package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 对方眨了眼
 */
class ReceiveWinkAdapter extends ChatRowAdapter {

    private final IMUser user;
    private final AdapterUtils.RefreshUI refreshUI;

    ReceiveWinkAdapter(BaseActivity context, Msg msg, IMUser user, View convertView, AdapterUtils.RefreshUI refreshUI) {
        super(context, msg, convertView);
        this.user = user;
        this.refreshUI = refreshUI;
    }

    @Override
    int style() {
        return RECEIVED;
    }

    @Override
    protected CharSequence text() {
        return context.getString(R.string.chat_row_wink, user.getUsername());
    }

    View get(AdapterUtils.OnHeadClickListener h) {
        return bind(h);
    }
}
