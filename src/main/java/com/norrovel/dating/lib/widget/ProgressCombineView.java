package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 加载中的转圈，盖在内容上面；也可显示网络错误或空内容（NetworkRequestView，点击重试）。
 * 写在它里面的其他控件是内容（RelativeLayout：子控件可用 RelativeLayout.LayoutParams）：没有内容时 showContent 隐藏整个控件
 */
public class ProgressCombineView extends RelativeLayout {

    private final ProgressBar progressBar;
    /** 显示状态时藏起来的内容控件 */
    private final Set<View> hiddenContent = new HashSet<>();

    public ProgressCombineView(Context context) {
        this(context, null);
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(progressBar, lp);
        showContent();
    }

    public void showLoading() {
        showState(progressBar);
    }

    public void showContent() {
        boolean hasContent = showState(null);
        setVisibility(hasContent ? View.VISIBLE : View.GONE);
    }

    /** 网络错误，点击重试 */
    public void showNetworkError(View.OnClickListener retryListener) {
        NetworkRequestView requestView = requestView();
        requestView.showNetworkError(retryListener);
        showState(requestView);
    }

    /** 没有内容，不带重试 */
    public void showCustom() {
        showCustom(null);
    }

    /** 没有内容，点击重试 */
    public void showCustom(View.OnClickListener retryListener) {
        NetworkRequestView requestView = requestView();
        requestView.showEmpty(retryListener);
        showState(requestView);
    }

    /** 布局或界面加进来的 NetworkRequestView，没有时新建一个 */
    private NetworkRequestView requestView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof NetworkRequestView) {
                return (NetworkRequestView) getChildAt(i);
            }
        }
        NetworkRequestView requestView = new NetworkRequestView(getContext());
        addView(requestView);
        return requestView;
    }

    /**
     * 只显示 state；为 null 时显示内容：只恢复自己藏起来的内容控件。返回有没有内容控件
     */
    private boolean showState(View state) {
        setVisibility(View.VISIBLE);
        boolean hasContent = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == progressBar || child instanceof NetworkRequestView) {
                child.setVisibility(child == state ? View.VISIBLE : View.GONE);
                continue;
            }
            hasContent = true;
            if (state == null && hiddenContent.remove(child)) {
                child.setVisibility(View.VISIBLE);
            } else if (state != null && child.getVisibility() == View.VISIBLE) {
                hiddenContent.add(child);
                child.setVisibility(View.GONE);
            }
        }
        return hasContent;
    }
}
