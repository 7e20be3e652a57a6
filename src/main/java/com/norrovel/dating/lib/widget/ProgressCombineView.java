package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * 内容、加载中、网络错误三种状态：布局里写在它里面的控件是内容
 */
public class ProgressCombineView extends FrameLayout {

    private ProgressBar progressBar;
    private LinearLayout errorView;
    private Button btnRetry;

    public ProgressCombineView(Context context) {
        super(context);
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void ensureStateViews() {
        if (progressBar != null) {
            return;
        }
        progressBar = new ProgressBar(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        addView(progressBar, lp);

        errorView = new LinearLayout(getContext());
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        TextView tvError = new TextView(getContext());
        tvError.setText(R.string.tips_network_error);
        errorView.addView(tvError);
        btnRetry = new Button(getContext());
        btnRetry.setId(R.id.btnRetry);
        btnRetry.setText(R.string.label_retry);
        errorView.addView(btnRetry);
        addView(errorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != progressBar && child != errorView) {
                child.setVisibility(visibility);
            }
        }
    }

    public void showLoading() {
        ensureStateViews();
        setContentVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        ensureStateViews();
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        setContentVisibility(View.VISIBLE);
    }

    public void showNetworkError(View.OnClickListener retryListener) {
        ensureStateViews();
        setContentVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        btnRetry.setOnClickListener(retryListener);
        errorView.setVisibility(View.VISIBLE);
    }
}
