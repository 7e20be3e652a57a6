/*
 * Root layout that watches touch-downs without consuming them. When one lands within the list's
 * vertical span on screen, it hides the soft keyboard, then lets the touch go on to the children
 * as usual. It does nothing until setListView is called.
 */
package com.norrovel.dating.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 聊天页的根布局：点在列表的空白处时收起键盘
 */
public class MessageRelativeLayout extends RelativeLayout {

    private ListView listView;

    public MessageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && listView != null && listView.isShown()) {
            int[] where = new int[2];
            listView.getLocationOnScreen(where);
            float y = ev.getRawY();
            if (y >= where[1] && y <= where[1] + listView.getHeight()) {
                // Requires the view's context to be an Activity, or the cast fails.
                com.norrovel.dating.lib.utils.ScreenUtils.hideSoftKeyboardIfShow((android.app.Activity) getContext());
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
