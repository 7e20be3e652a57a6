package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 系统消息
 */
class SystemInfoAdapter extends ChatRowAdapter {

    SystemInfoAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    @Override
    int style() {
        return INFO;
    }

    View get(AdapterUtils.OnHeadClickListener h) {
        return bind(h);
    }
}
