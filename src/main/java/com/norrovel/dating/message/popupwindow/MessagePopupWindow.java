/*
 * Builds the focusable pop-up holding a single recall item, shown when one of the user's own
 * messages is long-pressed. A tap on the item closes the window and passes the captured message to
 * the caller's callback. show places the window above the pressed view.
 */
package com.norrovel.dating.message.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;

/**
 * 长按自己发的消息时弹出的“撤回”
 */
public class MessagePopupWindow extends PopupWindow {

    /**
     * Chat rows call showRecall on a long press of a delivered message, and this window calls
     * recall(Msg) when its item is tapped.
     */
    public interface MessagePopCallBack {
        void recall(Msg msg);

        void showRecall(View view, Msg msg);

        void recall(RoomMsg msg);
    }

    /**
     * The window is focusable and outside-touchable, so a tap anywhere else closes it.
     */
    public MessagePopupWindow(Activity activity, final Msg msg, final MessagePopCallBack callBack) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_message_recall, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        TextView tvRecall = getContentView().findViewById(R.id.tvRecall);
        tvRecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window closes before the callback runs, so it is already gone when recall
                // opens any follow-up UI.
                dismiss();
                callBack.recall(msg);
            }
        });
    }

    /** 显示在消息的上方 */
    public void show(View anchor) {
        // A drop-down starts at the anchor's bottom edge, and shifting it by twice the anchor's
        // height lifts it above. For example, an anchor 60 px tall gives an offset of -120, which
        // puts the window's top 60 px above the anchor's top.
        showAsDropDown(anchor, 0, -anchor.getHeight() * 2);
    }
}
