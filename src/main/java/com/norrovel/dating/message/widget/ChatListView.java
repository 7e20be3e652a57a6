/*
 * ListView that reports short taps to an optional listener and hands every touch event on to
 * normal ListView handling. Each ACTION_DOWN time is stored in downTime. On ACTION_UP the press
 * counts as a click if it lasted no longer than the system pressed-state duration.
 */
package com.norrovel.dating.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ChatListView extends ListView {
    private onCustomClickListener onClickListener;
    /**
     * Starts at 0, so an UP with no earlier DOWN gives a duration of the whole current epoch time
     * and never counts as a click.
     */
    long downTime = 0;
    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // 按下去的时间段
                    long pressDuration = System.currentTimeMillis() - downTime;
                    // 按下时间短则视为点击
                    if (pressDuration <= ViewConfiguration.getPressedStateDuration()) {
                        // The listener fires before super handles the UP event, so it runs even if
                        // the list also treats the touch as an item click.
                        if (onClickListener != null) {
                            onClickListener.onClick();
                        }
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, reporting the event as not consumed.
        return false;
    }

    public interface onCustomClickListener {
        public void onClick();
    }

    public void setOnCustomClickListener(onCustomClickListener listener) {
        this.onClickListener = listener;
    }
}
