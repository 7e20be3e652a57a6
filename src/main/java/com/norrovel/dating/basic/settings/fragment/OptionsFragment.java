package com.norrovel.dating.basic.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.app.BaseFragment;

/**
 * 设置页的基类：各版本的设置页继承它。
 * 打开子页面（网页协议等）交给所在的界面（OnPageChangeListener）
 */
public abstract class OptionsFragment extends BaseFragment {

    /**
     * 参数：账号被封禁
     */
    public static final String EXTRA_USER_SUSPENDED = "extra_user_suspended";

    public interface OnPageChangeListener {
        /**
         * 从 fromPage 切换到 toPage，bundle 为新页面的参数
         */
        void onPageChange(int fromPage, int toPage, Bundle bundle);
    }

    protected OnPageChangeListener mListener;
    protected boolean isUserSuspended;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPageChangeListener) {
            mListener = (OnPageChangeListener) context;
        } else {
            throw new IllegalStateException(context + " must implement OptionsFragment.OnPageChangeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected void viewCreated(View contentView, Bundle savedInstanceState) {
        setUserSuspended();
    }

    /**
     * 读参数中的封禁状态；子类据此隐藏封禁用户不能用的设置
     */
    public void setUserSuspended() {
        Bundle args = getArguments();
        isUserSuspended = args != null && args.getBoolean(EXTRA_USER_SUSPENDED, false);
    }

    /**
     * 这个版本有没有“关注”（connection）功能
     */
    public boolean isHasConnection() {
        return true;
    }
}
