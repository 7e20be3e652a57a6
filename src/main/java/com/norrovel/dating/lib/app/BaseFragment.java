/*
 * A base fragment that splits view setup into two hooks. A subclass builds its layout in
 * createView, and the base keeps it in mContentView. After the framework's onViewCreated, it runs
 * MasonViewUtils injection on this fragment against the view and only then calls viewCreated, so
 * injected fields and click bindings are ready there. It caches the context and host activity in
 * onAttach. It also offers shortcuts for a failure toast, for opening a page through
 * CorePageManager, and for reading or saving the logged-in user through App.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Fragment 基类：createView 给出布局，注入控件和点击事件后 viewCreated
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    protected Activity mActivity;
    /** createView 给出的布局 */
    protected View mContentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = createView(inflater, container, savedInstanceState);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MasonViewUtils.getInstance(mContext).inject(this, view);
        viewCreated(view, savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void viewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
    }

    protected UserBean getUser() {
        return App.getUser_2();
    }

    protected void showErrorPrompt(int resId) {
        showErrorPrompt(getString(resId));
    }

    protected void showErrorPrompt(String error) {
        ToastUtils.textToast(error, ToastUtils.TOAST_LEVEL_FAIL);
    }

    public void openPage(String pageName) {
        openPage(pageName, null);
    }

    public void openPage(String pageName, Bundle bundle) {
        // Both openPage overloads end here: the one-argument form passes a null bundle, and every
        // call passes a fixed final argument of 0.
        CorePageManager.getInstance().openPage(mActivity, pageName, bundle, 0);
    }

    protected void saveUser(UserBean user) {
        App.saveUser(user);
    }

    protected void saveUser() {
        App.saveUser();
    }

    /**
     * 返回键：false 表示自己处理了，界面不关闭
     */
    public boolean back() {
        // Returns true by default, so the screen closes unless a subclass overrides this.
        return true;
    }
}
