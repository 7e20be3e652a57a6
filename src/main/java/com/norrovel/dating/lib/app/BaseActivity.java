/*
 * Base screen that runs a fixed setup order in onCreate: read extras, run a pre-layout hook, set
 * the layout MasonViewUtils finds for the class (skipped when it reports 0), inject views and
 * click handlers from the decor view, then call initTopBar and initUI. Subclasses override these
 * empty hooks instead of onCreate and can use injected fields from initTopBar on. It also wraps
 * the user store and page opening, and runs runtime-permission requests while keeping the listener
 * of the latest one until the system answers.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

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
        // Extras come first, so setContentBefore and every later hook can already use them.
        getExtraData();
        setContentBefore();
        MasonViewUtils viewUtils = MasonViewUtils.getInstance(this);
        int layoutId = viewUtils.getLayoutId(getClass());
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Injection runs after setContentView so the bound fields find views in the inflated
        // layout; a class with no layout id gets no content view and is injected against the bare
        // decor view.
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

    /**
     * 保存当前用户的改动
     */
    protected void saveUser() {
        App.saveUser();
    }

    /**
     * 界面正在关闭或已销毁
     */
    public boolean isFinished() {
        // True from the moment finish is called, which lets async callbacks skip work on a closing
        // screen.
        return isFinishing() || isDestroyed();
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

    /**
     * Every overload ends here, using a null bundle or 0 flags as defaults.
     */
    public void openPage(String pageName, Bundle bundle, int flags) {
        CorePageManager.getInstance().openPage(this, pageName, bundle, flags);
    }

    /**
     * 收起键盘
     */
    protected void closeKeyBoard() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    private static final int REQUEST_CODE_PERMISSION = 0x70;
    private BasePermissionListener mPermissionListener;

    /**
     * 申请运行时权限：都已允许时直接 onGranted，否则向系统申请，结果在 onRequestPermissionsResult
     */
    public void requestRunTimePermission(String[] permissions, BasePermissionListener listener, PermissionEnum type) {
        // Below Android 6 permissions are granted at install, so the listener gets onLessTarget
        // instead of onGranted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onLessTarget();
            return;
        }
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            listener.onGranted();
        } else {
            // Only the latest listener is kept; a second request before the answer replaces the
            // first.
            mPermissionListener = listener;
            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores results for other request codes and answers that arrive with no pending
        // listener.
        if (requestCode != REQUEST_CODE_PERMISSION || mPermissionListener == null) {
            return;
        }
        BasePermissionListener listener = mPermissionListener;
        // Cleared before calling out, so a listener that makes a new request from its callback
        // keeps its new registration.
        mPermissionListener = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Example: asking for camera and storage with only camera allowed calls onGranted with
        // camera and then onDenied with storage; when all are allowed only the no-argument
        // onGranted runs.
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            if (!granted.isEmpty()) {
                listener.onGranted(granted);
            }
            listener.onDenied(denied);
        }
    }

    /**
     * 用户名被改了：提示，确定后由 listener 处理
     */
    public void showUsernameChangedDialog(String title, String msg, View.OnClickListener listener) {
        // An outside tap doesn't close the dialog, so the user has to press OK, which runs
        // listener.
        new CustomAlertDialog(this).builder().setTitle(title).setMsg(msg).setCanceledOnTouchOutside(false)
                .setPositiveButton(android.R.string.ok, listener).show();
    }
}
