/*
 * Builds a dialog that shows the current user's avatar beside another member's, a line naming that
 * member, and buttons to start a chat or to close. builder(user) must be called before show(),
 * since it inflates the view and creates the Dialog; isShowing is safe before that and returns
 * false.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * 互相关注了：显示双方头像，可直接去聊天
 */
public class FollowsEachOtherDialog {

    private final Context mContext;
    private Dialog dialog;

    public FollowsEachOtherDialog(Context context) {
        mContext = context;
    }

    public FollowsEachOtherDialog builder(final UserProfileItemBean user) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_follows_each_other, null);
        PhotoLoader.setMyAvatar((SimpleDraweeView) view.findViewById(R.id.sdvMyAvatar));
        // The member's avatar is loaded from their picture, with their gender passed along to the
        // loader.
        PhotoLoader.setUserAvatar((SimpleDraweeView) view.findViewById(R.id.sdvUserAvatar), user.getGender(), user.getPicture());
        ((TextView) view.findViewById(R.id.tvFollowsEachOther)).setText(
                ViewUtils.getString(R.string.label_follows_each_other, user.getUsername()));
        view.findViewById(R.id.btnChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the chat with this member opens using the dialog's
                // context.
                dialog.dismiss();
                IntentUtils.toChat(mContext, user, true);
            }
        });
        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(mContext);
        dialog.setContentView(view);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
