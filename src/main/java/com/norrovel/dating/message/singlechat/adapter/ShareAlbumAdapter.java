package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 我把私密相册分享给了对方
 */
class ShareAlbumAdapter extends ChatRowAdapter {

    private final IMUser user;

    ShareAlbumAdapter(BaseActivity context, Msg msg, IMUser user, View convertView) {
        super(context, msg, convertView);
        this.user = user;
    }

    @Override
    int style() {
        return INFO;
    }

    @Override
    protected CharSequence text() {
        return context.getString(R.string.chat_row_album_shared, user.getUsername());
    }

    View get() {
        return bind(null);
    }
}
