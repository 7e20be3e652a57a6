/*
 * Backs a single-chat message list with a window over a shared message list, choosing one of 23
 * row layouts for each message. The adapter shows only the newest getCount() messages, so the
 * caller must call setShowSize before any rows appear and can later raise it to reveal older ones.
 * getView first marks whether each message shows a timestamp, then sets onHeadClickListener by
 * sender, then dispatches on getItemViewType to a get_*_View method. Each such method builds a
 * per-type row helper from the shared context, user and callbacks and returns its view.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.callback.OnMoreBtnClickListener;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {


    /**
     * Held by reference, not copied, so the caller's later changes to this list are what the
     * adapter shows; getColl hands the same list back.
     */
    private List<Msg> msgList;
    public BaseActivity context;
    private IMUser userInfo;

    public MessagePopupWindow.MessagePopCallBack messagePopCallBack;

    private AdapterUtils.RefreshUI mRefreshUI;
    public SingleChatPresenter presenter;

    /**
     * Callback handed to the sent-text and sent-image row builders so a message can be sent again,
     * with a Runnable to run afterwards.
     */
    public interface MessageChatResend {
        void sendMessageAgain(Msg msg, Runnable callback);
    }

    private MessageChatResend resend;
    public AdapterUtils.OnHeadClickListener onHeadClickListener = null;
    /**
     * Head-click handlers for received and sent rows, built once per adapter with the fromMe flag
     * false and true respectively; getView copies one of them into onHeadClickListener for each
     * row.
     */
    private AdapterUtils.OnHeadClickListener onReceiveMsgHeadListener = null;
    private AdapterUtils.OnHeadClickListener onSendMsgHeadListener = null;

    /**
     * Upper bound on how many of the newest messages are shown; it starts at 0, so the list is
     * empty until setShowSize is called.
     */
    private int showSize = 0;

    /**
     * Only this constructor stores a RefreshUI, which the received-wink rows use, and passes
     * isOpenFromOutSide to the head listeners; blockByMe stays false and presenter and
     * onMoreBtnClickListener stay null.
     */
    public ChatListAdapter(BaseActivity context, List<Msg> msgList,
                           IMUser userInfo, MessageChatResend resend,
                           AdapterUtils.RefreshUI refreshui, boolean isOpenFromOutSide, MessagePopupWindow.MessagePopCallBack messagePopCallBack) {
        this.context = context;
        this.msgList = msgList;
        this.userInfo = userInfo;
        this.resend = resend;
        mRefreshUI = refreshui;
        onReceiveMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, false, isOpenFromOutSide);
        onSendMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, true, isOpenFromOutSide);
        this.messagePopCallBack = messagePopCallBack;
    }

    /**
     * Passed to the image row builders; the two-argument received-chat path passes false instead
     * of this field.
     */
    private boolean blockByMe;

    private OnMoreBtnClickListener onMoreBtnClickListener;

    /**
     * Differs from the next constructor only by storing the presenter, which the sent-text and
     * sent-image row builders receive; mRefreshUI stays null here.
     */
    public ChatListAdapter(BaseActivity context, List<Msg> msgList,
                           IMUser userInfo, MessageChatResend resend, MessagePopupWindow.MessagePopCallBack messagePopCallBack, boolean isBlockByMe, SingleChatPresenter presenter, OnMoreBtnClickListener onMoreBtnClickListener) {
        this.context = context;
        this.msgList = msgList;
        this.userInfo = userInfo;
        this.resend = resend;
        onReceiveMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, false, false);
        onSendMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, true, false);
        this.messagePopCallBack = messagePopCallBack;
        this.blockByMe = isBlockByMe;
        this.presenter = presenter;
        this.onMoreBtnClickListener = onMoreBtnClickListener;
    }

    /**
     * Same as the previous constructor but presenter stays null unless the public field is
     * assigned later.
     */
    public ChatListAdapter(BaseActivity context, List<Msg> msgList,
                           IMUser userInfo, MessageChatResend resend, MessagePopupWindow.MessagePopCallBack messagePopCallBack, boolean isBlockByMe, OnMoreBtnClickListener onMoreBtnClickListener) {
        this.context = context;
        this.msgList = msgList;
        this.userInfo = userInfo;
        this.resend = resend;
        onReceiveMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, false, false);
        onSendMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, true, false);
        this.messagePopCallBack = messagePopCallBack;
        this.blockByMe = isBlockByMe;
        this.onMoreBtnClickListener = onMoreBtnClickListener;
    }

    /**
     * Returns the smaller of showSize and the list size, e.g. 20 requested of 50 messages gives
     * 20, but 20 requested of 8 gives 8. Any exception, such as a null list, yields 0.
     */
    @Override
    public int getCount() {
        try {
            return showSize > msgList.size() ? msgList.size() : showSize;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * set show size
     *
     * @param showSize
     * @return actually allowed show size
     */
    public int setShowSize(int showSize) {
        this.showSize = showSize;
        return getCount();
    }

    /**
     * Returns the clamped count from getCount, not the raw showSize field.
     */
    public int getShowSize() {
        return getCount();
    }

    @Override
    public Msg getItem(int position) {
        try {
            // only the last getCount() messages are shown
            int index = msgList.size() - getCount() + position;
            // fall back to the first message when the index is out of range
            return (index < 0 || index >= msgList.size()) ? msgList.get(0) : msgList.get(msgList.size() - getCount() + position);
        } catch (Exception e) {
            return new Msg();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 23;
    }

    @Override
    public int getItemViewType(int position) {

        Msg item = getItem(position);

        if (item.getFromMe() == 1) {

            if (MsgType.TYPE.WINK.toString().equals(item.getType())) {

                return 4;

            } else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(item.getType())) {

                return 12;

            } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(item.getType())) {

                return 14;

            } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(item.getType())) {

                return 16;

            } else if (MsgType.TYPE.ALBUM_REJECT.toString().equals(item.getType())) {

                return 21;

            } else if (MsgType.TYPE.EMAIL.toString().equals(item.getType())) {

                return 13;

            } else if (MsgType.TYPE.IMAGE.toString().equals(item.getType())) {

                return 8;

            } else if (MsgType.TYPE.RETRACTED.toString().equals(item.getType())) {

                return 20;

            } else {

                return 0;
            }

        } else {

            if (MsgType.TYPE.EMAIL.toString().equals(item.getType())) {
                return 2;

            } else if (MsgType.TYPE.CHAT.toString().equals(item.getType())) {

                return 1;

            } else if (MsgType.TYPE.ADD_FREE_MEMBERSHIP.toString().equals(item.getType())) {

                return 1;

            } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(item.getType())) {

                return 10;

            } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(item.getType())) {

                return 11;

            } else if (MsgType.TYPE.ALBUM_REJECT.toString().equals(item.getType())) {

                return 22;

            } else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(
                    item.getType())) {

                return 12;

            } else if (MsgType.TYPE.SYSINFO.toString().equals(item.getType())) {

                return 15;

            } else if (MsgType.TYPE.WINK.toString().equals(item.getType())) {

                return 3;

            } else if (MsgType.TYPE.IMAGE.toString().equals(item.getType())) {

                return 6;

            } else if (MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(item.getType())) {

                return 19;

            }else if(MsgType.TYPE.RETRACTED.toString().equals(item.getType())){

                return 20;
            }else {

                return 5;
            }

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rView;
        Msg item = getItem(position);

        if (item == null) return get_LEFT_UNKNOWTYPE_View(item, convertView);

        // A row is flagged to show its time when more than 180000 ms (3 minutes) passed since the
        // row above. For example, 10:00:00 then 10:02:30 is 150000 ms, so the flag is 0; 10:00:00
        // then 10:03:01 is 181000 ms, so it is 1. The flag is written onto the Msg itself.
        if (position >= 1) {
            Msg previous = getItem(position - 1);
            if (previous != null) {
                long time = item.getTime().getTime();
                long previousTime = previous.getTime().getTime();
                if (time - previousTime > 180000) {
                    item.setIsShow(1);
                } else {
                    item.setIsShow(0);
                }

            }
        } else {
            item.setIsShow(1);
        }

        // Shared mutable field: it holds the handler chosen for the row most recently built, so
        // calling a get_*_View method directly outside getView uses whatever the last row left
        // here.
        onHeadClickListener = item.getFromMe() == 1 ? onSendMsgHeadListener : onReceiveMsgHeadListener;

        switch (getItemViewType(position)) {

            case 0:

                rView = get_RIGHT_SENT_CHAT_View(item, convertView);

                break;

            case 1:

                // The two-argument overload is used here, so received text rows always get
                // blockByMe as false.
                rView = get_LEFT_REV_CHAT_View(item, convertView);

                break;

            case 2:

                rView = get_LEFT_REV_MAIL_View(item, convertView);

                break;

            case 3:

                rView = get_LEFT_REV_WINK_View(item, convertView);

                break;

            case 4:

                rView = get_RIGHT_SENT_WINK_View(item, convertView);

                break;

            case 5:

                rView = get_LEFT_UNKNOWTYPE_View(item, convertView);

                break;

            case 6:

                // The three-argument overload fixes enableLoadImg to false for rows built by
                // getView.
                rView = get_LEFT_REV_IMAGE_View(item, convertView, blockByMe);

                break;

            case 7:

                rView = get_LEFT_REV_HTML_View(item, convertView);

                break;

            case 8:

                rView = get_RIGHT_SENT_IMAGE_View(item, convertView, blockByMe);


                break;

            case 9:

                rView = get_RIGHT_SENT_HTML_View(item, convertView);

                break;

            case 10:

                rView = get_LEFT_REV_REQUEST_ALBUM_View(item, convertView);

                break;

            case 11:

                rView = get_LEFT_REV_ACCEPT_ALBUM_View(item, convertView);

                break;

            case 12:

                rView = get_LEFT_MATCH_SUCCESS_View(item, convertView);

                break;

            case 13:

                rView = get_RIGHT_SEND_MAIL_View(item, convertView);
                break;

            case 14:

                rView = get_RIGHT_SENT_ACCEPT_ALBUM_View(item, convertView);

                break;

            case 15:

                rView = get_LEFT_REV_SYSINFO_View(item, convertView);

                break;

            case 16:

                rView = get_RIGHT_SHARE_ACCEPT_ALBUM_View(item, convertView);

                break;

            case 17:

                rView = get_LEFT_REV_QUALITY_View(item, convertView);

                break;

            case 18:
                rView = get_RIGHT_SENT_QUALITY_View(item, convertView);

                break;

            case 19:

                rView = get_LEFT_REV_WINK_BEEN_DELETED_View(item, convertView);
                break;

            case 20:
                rView = get_RETRACTED_INFO_View(item, convertView);
                break;

            case 21:
                rView = get_RIGHT_SENT_REJECT_ALBUM_View(item, convertView);
                break;

            case 22:
                rView = get_LEFT_REV_REJECT_ALBUM_View(item, convertView);
                break;

            // No type in 0–22 reaches here; any other value would return the recycled view
            // unchanged, possibly null.
            default:

                rView = convertView;
                break;
        }

        return rView;
    }

    /**
     * right sent text
     */
    public View get_RIGHT_SENT_CHAT_View(Msg msg, View convertView) {
        // Sent text is the only row builder besides sent images that gets the resend callback.
        return new SentAdapter(context, msg, convertView, messagePopCallBack, presenter).get(resend, onHeadClickListener);
    }

    /**
     * left
     */
    public View get_LEFT_REV_CHAT_View(Msg msg, View convertView, boolean blockByMe) {
        return new ReceiveAdapter(context, msg, convertView, messagePopCallBack, blockByMe).get(onHeadClickListener);
    }

    public View get_LEFT_REV_CHAT_View(Msg msg, View convertView) {

        return get_LEFT_REV_CHAT_View(msg, convertView, false);
    }

    /**
     * right
     */
    public View get_RIGHT_SEND_MAIL_View(Msg msg, View convertView) {
        return new SendMailAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    /*
     * left mail
	 */
    public View get_LEFT_REV_MAIL_View(Msg msg, View convertView) {
        return new ReceiveMailAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    /**
     * left wink style
     */
    public View get_LEFT_REV_WINK_View(Msg msg, View convertView) {
        // Only the received-wink builder gets mRefreshUI, which is null unless the first
        // constructor was used.
        return new ReceiveWinkAdapter(context, msg, userInfo, convertView, mRefreshUI).get(onHeadClickListener);
    }

    /**
     * right wink style
     */
    public View get_RIGHT_SENT_WINK_View(Msg msg, View convertView) {
        return new SentWinkAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    /**
     * fallback used for every unknown message type
     */
    public View get_LEFT_UNKNOWTYPE_View(Msg msg, View convertView) {
        // Also reached from getView when getItem yields null, so this builder can be handed a null
        // message.
        return new UnknownTypeAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    /**
     * left receive image
     */

    public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView, boolean blockByMe, boolean enableLoadImg) {
        // Receives the whole message list as well as the single message, plus
        // onMoreBtnClickListener, which is null when the first constructor was used.
        return new ReceiveImageAdapter(context, msgList, msg, convertView, blockByMe, enableLoadImg, onMoreBtnClickListener).get(onHeadClickListener);
    }

    public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView, boolean blockByMe) {

        return get_LEFT_REV_IMAGE_View(msg, convertView, blockByMe, false);
    }

    /**
     * left  receive html code
     */
    public View get_LEFT_REV_HTML_View(Msg msg, View convertView) {
        return new ReceiveHtmlAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    /**
     * right  sent image
     */
    public View get_RIGHT_SENT_IMAGE_View(Msg msg, View convertView, boolean blockByMe) {
        // Gets the full list, the resend callback and the presenter; the presenter is null unless
        // the presenter-taking constructor was used or the field was set.
        return new SentImageAdapter(context, msgList, msg, convertView, messagePopCallBack, blockByMe, presenter).get(onHeadClickListener, resend);
    }

    /**
     * right html code
     */
    public View get_RIGHT_SENT_HTML_View(Msg msg, View convertView) {
        return new SentHtmlAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    /**
     * left data that send album request style
     */
    public View get_LEFT_REV_REQUEST_ALBUM_View(Msg msg, View convertView) {
        return new RequestAlbumAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    /**
     * left match message send data style
     */
    public View get_LEFT_MATCH_SUCCESS_View(Msg msg, View convertView) {
        // No head listener is passed, since match rows render the same for either sender.
        return new MatchMessageAdapter(context, msg, convertView).get();
    }

    /**
     * receive album accept data style
     */
    public View get_LEFT_REV_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        return new ReceiveAlbumAdapter(context, msg, userInfo, convertView).get(onHeadClickListener);
    }

    /**
     * right send accept album data style
     */
    public View get_RIGHT_SENT_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        return new SentAlbumAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    /**
     * receive reject album style, left
     */
    public View get_LEFT_REV_REJECT_ALBUM_View(Msg msg, View convertView) {
        return new ReceiveRejectAlbumAdapter(context, msg, userInfo, convertView).get(onHeadClickListener);
    }

    /**
     * right share album data style
     */
    public View get_RIGHT_SHARE_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        // Used for type 16, a sent ALBUM_ACCEPT, and takes userInfo but no head listener.
        return new ShareAlbumAdapter(context, msg, userInfo, convertView).get();
    }

    /**
     * send reject album style, right
     */
    public View get_RIGHT_SENT_REJECT_ALBUM_View(Msg msg, View convertView) {
        return new SendRejectAlbumAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    public View get_LEFT_REV_SYSINFO_View(Msg msg, View convertView) {
        return new SystemInfoAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    public View get_LEFT_REV_QUALITY_View(Msg msg, View convertView) {
        return new ReceiveQualityAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    public View get_RIGHT_SENT_QUALITY_View(Msg msg, View convertView) {
        return new SentQualityAdapter(context, msg, convertView).get(onHeadClickListener);
    }

    public View get_LEFT_REV_WINK_BEEN_DELETED_View(Msg msg, View convertView) {
        // Takes no head listener.
        return new WinkBeenDeletedAdapter(context, msg, convertView).get();
    }

    public View get_RETRACTED_INFO_View(Msg msg, View convertView) {
        // Shared by sent and received retracted messages (type 20), so it takes no head listener.
        return new RetractedAdapter(context, msg, convertView).get();
    }

    /**
     * Returns the live backing list; changes through it are seen by the adapter, which the caller
     * then needs to refresh.
     */
    public List<Msg> getColl() {
        return msgList;
    }

}
