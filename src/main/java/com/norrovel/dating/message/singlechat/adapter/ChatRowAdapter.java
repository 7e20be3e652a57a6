/*
 * Base for one chat-list row: a subclass picks the layout through style and the text through text,
 * then its get method calls bind. bind reuses or inflates the row, looks up its views and resets
 * every optional part to hidden. Subclasses then turn parts back on with showImage, showSendState
 * or their own code, so these must run after bind, which fills the view fields they use. A long
 * press on one of my delivered messages goes to the popup callback's showRecall.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;

/**
 * 聊天列表的一行：时间（isShow 为 1 时）、头像、内容；右边是我发的，左边是收到的，中间是提示
 */
abstract class ChatRowAdapter {

    /** 行的样式 */
    static final int SENT = 0, RECEIVED = 1, INFO = 2;

    protected final BaseActivity context;
    protected final Msg msg;
    protected final View convertView;

    /**
     * These fields are set by bind and are null before it. The view lookups below are taken from
     * the chosen layout, and some views are absent in some layouts, hence the null checks.
     */
    protected View view;
    protected TextView tvTime, tvContent, tvState;
    protected SimpleDraweeView ivImage;
    protected View ivHead, ivResend, ivMore;

    ChatRowAdapter(BaseActivity context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
    }

    /** SENT、RECEIVED 或 INFO */
    abstract int style();

    /** 行里显示的文字 */
    protected CharSequence text() {
        return msg.getBody();
    }

    protected View bind(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        // SENT maps to the sent layout, RECEIVED to the received layout, and any other value
        // (INFO) to the info layout.
        int layout = style() == SENT ? R.layout.item_chat_sent : style() == RECEIVED ? R.layout.item_chat_received : R.layout.item_chat_info;
        // The row's layout id is stored as a tag under the tvContent id, and an old view is reused
        // only when that tag equals the layout now needed. For example, a recycled received row is
        // not reused for a sent message; a new view is inflated instead.
        view = convertView != null && Integer.valueOf(layout).equals(convertView.getTag(R.id.tvContent))
                ? convertView : LayoutInflater.from(context).inflate(layout, null);
        // Tags the view so a later bind can tell which layout it holds.
        view.setTag(R.id.tvContent, layout);
        tvTime = view.findViewById(R.id.tvTime);
        tvContent = view.findViewById(R.id.tvContent);
        tvState = view.findViewById(R.id.tvState);
        ivImage = view.findViewById(R.id.ivImage);
        ivHead = view.findViewById(R.id.ivHead);
        ivResend = view.findViewById(R.id.ivResend);
        ivMore = view.findViewById(R.id.ivMore);

        // The time header appears only when isShow is 1 and a time exists, shown as the locale's
        // date and then its time, separated by a space.
        if (msg.getIsShow() == 1 && msg.getTime() != null) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(DateFormat.getDateFormat(context).format(msg.getTime()) + " "
                    + DateFormat.getTimeFormat(context).format(msg.getTime()));
        } else {
            tvTime.setVisibility(View.GONE);
        }
        // Visibilities are reset on every bind because a reused view keeps whatever an earlier row
        // set, such as hidden text or a visible image.
        tvContent.setText(text());
        tvContent.setVisibility(View.VISIBLE);
        if (ivImage != null) {
            ivImage.setVisibility(View.GONE);
        }
        if (ivHead != null) {
            ivHead.setOnClickListener(onHeadClickListener);
        }
        // ivResend is hidden under the tvState check, so any layout with a state label must also
        // hold the resend button.
        if (tvState != null) {
            tvState.setVisibility(View.GONE);
            ivResend.setVisibility(View.GONE);
        }
        if (ivMore != null) {
            ivMore.setVisibility(View.GONE);
        }
        return view;
    }

    /** 图片消息：显示图片（本机的文件或服务器的地址），不显示文字 */
    protected void showImage() {
        // The link takes priority, and the body is used when the link is null or empty. If both
        // are empty, the row keeps showing its text.
        String link = msg.getLink();
        if (TextUtils.isEmpty(link)) {
            link = msg.getBody();
        }
        if (TextUtils.isEmpty(link)) {
            return;
        }
        ivImage.setVisibility(View.VISIBLE);
        ivImage.setContentDescription(link);
        ivImage.setImageURI(Uri.parse(link));
        tvContent.setVisibility(View.GONE);
    }

    /**
     * 我发的消息的状态：-7 发送中，-1 已送达（不显示），-2 失败（点重发，由 presenter 重发），其他为服务器的错误码；
     * 只有送达的消息能长按 pressed 撤回
     */
    protected void showSendState(final ChatListAdapter.MessageChatResend resend, final SingleChatPresenter presenter,
                                 View pressed, final MessagePopupWindow.MessagePopCallBack messagePopCallBack) {
        // Codes -1 and 0 both hide the label, and -7 shows "sending". Every other value, including
        // -2 and server codes, shows "failed" with the resend button. tvState and ivResend must
        // exist, so this method fits only rows with the sent layout.
        int state = msg.getSendState();
        if (state == -7) {
            tvState.setVisibility(View.VISIBLE);
            tvState.setText(R.string.chat_state_sending);
        } else if (state == -1 || state == 0) {
            tvState.setVisibility(View.GONE);
        } else {
            tvState.setVisibility(View.VISIBLE);
            tvState.setText(R.string.chat_state_failed);
            ivResend.setVisibility(View.VISIBLE);
            ivResend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resend != null && presenter != null) {
                        // presenter.resend runs only when sendMessageAgain invokes the Runnable.
                        // Nothing happens if either resend or presenter is null.
                        resend.sendMessageAgain(msg, new Runnable() {
                            @Override
                            public void run() {
                                presenter.resend(msg);
                            }
                        });
                    }
                }
            });
        }
        pressed.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The state is read at press time rather than at bind time, so a message that
                // became delivered after binding can still be recalled. Returning false otherwise
                // leaves the long press to other handlers.
                if (messagePopCallBack != null && msg.getSendState() == -1) {
                    messagePopCallBack.showRecall(v, msg);
                    return true;
                }
                return false;
            }
        });
    }
}
