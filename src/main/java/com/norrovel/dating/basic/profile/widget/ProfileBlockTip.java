/*
 * Inflates a tip naming the member, with an unblock button, for one profile, and addBlockTip
 * places it into the container given at creation. blockUser and unBlock share request, which shows
 * a progress dialog and calls the block endpoint with an action string. On success it updates the
 * stored block state, posts UserBlockEvent, shows a toast and tells the listener. The profile
 * passed to the latest request is kept and reused when the tip's own unblock button is tapped.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

/**
 * The "you blocked this member" tip of a profile with its unblock button, and the block and
 * unblock requests; the listener hears each change of the block state.
 */
public class ProfileBlockTip {

    private final Context mContext;
    private final UserProfileItemBean itemBean;
    private final ViewGroup container;
    private final View blockTip;
    private UserProfileBlockLegoListener listener;
    /**
     * Each request sets this field and the tip's button passes it back to unBlock, so it stays
     * null until a block or unblock call has run.
     */
    private UserProfileBean profileBean;

    private ProfileBlockTip(Context context, UserProfileItemBean itemBean, ViewGroup container) {
        mContext = context;
        this.itemBean = itemBean;
        this.container = container;
        blockTip = LayoutInflater.from(context).inflate(R.layout.layout_profile_block_tip, container, false);
        TextView tvTip = blockTip.findViewById(R.id.tvBlockTip);
        tvTip.setText(ViewUtils.getString(R.string.profile_block_tip, itemBean.getUsername()));
        blockTip.findViewById(R.id.btnUnblock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlock(profileBean);
            }
        });
    }

    /** A tip for one member's profile, shown in container. */
    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean itemBean, ViewGroup container) {
        return new ProfileBlockTip(context, itemBean, container);
    }

    public void setBlockLegoListener(UserProfileBlockLegoListener listener) {
        this.listener = listener;
    }

    public View getBlockTip() {
        return blockTip;
    }

    public void addBlockTip() {
        // An Android view may have only one parent, so adding this same tip a second time throws.
        container.addView(blockTip);
    }

    public void blockUser(UserProfileBean bean) {
        request("block", bean, true);
    }

    public void unBlock(UserProfileBean bean) {
        request("un_block", bean, false);
    }

    private void request(String action, UserProfileBean bean, final boolean block) {
        profileBean = bean;
        // The member id comes from the item bean given at creation, not from the profile passed
        // in.
        final String userId = itemBean.getUsr_id();
        final CustomProgressDialog dialog = new CustomProgressDialog(mContext);
        dialog.show();
        RestClient.block(action, userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The id string is parsed as an int for the stored state, 1 for blocked and 0 for
                // not, while the event carries the id string with "1" or "0".
                Utils.upBlockStatus(Integer.parseInt(userId), block ? 1 : 0);
                EventUtils.post(new UserBlockEvent(userId, block ? "1" : "0"));
                ToastUtils.textToast(block ? R.string.block_success : R.string.unblock_success,
                        ToastUtils.TOAST_LEVEL_SUCCESS);
                if (listener != null) {
                    listener.onBlockStatusChanged(block);
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // A server error only shows its message in a toast; the listener is not told and
                // no state changes.
                ToastUtils.textToast(bean.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // onFinish closes the dialog if it is still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public interface UserProfileBlockLegoListener {
        void onBlockStatusChanged(boolean isBlock);
    }
}
