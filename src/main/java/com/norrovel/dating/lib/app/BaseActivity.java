package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * 界面基类：取参数、设置 BindLayoutById 的布局、注入控件和点击事件，再初始化标题栏和界面
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mResources = getResources();
        getExtraData();
        setContentBefore();
        MasonViewUtils viewUtils = MasonViewUtils.getInstance(this);
        int layoutId = viewUtils.getLayoutId(getClass());
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        viewUtils.inject(this, getWindow().getDecorView());
        initTopBar();
        initUI();
    }

    /**
     * 读取 Intent 参数，在设置布局之前
     */
    protected void getExtraData() {
    }

    /**
     * 设置布局之前
     */
    protected void setContentBefore() {
    }

    protected void initTopBar() {
    }

    protected void initUI() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 当前登录的用户，未登录时为 null
     */
    protected static UserBean getUser_2() {
        return App.getUser_2();
    }

    protected void saveUser(UserBean user) {
        App.saveUser(user);
    }

    public void openPage(String pageName) {
        openPage(pageName, null, 0);
    }

    public void openPage(String pageName, Bundle bundle) {
        openPage(pageName, bundle, 0);
    }

    public void openPage(String pageName, int flags) {
        openPage(pageName, null, flags);
    }

    public void openPage(String pageName, Bundle bundle, int flags) {
        CorePageManager.getInstance().openPage(this, pageName, bundle, flags);
    }
}
