/*
 * A centered vertical view with a message and a retry button, built entirely in code and starting
 * hidden. Both public show methods pick a message string and pass it to show, which sets the text
 * and the retry handler but leaves this view's own visibility alone; ProgressCombineView is what
 * makes it visible.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * 请求失败或没有内容时的提示和重试按钮（ProgressCombineView 显示它）
 */
public class NetworkRequestView extends LinearLayout {

    private final TextView messageView;
    private final Button retryButton;

    public NetworkRequestView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Fills the parent so the message and button sit centered over the whole area.
        setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        messageView = new TextView(context);
        messageView.setId(R.id.network_request_message);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
        retryButton = new Button(context);
        retryButton.setId(R.id.network_request_retry);
        retryButton.setText(R.string.network_request_retry);
        addView(retryButton);
        // Stays GONE until a containing view shows it.
        setVisibility(View.GONE);
    }

    public void showNetworkError(View.OnClickListener retryListener) {
        show(R.string.network_request_error, retryListener);
    }

    public void showEmpty(View.OnClickListener retryListener) {
        show(R.string.network_request_empty, retryListener);
    }

    private void show(int messageRes, View.OnClickListener retryListener) {
        messageView.setText(messageRes);
        // A null listener clears any earlier handler as well as hiding the button.
        retryButton.setOnClickListener(retryListener);
        // 没有重试时不显示按钮
        retryButton.setVisibility(retryListener == null ? View.GONE : View.VISIBLE);
    }
}
