/*
 * The entry screen before sign-in. It shows optional swipeable intro pages with a dot indicator,
 * terms and privacy links, and buttons for normal login, registration, Facebook login and Google
 * sign-in. Facebook login goes to FbOauthActivity, then FBLogin runs a Graph "me" request, a GPS
 * lookup, a token fetch and HttpApiClient.loginFB. Google sign-in goes from the sign-in intent
 * through onActivityResult to loginWithGoogle, which follows the same GPS and token steps before
 * RestClient.loginGoogle. The callbacks share loadingDialog and the identity fields, and
 * showDialogRestoreAccount picks its endpoint by whether googleToken is empty.
 */
package com.norrovel.dating.basic.splash.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.Clickable;
import com.norrovel.dating.basic.splash.widget.FirstPageLayout;
import com.norrovel.dating.basic.splash.widget.SecondPageLayout;
import com.norrovel.dating.basic.splash.widget.ThirdPageLayout;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 引导页
 */
@BindLayoutById(layoutId = "activity_splash")
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ActivityIntentConfig,
        IntentExtraDataKeyConfig {

    /**
     * Holds the page dots. The layout may lack it, and then initView returns before building any
     * dots.
     */
    @BindViewById
    private LinearLayout lnlIndicator;

    @BindViewById
    private ViewPager vpContent;

    /**
     * Pages shown by PageAdapter. The list stays empty unless the multi-page flag is set, and the
     * indicator is only built when it holds more than one page.
     */
    private List<View> mPageViews = new ArrayList<>();
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private Button btnRegister;
    @BindViewById
    private TextView tvCheckCode;
    @BindViewById
    private TextView tvTip;
    @BindViewById
    private LoginButton btnLoginWithFacebook;
    /**
     * Alternative Facebook button, used when the show_new_facebook_btn flag is set. The layout may
     * lack it, so every use checks for null.
     */
    @BindViewById(id = "custom_facebook_btn")
    private View mCustomFacebookBtn;
    @BindViewById(id = "facebook_tip")
    private View mFacebookTip;

    /**
     * Progress dialog shared by the login callbacks. connectGoogleClient and FBLogin create it,
     * and the restore dialog only shows it again, so it relies on one of those paths having run
     * first.
     */
    private CustomProgressDialog loadingDialog;

    /**
     * One dot per page. It stays null with fewer than two pages or no indicator container, which
     * setImageBackground checks before marking the selected dot.
     */
    private ImageView[] tips;

    /**
     * Filled from the Graph response in FBLogin. The restore dialog also reads it when no Google
     * token is present.
     */
    private String facebookId;

    private String name;

    private String email;

    private String birthday;

    private String gender;

    private String avator;

    /**
     * Kept so onDestroy can cancel a pending Facebook login request.
     */
    private Call loginFacebookCall;

    private Call loginGoogleCall;

    /**
     * Set to true by a successful Facebook login and back to false on failure or error. The
     * register button clears FacebookBean only while it is false.
     */
    private boolean isFacebookLoginSuccess = false; // facebook 登录成功标

    /**
     * Read from resources only when the standard LoginButton exists. It then decides whether the
     * Facebook tip is shown.
     */
    private boolean hasFacebookButton;// facebook 登录按钮显示
    /**
     * Taken from the launching intent. When true, initUI simulates a click on the Facebook button
     * so the login starts without user input.
     */
    private boolean isUseFacebookLogin = false;

    private Dialog mRestoreAccountDialog;

    /**
     * Matched in onActivityResult. The Facebook flow uses the literal request code 1000 instead.
     */
    private static final int REQUEST_GOOGLE_CONNECT_CODE = 1002;
    /**
     * ID token from Google sign-in. Besides being sent to the server, its emptiness decides
     * whether the restore dialog re-enables a Google or a Facebook account.
     */
    private String googleToken;
    private String googleId;

    @Override
    protected void getExtraData() {
        // A missing intent counts the same as a missing extra: automatic Facebook login stays off.
        Intent intent = getIntent();
        if (intent == null) {
            isUseFacebookLogin = false;
        } else {
            isUseFacebookLogin = intent.getBooleanExtra("is_use_facebook_login", false);
        }
    }

    @Override
    protected void initUI() {
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Reads the package signatures and feeds each one into a fresh SHA digest. A missing
        // package or algorithm is printed and swallowed, so the screen still loads.
        checkHashKey();

        // Sets up visibility, pages and indicator before the automatic click below fires.
        initView();


        // Prefers the custom button when the new-style flag is set and the view exists, and
        // otherwise clicks the standard LoginButton. The simulated click goes to the button's
        // normal click handling.
        if (isUseFacebookLogin) {
            if (ViewUtils.getBoolean(R.bool.show_new_facebook_btn) && mCustomFacebookBtn != null) {
                mCustomFacebookBtn.performClick();
            } else if (btnLoginWithFacebook != null) {
                btnLoginWithFacebook.performClick();
            }
        }
        // Runs after initView, so this flag hides the register button even if
        // splash_has_signup_button showed it.
        if (ViewUtils.getBoolean(R.bool.only_facebook_sign_up)) {
            btnRegister.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
            btnRegister.setText(R.string.sign_up_with_phone_num);
        }
        // Re-applies the button's own typeface with the NORMAL style. This keeps the font family
        // but drops any bold or italic style.
        if (btnLoginWithFacebook != null) {
            Typeface type = btnLoginWithFacebook.getTypeface();
            btnLoginWithFacebook.setTypeface(type, Typeface.NORMAL);
        }

        // The tip text is optional in the layout. When present, its terms and privacy labels
        // become links.
        if (tvTip != null) {
            initAgreement(tvTip, ViewUtils.getColor(R.color.white), true);
        }

    }

    /**
     * Finds the first occurrence of each label in the view's current text and attaches a Clickable
     * span over it. For example, in "By continuing you agree to Terms …" the label "Terms" starts
     * at index 27, so the span covers 27 to 32. Both labels must appear in the text, because
     * indexOf returns -1 otherwise and the span range would be invalid. LinkMovementMethod is what
     * routes taps to the spans, and the transparent highlight hides the tap flash.
     */
    public void initAgreement(TextView textview, int color, boolean underLine) {
        String allTips = textview.getText().toString();
        SpannableString spanString = new SpannableString(allTips);

        String term = ViewUtils.getString(R.string.label_term_of_service);
        String policy = ViewUtils.getString(R.string.label_Privacy_Policy);

        spanString.setSpan(new Clickable(onServiceAgreementClick, color, underLine),
                allTips.indexOf(term), allTips.indexOf(term) + term.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanString.setSpan(new Clickable(onPrivacyPolicyClick, color, underLine),
                allTips.indexOf(policy), allTips.indexOf(policy) + policy.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textview.setText(spanString);
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        textview.setHighlightColor(ViewUtils.getColor(R.color.transparent));
    }

    /**
     * Opens the Settings page at a given target page and tab. The privacy handler below differs
     * only in its target_tab value.
     */
    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);
            openPage("Settings", bundle);
        }
    };

    protected View.OnClickListener onPrivacyPolicyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 273);
            openPage("Settings", bundle);
        }
    };

    private void initView() {
        // The sign-up button is shown or hidden purely from this resource flag, and later flags in
        // initUI may override it.
        boolean show_sign_up = ViewUtils.getBoolean(R.bool.splash_has_signup_button);
        btnRegister.setVisibility(show_sign_up ? View.VISIBLE : View.GONE);
        // The whole Facebook block is skipped when the standard LoginButton is missing.
        // hasFacebookButton then stays false and the tip keeps its layout visibility.
        if (btnLoginWithFacebook != null) {
            hasFacebookButton = ViewUtils.getBoolean(R.bool.splash_has_face_book_button);
            if (hasFacebookButton) {
                // The two Facebook button styles are mutually exclusive: the flag shows one and
                // hides the other.
                if (ViewUtils.getBoolean(R.bool.show_new_facebook_btn)) {
                    if (mCustomFacebookBtn != null) {
                        mCustomFacebookBtn.setVisibility(View.VISIBLE);
                    }
                    btnLoginWithFacebook.setVisibility(View.GONE);
                } else {

                    if (mCustomFacebookBtn != null) {
                        mCustomFacebookBtn.setVisibility(View.GONE);
                    }
                    btnLoginWithFacebook.setVisibility(View.VISIBLE);
                }

            } else {
                btnLoginWithFacebook.setVisibility(View.GONE);
                if (mCustomFacebookBtn != null) {
                    mCustomFacebookBtn.setVisibility(View.GONE);
                }
            }
            if (mFacebookTip != null) {
                mFacebookTip.setVisibility(hasFacebookButton ? View.VISIBLE : View.GONE);
            }
        }
        // With the flag off, the list stays empty and the pager has zero pages.
        boolean multiplePage = ViewUtils.getBoolean(R.bool.app_support_multi_splash_page);
        if (multiplePage) {
            mPageViews.add(new FirstPageLayout(this));
            mPageViews.add(new SecondPageLayout(this));
            mPageViews.add(new ThirdPageLayout(this));
        }

        vpContent.setAdapter(new PageAdapter());
        vpContent.addOnPageChangeListener(this);
        vpContent.setCurrentItem(0);

        // Without an indicator container, tips stays null and page changes only reach the early
        // return in setImageBackground.
        if (lnlIndicator == null) {
            return;
        }

        // Builds one dot per page, with the first marked focused and 10 px margins on each side.
        // For example, three pages give three dots, and dot 0 starts focused.
        if (mPageViews.size() > 1) {
            tips = new ImageView[mPageViews.size()];
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
                imageView.setLayoutParams(params);
                tips[i] = imageView;
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.splash_page_indicator_focused);
                } else {
                    tips[i].setBackgroundResource(R.drawable.splash_page_indicator_normal);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                lnlIndicator.addView(imageView, layoutParams);
            }
        } else {
            // With zero or one page there is nothing to swipe between, so the indicator is hidden.
            lnlIndicator.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Handles a pending login conflict once and then clears the flag, so later resumes do not
        // repeat the conflict handling.
        if (App.getUser_2() != null && App.getUser_2().isConflict()) {
            HttpApiClient.loginConflict(this);
            App.getUser_2().setConflict(false);
        }

        // Clears any Facebook session on every resume and ignores failures. onActivityResult runs
        // before onResume, so FBLogin captures the current access token before this logout
        // happens.
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    @OnClickEvent(ids = {"btnLogin", "btnLoginWithFacebook", "btnRegister", "custom_facebook_btn", "btnGoogle"})
    public void onClick(final View v) {
        // In debug builds that allow switching environments, the first click opens the environment
        // picker. Once a choice is stored under "mason_env", clicks go straight to their action.
        String env = ACache.get(mContext).getAsString("mason_env");
        if (App.IS_DEBUG && App.IS_SUPPORT_CHANGE_ENV && TextUtils.isEmpty(env)) {
            setEnvironment(v);
        } else {
            doClickAction(v);
        }
    }

    private void doClickAction(View v) {
        int id = v.getId();
        if (id == R.id.btnLogin) {
            // Normal login opens the Login page from "Splash" and closes this screen.
            Bundle bundle = new Bundle();
            bundle.putCharSequence("extra_open_from", "Splash");
            bundle.putCharSequence("login_type", "login_type_normal");
            bundle.putInt("target_tab", 1);
            openPage("Login", bundle);
            finish();
        } else if (id == R.id.btnLoginWithFacebook) {
            loginWithFacebook();
        } else if (id == R.id.custom_facebook_btn) {
            loginWithFacebook();
        } else if (id == R.id.btnRegister) {
            // Keeps the Facebook data only when a Facebook login has succeeded. Otherwise the data
            // is cleared so registration starts empty, and the registration data is always
            // cleared.
            FacebookBean fb = FacebookBean.getInstance();
            if (!isFacebookLoginSuccess && fb != null) {
                fb.clear();
            }

            RegisterBean registerBean = RegisterBean.getInstance();
            if (registerBean != null) {
                registerBean.clear();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab", 0);
            openPage("Register", bundle);
            finish();
        } else if (id == R.id.btnGoogle) {
            connectGoogleClient();
        }
    }

    private void connectGoogleClient() {

        // Requests an ID token for the server client id plus the email. onActivityResult later
        // requires the token, the email and the account id all to be present.
        GoogleSignInClient client = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_server_client_id))
                .requestEmail()
                .build());

        // Shown before the sign-in UI. Every branch for this request code in onActivityResult, and
        // every callback of the login request, dismisses it.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();

        Intent intent = client.getSignInIntent(); // 拉起授权
        startActivityForResult(intent, REQUEST_GOOGLE_CONNECT_CODE);
    }

    private void loginWithFacebook() {
        // Clears registration data, then starts FbOauthActivity for request code 1000, whose
        // result onActivityResult sends to FBLogin.
        RegisterBean registerBean = RegisterBean.getInstance();
        if (registerBean != null) {
            registerBean.clear();
        }
        Bundle bundle = new Bundle();
        bundle.getInt("ImageSelectorCallFrom", -1);
        startActivityForResult(new Intent(this, FbOauthActivity.class).putExtras(bundle), 1000);
    }

    /**
     * If no environment is configured, it returns, and the click that led here does nothing.
     */
    private void setEnvironment(final View view) {
        MustacheManager.MustacheEnvironment env = MustacheManager.getInstance().getEnvironment();
        if (env == null) {
            return;
        }

        env.showDataPickDialog(getSupportFragmentManager(), R.string.label_choose_environment, false,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                        // Dismissing the picker without a choice continues with the original click
                        // action.
                        doClickAction(view);
                    }

                    @Override
                    public void onMustacheDataPicked(
                            Set<Map.Entry<String, String>> mustacheVersionData,
                            String pickedKey, String pickedValue, long commitId) {
                        // Schedules a relaunch 500 ms from now with a one-shot pending intent,
                        // stores the chosen key, and then kills the process. The next launch reads
                        // the stored key and skips the picker.
                        Intent intent = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());

                        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                                intent, PendingIntent.FLAG_ONE_SHOT);

                        // restart the app shortly after exiting so the picked environment is used
                        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);

                        // Must be written before System.exit, or the relaunched app would find no
                        // environment and show the picker again.
                        ACache.get(mContext).put("mason_env", pickedKey);
                        System.exit(0);
                    }

                });

    }

    /**
     * Serves the prebuilt views in mPageViews. Returning POSITION_NONE makes the pager drop and
     * re-instantiate every page whenever the data set changes.
     */
    public class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Reuses the same view instance each time. destroyItem removes it from the container,
            // which keeps it from being attached twice.
            View view = mPageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot indicator in step with the swiped page.
        setImageBackground(position);
    }

    /**
     * Marks only the selected dot as focused. For example, with three dots and position 1, dot 1
     * gets the focused drawable and dots 0 and 2 get the normal one.
     */
    private void setImageBackground(int selectedPosition) {
        // A layout without the indicator has no dots to mark.
        if (tips == null) {
            return;
        }
        for (int i = 0; i < tips.length; i++) {
            if (i == selectedPosition) {
                tips[i].setBackgroundResource(R.drawable.splash_page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.splash_page_indicator_normal);
            }
        }
    }

    private void checkHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole app through App.appExit instead of returning to an earlier screen.
        App.appExit();
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending Facebook login so its callbacks do not act on a destroyed activity.
        if (loginFacebookCall != null) {
            loginFacebookCall.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000: {
                // Only a successful OAuth result continues to the Graph request.
                if (resultCode == Activity.RESULT_OK) {
                    FBLogin();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancel with error code 404, or with no code at all (the default is 404),
                    // shows the network error dialog. Other codes, or a cancel without data, end
                    // silently.
                    if (data != null
                            && data.getIntExtra("extra_facebook_login_error_code", 404) == 404) {
                        new CustomAlertDialog(this)
                                .builder()
                                .setTitle(R.string.mason_app_name)
                                .setMsg(R.string.tips_network_error_with_facebook)
                                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }

                }
                break;
            }
            case REQUEST_GOOGLE_CONNECT_CODE: {

                // getResult throws ApiException when sign-in fails, including when the user
                // cancels. The catch then closes the progress dialog and shows the status code
                // text.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    // The server login needs the email, the ID token and the account id. If any is
                    // empty, the flow stops with a failure toast.
                    if (account != null) {
                        googleToken = account.getIdToken();
                        email = account.getEmail();
                        googleId = account.getId();

                        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(googleToken)
                                && !TextUtils.isEmpty(googleId)) {
                            loginWithGoogle();
                        } else {
                            loadingDialog.dismiss();
                            ToastUtils.textToast(mContext, R.string.tips_google_login_failed);
                        }
                    }
                } catch (ApiException e) {
                    loadingDialog.dismiss();
                    ToastUtils.textToast(GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()));
                }
            }
        }
    }

    /**
     * Location callback kept as a field while loginWithGoogle's GPS lookup is in flight.
     */
    protected LocationCustomManager.onLocationCustomManagerInterface mCallback;


    /**
     * Chains three asynchronous steps: a GPS lookup, then a token fetch, then the Google login
     * request. Each step starts only from the previous step's callback.
     */
    private void loginWithGoogle() {

        mCallback = new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int status, LocationBean location) {
                // Without a location, the login is sent with empty coordinates instead of failing.
                String latitude = "";
                String longitude = "";
                if (location != null) {
                    latitude = location.getGps_latitude();
                    longitude = location.getGps_longitude();
                }
                final String finalLatitude = latitude;
                final String finalLongitude = longitude;
                RestClient.getFirebaseToken(new RestClient.OnGetTokenSuccessListener() {
                    @Override
                    public void getTokenSuccess(String token) {
                        // Stored in loginGoogleCall. It sends the Google ID token, the coordinates
                        // and the token just fetched.
                        loginGoogleCall = RestClient.loginGoogle(googleToken, finalLatitude, finalLongitude, token);
                        loginGoogleCall.enqueue(new CustomCallBack<UserBean>() {
                            @Override
                            public void onSuccess(Call<UserBean> call, UserBean body) {
                                loadingDialog.dismiss();

                                // Attaches the Google id and copies city into city_name before
                                // saving, so the stored user carries both.
                                body.setGoogleId(googleId);
                                body.setCity_name(body.getCity());
                                saveUser(body);
                                // Starts the post-login service work, then opens the main page,
                                // with pattern lock only when the app flag enables it.
                                RestClient.login(StartServiceType.TYPE.LOGIN.toString());

                                boolean usePassword = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                                ActivityUtils.getInstance().openPageMain(mContext, true, usePassword);

                                finish();
                            }

                            @Override
                            public void onError(BaseBean baseBean) {
                                loadingDialog.dismiss();
                                // Error code 107 offers account restore. Code 140 sends the user
                                // to registration with the Google email and id prefilled. Other
                                // errors show a toast.
                                if ("107".equals(baseBean.getErrcode())) {
                                    showDialogRestoreAccount();
                                } else if ("140".equals(baseBean.getErrcode())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("target_tab", 0);
                                    bundle.putBoolean("extra_is_from_google_re", true);
                                    bundle.putString("extra_is_from_google_email", email);
                                    bundle.putString("extra_is_from_google_token", googleId);
                                    openPage("Register", bundle);
                                    finish();
                                } else if (baseBean.errmsg.contains("org.apache.http.NoHttpResponseException")
                                        || baseBean.getErrmsg().contains("server")
                                        || baseBean.getErrmsg().contains("java.net.UnknownHostException")) {
                                    showErrorPrompt(R.string.request_failed);
                                } else {
                                    showErrorPrompt(baseBean.getErrmsg());
                                }

                            }

                            @Override
                            public void onFinish(Call<UserBean> call) {
                                super.onFinish(call);
                                // onFinish dismisses again after onSuccess or onError. Dismissing
                                // a dialog that is already closed has no effect.
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<UserBean> call, Throwable t) {
                                super.onFailure(call, t);
                                loadingDialog.dismiss();
                                showErrorPrompt(R.string.request_failed);
                            }
                        });
                    }
                });


            }
        };
        new LocationCustomManager().getGPS(mCallback);

    }


    /**
     * Resolves the string resource and shows it as a failure-level toast.
     */
    protected void showErrorPrompt(int res) {
        showErrorPrompt(mResources.getString(res));
    }

    protected void showErrorPrompt(String error) {
        ToastUtils.textToast(error, ToastUtils.TOAST_LEVEL_FAIL);
    }

    /**
     * The restore dialog is used by both the Google and Facebook paths: without a Google token the
     * account is restored by its Facebook id.
     */
    private void showDialogRestoreAccount() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
        customAlertDialog.builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.reactive_dialog_tips_account)
                .setTitle(R.string.reactive_dialog_title)
                .setPositiveButton(R.string.label_restore_reactive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the shared progress dialog and relies on an earlier login attempt
                        // having created it.
                        loadingDialog.show();
                        final Call call = TextUtils.isEmpty(googleToken) ? RestClient.enableFacebookAccount(facebookId)
                                : RestClient.enableGoogleAccount(googleToken);
                        call.enqueue(new CustomCallBack<UserBean>() {
                            @Override
                            public void onSuccess(Call<UserBean> call, UserBean body) {
                                loadingDialog.dismiss();
                                // 恢复账号成功
                                body.setGoogleId(googleId);
                                saveUser(body);

                                RestClient.login(StartServiceType.TYPE.LOGIN.toString());

                                boolean usePattern = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                                ActivityUtils.getInstance().openPageMain(mContext, true, usePattern);
                                finish();
                            }

                            @Override
                            public void onFailure(Call<UserBean> call, Throwable t) {
                                super.onFailure(call, t);
                                loadingDialog.dismiss();
                                showErrorPrompt(R.string.http_tips_request_failed);
                            }

                            @Override
                            public void onFinish(Call<UserBean> call) {
                                super.onFinish(call);
                                loadingDialog.cancel();
                            }

                            @Override
                            public void onError(BaseBean baseBean) {
                                loadingDialog.dismiss();
                                showErrorPrompt(R.string.http_tips_request_failed);
                            }
                        });
                        // Canceling the progress dialog, for example with back, cancels the
                        // pending restore request.
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                call.cancel();
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * The Graph "me" request built by FBLogin, kept as a field.
     */
    private GraphRequest request;

    private void FBLogin() {
        // Captured here and kept in the callback closure, so later steps still have the token
        // after onResume logs out of Facebook.
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Nothing runs if the activity is gone or finishing, or if the Graph call returned
                // no object. No progress dialog is shown in that case.
                if (mActivity == null || mActivity.isFinishing() || object == null) {
                    return;
                }
                loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                loadingDialog.show();
                facebookId = object.optString("id");
                // The names are joined with no separator. For example, "Ann" and "Lee" give
                // "AnnLee".
                name = object.optString("first_name") + object.optString("last_name");
                email = object.optString("email");
                birthday = object.optString("birthday");
                gender = object.optString("gender");

                // If the response has no picture object, getJSONObject throws, and avator keeps
                // whatever value it had before.
                try {
                    avator = object.getJSONObject("picture").getJSONObject("data")
                            .optString("url");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


                // Fills the shared FacebookBean singleton. The registration flow reads it after
                // code 109, and other error paths clear it.
                final FacebookBean fb = FacebookBean.getInstance();
                fb.setFacebook_id(facebookId);
                fb.setName(name);
                fb.setEmail(email);
                fb.setBirthday(birthday);
                fb.setGender(gender);
                fb.setAvator(avator);
                fb.setFacebook_token(accessToken.getToken());

                LocationCustomManager locationManager = new LocationCustomManager();
                locationManager.getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
                    @Override
                    public void onLocationCustomManagerCallBack(int status, LocationBean location) {
                        String latitude = "";
                        String longitude = "";
                        if (location != null) {
                            // Normalizes a null or empty coordinate to "", so the request always
                            // gets a string.
                            latitude = (TextUtils.isEmpty(location.getGps_latitude()) ? "" : location.getGps_latitude());
                            longitude = (TextUtils.isEmpty(location.getGps_longitude()) ? "" : location.getGps_longitude());
                        }
                        final String gpsLatitude = latitude;
                        final String gpsLongitude = longitude;
                        RestClient.getFirebaseToken(new RestClient.OnGetTokenSuccessListener() {
                            @Override
                            public void getTokenSuccess(String token) {
                                loginFacebookCall = HttpApiClient.loginFB(facebookId, fb.getFacebook_token(), gpsLatitude, gpsLongitude, token);
                                loginFacebookCall.enqueue(new CustomCallBack<UserBean>() {

                                    @Override
                                    public void onSuccess(Call<UserBean> call, UserBean body) {
                                        isFacebookLoginSuccess = true;
                                        body.setFacebookToken(fb.getFacebook_token());
                                        saveUser(body);
                                        // A new account with no pictures gets its Facebook profile
                                        // picture fetched and uploaded in the background while the
                                        // main page opens. complete_profile_info must be non-null.
                                        if (body.getComplete_profile_info().getPictures().size() == 0) {
                                            getFacebookUserPictureAsync(facebookId, true);
                                        }
                                        openPage("Main", null);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(Call<UserBean> call, Throwable t) {
                                        super.onFailure(call, t);
                                        isFacebookLoginSuccess = false;
                                        ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onFinish(Call<UserBean> call) {
                                        super.onFinish(call);
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(BaseBean response) {
                                        isFacebookLoginSuccess = false;
                                        // Error code 109 fetches the picture into FacebookBean's
                                        // avatar and opens registration marked as coming from
                                        // Facebook.
                                        if (response.getErrcode().equals("109")) {
                                            getFacebookUserPictureAsync(facebookId, false);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("target_tab", 0);
                                            bundle.putBoolean("extra_is_from_facebook_re", true);
                                            openPage("Register", bundle);
                                            finish();
                                        } else if ("107".equals(response.getErrcode())) {
                                            FacebookBean.getInstance().clear();
                                            showDialogRestoreAccount();
                                            LoginManager.getInstance().logOut();
                                        } else {
                                            FacebookBean.getInstance().clear();
                                            ToastUtils.textToast(mContext, response.getErrmsg());
                                            LoginManager.getInstance().logOut();
                                        }
                                        loadingDialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
        Bundle parameters = new Bundle();
        // Restricts the "me" response to these fields. The parsing above reads them with
        // optString, which yields empty strings for any field that is absent.
        parameters.putString("fields", "id,first_name,email,birthday,gender");
        request.setParameters(parameters);

        request.executeAsync();
    }

    /**
     * Adds the uploaded photos to the stored user, saves the user, and posts an avatar update when
     * at least one picture exists. Errors are ignored; the progress dialog closes whatever the
     * outcome.
     */
    private void uploadPublicPhotos(String url) {
        // Fetches the photo from the given URL through the server. On success it appends the
        // returned pictures to the stored user's list before saving.
        Dialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        dialog.show();
        final Call<NewAllPhotosBean> uploadPhotoFromUrl = RestClient.uploadPhotoFromUrl(url);
        uploadPhotoFromUrl.enqueue(new CustomCallBack<NewAllPhotosBean>() {

            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean photos) {


                App.getUser_2().getComplete_profile_info().getPictures().addAll(
                        photos.getPicture());
                App.saveUser();
                // Posts the avatar update only when the list has at least one picture after the
                // append.
                if (App.getUser_2().getComplete_profile_info().getPictures() != null
                        && App.getUser_2().getComplete_profile_info().getPictures().size() >= 1) {
                    AvatarUpdatedEvent event = new AvatarUpdatedEvent(
                            false);
                    EventUtils.post(event);
                }
            }

            @Override
            public void onError(BaseBean bean) {

            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<NewAllPhotosBean> call) {
                super.onFinish(call);
                dialog.dismiss();
            }
        });

    }

    /**
     * Fetches the Facebook profile picture metadata for the given user. An empty or null id
     * returns without a request.
     */
    private void getFacebookUserPictureAsync(String userId, final Boolean isLogin) {
        if (userId == null || userId.length() == 0)
            return;

        Bundle params = new Bundle();
        // With redirect false, the Graph picture edge returns JSON metadata (url, is_silhouette)
        // instead of the image itself. 720 × 720 is the requested size.
        params.putBoolean("redirect", false);
        params.putString("height", "720");
        params.putString("type", "normal");
        params.putString("width", "720");

        GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken()
                , "/" + userId + "/picture", params
                , HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Graph errors and empty bodies are ignored, so the picture step never
                        // blocks login or registration.
                        if (response == null || response.getError() != null) {
                            return;
                        }

                        JSONObject obj = response.getJSONObject();
                        if (obj == null) {
                            return;
                        }

                        try {
                            JSONObject data = obj.getJSONObject("data");

                            Boolean isSilhouette = data.getBoolean("is_silhouette");

                            String url = data.getString("url");

                            // A default silhouette clears the stored avatar. A real photo is
                            // uploaded during login, or stored in FacebookBean during
                            // registration.
                            if (!isSilhouette) {
                                if (isLogin) {
                                    //调用后台api上传进App.getUser().getComplete_profile_info().getPictures
                                    uploadPublicPhotos(url);
                                } else {
                                    FacebookBean.getInstance().setAvator(url);
                                }
                            } else {
                                FacebookBean.getInstance().setAvator("");
                            }
                        } catch (Exception ex) {
                            // Any parse failure here is only logged. Avatar and upload state stay
                            // unchanged.
                            Log.i("FaceBook", "get user facebook photos error 4" + ex.getStackTrace().toString());
                        }
                    }
                });
        graphRequest.executeAsync();
    }

}
