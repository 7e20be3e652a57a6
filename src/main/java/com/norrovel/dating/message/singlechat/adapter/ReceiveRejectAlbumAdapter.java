package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 对方拒绝我看私密相册
 */
class ReceiveRejectAlbumAdapter extends ChatRowAdapter {

    private final IMUser user;

    ReceiveRejectAlbumAdapter(BaseActivity context, Msg msg, IMUser user, View convertView) {
        super(context, msg, convertView);
        this.user = user;
    }

    @Override
    int style() {
        return RECEIVED;
    }

    @Override
    protected CharSequence text() {
        return context.getString(R.string.chat_row_album_reject, user.getUsername());
    }

    View get(AdapterUtils.OnHeadClickListener h) {
        return bind(h);
    }
}
