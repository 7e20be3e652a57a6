/*
 * Shows a payment web page in a WebView and lets that page close the screen through a JavaScript
 * bridge. initUI builds the page URL from the current user's session id, user id and username,
 * then loads it through loadUrl. loadUrl and the WebViewClient share the ProgressCombineView
 * overlay, which shows loading, network-error-with-retry, or hides once a page finishes. Back and
 * toolbar-home steps go back through WebView history before leaving. When the screen closes,
 * finish() asks the server for the user's profile and, if it reports golden status, marks the user
 * as non-guest and posts a UserGoldServiceEvent.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.PorterDuff;
import android.net.http.SslError;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;

import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_webpayment")
public class WebPaymentActivity extends ToolbarActivity {

    @BindViewById(id = "payment_webview")
    private WebView mWebview = null;

    @BindViewById(id = "payment_progressCombineView")
    private ProgressCombineView mCombineView = null;

    /**
     * While false, finish() checks the server profile for golden status before closing.
     */
    private boolean isGold = false;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Tints the navigation icon while pressed: disabled colour on down, theme colour on up;
        // returning false lets the normal navigation click still run.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar == null || mToolbar.getNavigationIcon() == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                        break;
                    case MotionEvent.ACTION_UP:
                        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                        break;
                }
                return false;
            }
        });
        setCenterTitle(R.string.payment_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home steps back through page history first and reaches the superclass only when
                // there is nothing to go back to.
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initUI() {
        WebSettings settings = mWebview.getSettings();
        // Without a user there is no session to put in the URL, so the WebView is neither set up
        // nor loaded.
        if (getUser_2() == null) {
            return;
        }
        // Produces BASE_PAY_URL + "/appPay/index_?session_id=…&usr_id=…&username=…", with the
        // three values inserted as they are.
        final String url = String.format("%s/%s?session_id=%s&usr_id=%s&username=%s",
                HttpConstant.BASE_PAY_URL, "appPay/index_", getUser_2().getSession_id(), getUser_2().getUsr_id(),
                getUser_2().getUsername());
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mCombineView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Retry reloads the same start URL without headers, even if a later page was the
                // one that failed.
                mCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUrl(url, null);
                    }
                });
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        });
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        mWebview.setWebChromeClient(new WebChromeClient());
        // JavaScript must be on for the page to reach the bridge registered below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes this activity's @JavascriptInterface methods to the page as the global object
        // WebPayment.
        mWebview.addJavascriptInterface(this, "WebPayment");
        loadUrl(url, null);
    }

    @Override
    public void onBackPressed() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else
            super.onBackPressed();
    }

    private void loadUrl(final String url, final Map<String, String> headers) {
        // Loading is shown before the connectivity check, so the offline branch replaces it with
        // the error view.
        mCombineView.showLoading();
        if (Utils.isConnect(this)) {
            if (headers != null)
                mWebview.loadUrl(url, headers);
            else
                mWebview.loadUrl(url);
        } else {
            mCombineView.setVisibility(View.VISIBLE);
            // Retry calls loadUrl again with the same arguments, so each tap repeats the
            // connectivity check.
            mCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl(url, headers);
                }
            });
        }
    }

    @JavascriptInterface
    public void payItFromWeb(final int payResult) {
        // the bridge runs on the WebView's JavaBridge thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A result of 1 closes the screen silently, 2 closes it and shows a success toast,
                // and 0 or below leaves the page open.
                if (payResult > 0) {
                    finish();
                    if (payResult == 2)
                        ToastUtils.textToast("Paid successfully.", ToastUtils.TOAST_LEVEL_SUCCESS);
                }
            }
        });
    }

    /**
     * Clears the guest flag on the stored user, saves it, and broadcasts that the user is now
     * gold.
     */
    private void update2Gold() {
        getUser_2().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    @Override
    public void finish() {
        // The profile request is asynchronous while super.finish() runs right away, so the
        // callback can arrive after the activity has closed; request errors are ignored.
        if (!isGold && getUser_2() != null)
            RestClient.getUserProfile(getUser_2().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                    UserProfileStatusBean status = bean.getStatus();
                    // Only a non-null status that reports golden triggers the upgrade.
                    if (status != null && status.isGolden())
                        update2Gold();
                }

                @Override
                public void onError(BaseBean bean) {

                }
            });
        super.finish();
    }

}
