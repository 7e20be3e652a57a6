/*
 * Starts a Facebook login with public_profile and email read permissions as soon as the screen is
 * created, then finishes with a result for its caller. Success sets RESULT_OK with no data, while
 * cancel and error both set RESULT_CANCELED with the error-code extra. The callback manager has to
 * receive onActivityResult, because that is how the login screen's answer reaches the registered
 * callback.
 */
package com.norrovel.dating.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook 登录：成功时 RESULT_OK；取消时 RESULT_CANCELED，
 * extra_facebook_login_error_code 为 404 表示网络等错误，0 表示用户取消
 */
public class FbOauthActivity extends Activity {

    public static final String EXTRA_ERROR_CODE = "extra_facebook_login_error_code";
    /**
     * Every FacebookException maps to this code, not only network failures.
     */
    public static final int ERROR_CODE_NETWORK = 404;
    public static final int ERROR_CODE_CANCEL = 0;

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                finishWithError(ERROR_CODE_CANCEL);
            }

            @Override
            public void onError(FacebookException error) {
                finishWithError(ERROR_CODE_NETWORK);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void finishWithError(int code) {
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR_CODE, code));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding none of the three callbacks fires and the screen never finishes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
