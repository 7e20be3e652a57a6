package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

/**
 * 对方拒绝我看私密相册：与同意的一行相同，只是文字不同
 */
class ReceiveRejectAlbumAdapter extends ReceiveAlbumAdapter {

    ReceiveRejectAlbumAdapter(BaseActivity context, Msg msg, IMUser user, View convertView) {
        super(context, msg, user, convertView);
    }

    @Override
    protected CharSequence text() {
        return context.getString(R.string.chat_row_album_reject, user.getUsername());
    }
}
