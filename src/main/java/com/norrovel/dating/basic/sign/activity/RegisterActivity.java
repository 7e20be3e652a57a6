package com.norrovel.dating.basic.sign.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.scorpio.StepOneFragmentScorpio;
import com.norrovel.dating.basic.sign.fragment.scorpio.StepThreeFragmentScorpio;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * 页面 "Register"：第一步选性别和想找的性别，第二步填邮箱、用户名、密码并提交
 */
@BindLayoutById(layoutId = "activity_fragment_host")
public class RegisterActivity extends ToolbarActivity implements OnStepChangeListener {

    @BindViewById
    private Button btnContinue;

    private StepOneFragmentScorpio stepOne;
    private StepThreeFragmentScorpio stepThree;
    private boolean isFromGoogle;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        // Google 登录时账号还没注册（140），带着邮箱和 Google id 来注册
        isFromGoogle = intent.getBooleanExtra("extra_is_from_google_re", false);
        if (isFromGoogle) {
            RegisterBean.getInstance().setEmail(intent.getStringExtra("extra_is_from_google_email"));
            RegisterBean.getInstance().setGoogleId(intent.getStringExtra("extra_is_from_google_token"));
        }
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_sign_up);
    }

    @Override
    protected void initUI() {
        btnContinue.setVisibility(View.VISIBLE);
        stepOne = new StepOneFragmentScorpio();
        showStep(stepOne);
    }

    private void showStep(Fragment step) {
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, step).commitNow();
    }

    @OnClickEvent(ids = {"btnContinue"})
    @Override
    public void onClick(View v) {
        if (stepThree != null) {
            stepThree.canContinue();
        } else if (stepOne.canContinue()) {
            stepThree = new StepThreeFragmentScorpio();
            stepThree.setFromGoogle(isFromGoogle);
            stepThree.setHasOptionsMenu(true);
            showStep(stepThree);
        }
    }

    @Override
    public void onBackPressed() {
        // 第二步返回第一步
        if (stepThree != null) {
            stepThree = null;
            showStep(stepOne);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void callNextViewClick(View view) {
        view.performClick();
    }

    @Override
    public void callPreviousViewClick(View view) {
        view.performClick();
    }
}
