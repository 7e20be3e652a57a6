package com.norrovel.dating.basic.sign.activity;

import android.content.Intent;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.scorpio.LoginFragmentScorpio;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * 页面 "Login"：登录 Fragment 的宿主
 */
@BindLayoutById(layoutId = "activity_fragment_host")
public class LoginActivity extends ToolbarActivity {

    private String loginType;
    private String username;
    private String openFrom;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        loginType = intent.getStringExtra("login_type");
        username = intent.getStringExtra("loginUsername");
        openFrom = intent.getStringExtra("extra_open_from");
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_login);
    }

    @Override
    protected void initUI() {
        if (getSupportFragmentManager().findFragmentById(R.id.flContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContainer, LoginFragmentScorpio.newInstance(loginType, username, openFrom))
                    .commitNow();
        }
    }
}
