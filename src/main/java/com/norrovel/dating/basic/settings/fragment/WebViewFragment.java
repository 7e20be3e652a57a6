/*
 * Shows a web page inside a fragment, choosing the page from its arguments and wiring link
 * handling and a JavaScript bridge around the WebView. viewCreated configures the WebView and
 * installs a client that reroutes http(s) and mailto links. It then reads the target page code and
 * optional URL from the arguments and calls setContent, which sets the toolbar title and issues
 * the first load. onPageStarted records each loading URL in pageUrl, and the bridge method
 * isUserAgree posts an AgreementEvent only when that URL's host matches the base API host. Pages
 * on that host are loaded with headers from HttpUtils.makeHead, and other hosts are loaded without
 * them.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.AgreementEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 协议Fragment
 */
public class WebViewFragment extends BaseFragment implements IntentExtraDataKeyConfig,
        PageConfig {

    /**
     * Path segments that setContent appends to the base URL; setTitle also looks for them as
     * substrings of a navigated URL to pick the toolbar title.
     */
    private static final String SERVICE_AGREEMENT = "service_agreement";
    private static final String PRIVACY_POLICY = "privacy_policy";
    private static final String SAFETY = "safety";

    /**
     * Both stay unset when there are no arguments: code 0 matches no branch in setContent and a
     * null extraUrl counts as empty, so nothing loads.
     */
    private int currPage;
    private String extraUrl;

    @BindViewById
    private WebView mWebView;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    private JavaScriptInterface jsInterface;
    /** The page the web view shows; only the app's own pages may use the bridge. */
    private volatile String pageUrl;

    /**
     * The bundle is read in viewCreated under "extra_target_page" and, optionally, "extra_url".
     */
    public static WebViewFragment newInstance(Bundle args) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting_web_view, container, false);
    }

    @Override
    protected void viewCreated(View contentView, Bundle savedInstanceState) {
        jsInterface = new JavaScriptInterface();
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the bridge as window.JSInterface; any page loaded here can call it,
        // which is why its method checks pageUrl itself.
        mWebView.addJavascriptInterface(jsInterface, "JSInterface");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every http or https navigation is taken over and reloaded by hand, so pages on
                // the app host get the request headers, which a default navigation would not add;
                // the title is updated from the URL text first.
                if (url.startsWith("http") || url.startsWith("https")) {
                    setTitle(url);
                    if (isAppHost(url)) {
                        view.loadUrl(url, HttpUtils.makeHead(url));
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
                // Non-web schemes are never loaded in the view: mailto opens a mail app, and any
                // other scheme is dropped by returning true.
                if (url.startsWith("mailto")) {
                    handleMailToLink(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set at the start of each load, so bridge calls are judged against the page now
                // loading; volatile because bridge methods run on a WebView thread rather than the
                // main thread.
                pageUrl = url;
                mProgressCombineView.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressCombineView.showContent();
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to 272, the service agreement branch of setContent, when the key is
            // absent.
            currPage = bundle.getInt("extra_target_page", 272);
            extraUrl = bundle.getString("extra_url", "");
        }
        // Runs after the client is installed, so the first page's onPageStarted updates pageUrl
        // and the loading view.
        setContent();
    }

    private boolean isAppHost(String url) {
        try {
            String host = new URL(url).getHost();
            String baseHost = new URL(HttpConstant.BASE_URL).getHost();
            return !TextUtils.isEmpty(host) && host.equalsIgnoreCase(baseHost);
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private void handleMailToLink(String url) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The bare mailto data only limits the choice to mail apps; recipients travel in
        // EXTRA_EMAIL.
        emailIntent.setData(Uri.parse("mailto:"));

        // Index 1 is the text after the scheme, up to the first '?' or to the end when there is no
        // query; the -1 limit keeps empty trailing parts.
        String address = url.split("[:?]", -1)[1];
        String body;
        String subject;
        String cc;
        String bcc;

        if (!TextUtils.isEmpty(address)) {
            String[] toAddresses = address.split(";");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, toAddresses);
        }

        // match "cc=" only as its own parameter, not inside "bcc="
        if (url.contains("?cc=") || url.contains("&cc=")) {
            cc = url.split("[?&]cc=")[1];
            if (!TextUtils.isEmpty(cc)) {
                // Takes the value up to the next '&' and splits it on ';'; CC and BCC values are
                // not URL-decoded, unlike subject and body.
                String[] ccAddresses = cc.split("&")[0].split(";");
                emailIntent.putExtra(Intent.EXTRA_CC, ccAddresses);
            }
        }

        if (url.contains("bcc=")) {
            bcc = url.split("bcc=")[1];
            if (!TextUtils.isEmpty(bcc)) {
                String[] bccAddresses = bcc.split("&")[0].split(";");
                emailIntent.putExtra(Intent.EXTRA_BCC, bccAddresses);
            }
        }

        if (url.contains("subject=")) {
            subject = url.split("subject=")[1];
            if (!TextUtils.isEmpty(subject)) {
                subject = subject.split("&")[0];
                try {
                    // Decoding runs after cutting at '&', so an encoded %26 inside the subject
                    // survives as a literal '&'; URLDecoder also turns '+' into a space.
                    subject = URLDecoder.decode(subject, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
        }

        if (url.contains("body=")) {
            body = url.split("body=")[1];
            if (!TextUtils.isEmpty(body)) {
                body = body.split("&")[0];
                try {
                    body = URLDecoder.decode(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            }
        }

        // Nothing starts without a recipient or when no installed app resolves the intent; the
        // second check avoids ActivityNotFoundException.
        if (!TextUtils.isEmpty(address) && emailIntent.resolveActivity(App.getInstance().getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    /**
     * Checks are made in a fixed order: codes 272, 273, 278 and 1025 win over extraUrl, and 279 is
     * reached only when extraUrl is empty. For base-host pages a cached session id becomes a path
     * segment, so BASE_URL is followed by "abc/privacy_policy"; with no session, the segment is
     * left out.
     */
    private void setContent() {
        // The host activity must be a ToolbarActivity, or this cast throws ClassCastException.
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        UserBean myBean = App.getUser_2();
        String url;
        String session_id = "";
        if (myBean != null && !TextUtils.isEmpty(myBean.getSession_id())) {
            session_id = myBean.getSession_id() + "/";
        }

        if (currPage == 272) {
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.label_service_agreement).toUpperCase());
            url = HttpConstant.BASE_URL + session_id + SERVICE_AGREEMENT;
            mWebView.loadUrl(url, HttpUtils.makeHead(url));
        } else if (currPage == 273) {
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.label_privacy_policy).toUpperCase());
            url = HttpConstant.BASE_URL + session_id + PRIVACY_POLICY;
            mWebView.loadUrl(url, HttpUtils.makeHead(url));
        } else if (currPage == 278) { //online dating safety
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.label_privacy_policy).toUpperCase());
            String safety = "https://www.datingsite.example/safety.html";
            mWebView.loadUrl(safety, HttpUtils.makeHead(safety));
            // This second call replaces the title set above, so the safety title is the one shown.
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.online_dating_safety_title_one).toUpperCase());
        } else if(currPage == 1025){
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.label_auto_renewing).toUpperCase());
            mWebView.loadUrl("https://support.google.com/googleplay/answer/2476088?co=GENIE.Platform%3DAndroid&oco=1");
        } else if (!TextUtils.isEmpty(extraUrl)) {
            mWebView.loadUrl(extraUrl, HttpUtils.makeHead(extraUrl));
        } else if (currPage == 279) {
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.label_settings_dst).toUpperCase());
            URL baseUrl = null;
            try {
                baseUrl = new URL(HttpConstant.BASE_URL);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (baseUrl != null && myBean != null) {
                String serviceName = baseUrl.getProtocol() + "://" + baseUrl.getHost() + "/" + myBean.getSession_id();
                String adviceUrl = ViewUtils.getString(R.string.url_dating_advice_and_safety_tips, serviceName);
                mWebView.loadUrl(adviceUrl, HttpUtils.makeHead(adviceUrl));
            }
        }
    }

    /**
     * Substring checks run in the order privacy_policy, service_agreement, safety; a URL that
     * matches none leaves the current title in place.
     */
    private void setTitle(String url) {
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        if(!TextUtils.isEmpty(url) && url.contains(PRIVACY_POLICY)){
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.label_privacy_policy).toUpperCase());
        } else if(!TextUtils.isEmpty(url) && url.contains(SERVICE_AGREEMENT)){
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.label_service_agreement).toUpperCase());
        }else if(!TextUtils.isEmpty(url) && url.contains(SAFETY)){
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.online_dating_safety_title_one).toUpperCase());
        }
    }

    public class JavaScriptInterface {
        JavaScriptInterface() {
        }

        @JavascriptInterface
        public void isUserAgree(String id, boolean agree) {
            // Gated on the host of the page loading or shown, so pages from other hosts cannot
            // post agreement events; the event is posted from the bridge thread.
            if (isAppHost(pageUrl)) {
                EventUtils.post(new AgreementEvent(id, agree));
            }
        }
    }
}
