/*
 * Renders, as a received row, the notice that the other user granted access to their private
 * album. Their username fills the resource string, which replaces the message body.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 对方同意我看私密相册
 */
class ReceiveAlbumAdapter extends ChatRowAdapter {

    final IMUser user;

    ReceiveAlbumAdapter(BaseActivity context, Msg msg, IMUser user, View convertView) {
        super(context, msg, convertView);
        this.user = user;
    }

    @Override
    int style() {
        return RECEIVED;
    }

    @Override
    protected CharSequence text() {
        // user must be non-null, since its username fills the string's format argument.
        return context.getString(R.string.chat_row_album_accept, user.getUsername());
    }

    View get(AdapterUtils.OnHeadClickListener h) {
        return bind(h);
    }
}
