/*
 * Drives a sign-up form and the registration that follows it. Subclasses build the form in initUI
 * and route field edits through CustomTextWatcher into onTextChanged. They validate with
 * checkEmail, checkUserName and checkPassword, which return an empty string on success and update
 * the shared validity flags. doRegister validates, shows the loading dialog, fetches a Firebase
 * token and sends the register call. It then fills the returned UserBean from the RegisterBean
 * singleton and imports a Facebook avatar, posts the about texts, or goes straight to
 * registerDone. Server error messages are routed to overridable error hooks.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.main.cache.RetentionCache;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * Abstract: subclasses supply initUI and onTextChanged, and may override the error hooks and
 * openNextPage. The validity flags below are written both by the check methods and by doRegister's
 * server callbacks, so they reflect whichever ran last.
 */
public abstract class AccountController extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig , PageConfig, ACacheKeyConfig, TextView.OnEditorActionListener {
    /**
     * Created in onCreateView, shown by doRegister, and cancelled either in the register call's
     * onFinish or in registerDone.
     */
    protected CustomProgressDialog loadingDialog;
    /**
     * Held so onDetach can cancel a registration still in flight.
     */
    protected Call registerCall;
    /**
     * Shared by uploadPublicPhotos and postAbout; doRegister's success branch starts at most one
     * of them.
     */
    protected Call profileUpdateCall;
    /**
     * The check methods set isEmailRight, isUserNameRight and isPasswordNone, and a successful
     * register call makes all three acceptable.
     */
    protected boolean isEmailRight = false;
    protected boolean isUserNameRight = false;
    /**
     * Inverted sense: true means the password is empty or was rejected.
     */
    protected boolean isPasswordNone = true;
    /**
     * Must be set true by the subclass, or checkUserInput reports tips_agreement_is_requested.
     */
    protected boolean isAgreedAgreement = false;
    /**
     * Set by checkEmailAndNameIsSame and by a server error that mentions both email and username.
     */
    protected boolean isEmailAndNameSame = false;
    /**
     * Read from a resource when the fragment is constructed; userNameFilter cuts input to this
     * length.
     */
    protected int userNameMaxLen = ViewUtils.getInteger(R.integer.register_user_name_limit);
    /**
     * True while postAbout's profile request runs; while it is set, the register call's onFinish
     * leaves the dialog for registerDone to close.
     */
    private boolean isUpdateAbout = false;

    /**
     * Field tags passed to CustomTextWatcher and echoed back as the type argument of
     * onTextChanged.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;

    protected void checkEmailAndNameIsSame(String email, String userName) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(userName)) {
            isEmailAndNameSame = false;
            return;
        }
        String[] arr = email.split("@");
        if (arr.length > 0 && !TextUtils.isEmpty(arr[0])) {
            if (userName.equals(arr[0])) {
                isEmailAndNameSame = true;
            } else {
                isEmailAndNameSame = false;
            }
        }
    }

    /**
     * BaseFragment hook run once the view exists; all widget setup is left to the subclass's
     * initUI.
     */
    @Override
    protected void viewCreated(View parent, Bundle savedInstanceState) {
        initUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before the base class creates the view, so the dialog exists by the time any form
        // action can call doRegister.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Constructing one is enough: the constructor attaches a TextWatcher to the field, and the
     * instance need not be kept. Only onTextChanged is forwarded, tagged with the TYPE_ constant
     * given here, so one subclass method serves every field.
     */
    public class CustomTextWatcher {
        public CustomTextWatcher(EditText et, final int type) {
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    AccountController.this.onTextChanged(type, sequence, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Receives every edit from the fields wrapped in CustomTextWatcher; type tells which field
     * changed.
     */
    protected abstract void onTextChanged(int type, CharSequence sequence, int start, int before, int count);

    /**
     * InputFilter for the user-name field. Returning null keeps the typed text, an empty string
     * drops it, and any other value replaces it.
     */
    protected InputFilter userNameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
            // Deletions arrive with an empty source, and returning an empty replacement lets them
            // through.
            if (TextUtils.isEmpty(source)) {
                return "";
            }

            // Any ASCII or full-width punctuation character from this class, anywhere in the
            // inserted text, rejects the whole insertion.
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(source.toString());

            // Once the edited range ends at or past the limit, the insertion is only cut to at
            // most userNameMaxLen characters, and the punctuation check is skipped. Example with a
            // limit of 20: pasting 25 characters keeps the first 20, and typing 3 keeps all 3.
            if (destEnd >= userNameMaxLen) {
                return source.length() >= userNameMaxLen ?
                        source.toString().substring(0, userNameMaxLen) :
                        source.toString().substring(0, source.length());
            }

            // Only an insertion that is exactly one space is dropped; pasted text that contains
            // spaces passes this check.
            if (m.find() || " ".contentEquals(source)) {
                return "";
            } else {
                return null;
            }
        }
    };

    /**
     * Both agreement links open the Settings page with the same extra_target_page and differ only
     * in target_tab.
     */
    protected View.OnClickListener onPrivacyPolicyClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 273);
            openPage("Settings",bundle);
        }
    };

    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);
            openPage("Settings",bundle);
        }
    };

    /**
     * Turns the two labels inside the view's existing text into clickable spans. Both label
     * strings must occur in the text, and indexOf marks only the first occurrence of each.
     */
    public void initAgreement(TextView tv, int textColor, boolean showUnderline) {
        String agreement = tv.getText().toString();
        SpannableString ss = new SpannableString(agreement);
        String agreementLabel = ViewUtils.getString(R.string.label_service_agreement);
        String privacyLabel = ViewUtils.getString(R.string.label_privacy_policy);
        ss.setSpan(new Clickable(onServiceAgreementClick, textColor, showUnderline), agreement.indexOf(agreementLabel),
                agreement.indexOf(agreementLabel) + agreementLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new Clickable(onPrivacyPolicyClick, textColor, showUnderline), agreement.indexOf(privacyLabel),
                agreement.indexOf(privacyLabel) + privacyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the tapped span from being painted with a selection
        // background.
        tv.setHighlightColor(ViewUtils.getColor(R.color.transparent));
    }
    /**
     * The overloads default to no underline. The TextView-only form uses the text_theme color, and
     * the boolean form picks text_theme or white.
     */
    public void initAgreement(TextView tv,int textColor){
        initAgreement(tv,textColor,false);
    }

    protected void initAgreement(TextView tv, boolean isColorTheme){
        initAgreement(tv, ViewUtils.getColor(isColorTheme ? R.color.text_theme : R.color.white));
    }

    public void initAgreement(TextView tv){
        initAgreement(tv,true);
    }

    protected abstract void initUI();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Lets the caller of doRegister follow the request. onFinish comes after the register call
     * ends, onFailure on a network failure, onError on a server-reported error, and onSuccess only
     * from registerDone.
     */
    public interface NewWorkCallback {
        void onSuccess();
        void onFailure();
        void onError();
        void onFinish();
    }

    /**
     * Runs asynchronously; the dialog and the callback are the caller's only progress signals. A
     * validation error returns before either of them fires.
     */
    protected void doRegister(String email, String userName, String password, NewWorkCallback newWorkCallback) {
        String error;
        // checkUserInput returns an empty string when all is well, so both null and empty count as
        // passing.
        if ((error = checkUserInput(email, userName, password)) != null && !TextUtils.isEmpty(error)) {
            showErrorPrompt(error);
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The register call waits for a Firebase token, which is passed as its only argument.
        RestClient.getFirebaseToken(new RestClient.OnGetTokenSuccessListener() {
            @Override
            public void getTokenSuccess(String token) {
                registerCall = HttpApiClient.register(token);
                registerCall.enqueue(new CustomCallBack<UserBean>(){
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean result) {
                        // A successful registration marks every field acceptable, undoing any
                        // earlier server error.
                        isPasswordNone = false;
                        isEmailRight = true;
                        isUserNameRight = true;

                        //region 填入UserBean自己的资料
                        result.setUsername(RegisterBean.getInstance().getUsername());
                        result.setPassword(RegisterBean.getInstance().getPassword());
                        result.setAge_day(RegisterBean.getInstance().getAge_day());
                        result.setAge_month(RegisterBean.getInstance().getAge_month());
                        result.setAge_year(RegisterBean.getInstance().getAge_year());
                        result.setCity(RegisterBean.getInstance().getCity());
                        result.setCity_name(RegisterBean.getInstance().getCityName());
                        result.setState(RegisterBean.getInstance().getState());
                        result.setState_name(RegisterBean.getInstance().getStateName());
                        result.setState_short_name(RegisterBean.getInstance().getStateShortName());
                        result.setCountry(RegisterBean.getInstance().getCountry());
                        result.setCountry_name(RegisterBean.getInstance().getCountryName());
                        result.setGender(String.valueOf(RegisterBean.getInstance().getGender()));
                        result.setAge(String.valueOf(RegisterBean.getInstance().getAge()));
                        // isGuest is 1 only when the app_has_gold resource is true.
                        if (getResources().getBoolean(R.bool.app_has_gold)) {
                            result.setIsGuest(1);
                        } else {
                            result.setIsGuest(0);
                        }
                        result.setFacebookId(FacebookBean.getInstance().getFacebook_id());
                        // RegisterBean holds the age bounds as strings, and StringUtils.toInt
                        // converts them here.
                        result.setMatch_age_max(StringUtils.toInt(RegisterBean.getInstance().getMaxage()));
                        result.setMatch_age_min(StringUtils.toInt(RegisterBean.getInstance().getMinage()));
                        result.setMatch_gender(String.valueOf(RegisterBean.getInstance().getLookingfor()));
                        result.setState(RegisterBean.getInstance().getState());
                        result.setEmail(RegisterBean.getInstance().getEmail());
                        // Message notices start switched on for every new account.
                        result.setMessage_notice_on("1");
                        result.setGoogleId(RegisterBean.getInstance().getGoogleId());
                        // A GPS zip replaces the server's zip only when one was captured.
                        if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_zip())) {
                            result.setZip(RegisterBean.getInstance().getGps_zip());
                        }
                        //endregion
                        saveUser(result);
                        //region 上传Photo
                        if(FacebookBean.getInstance() != null && !TextUtils.isEmpty(FacebookBean.getInstance().getAvator())){
                            // A Facebook avatar takes priority: when one is present, the about
                            // texts are not posted in this flow.
                            uploadPublicPhotos(FacebookBean.getInstance().getAvator(),result, newWorkCallback);
                        }else {
                            // Any of the three about texts triggers postAbout; otherwise
                            // registration ends right away in registerDone.
                            if (!TextUtils.isEmpty(RegisterBean.getInstance().getHeadline()) || !TextUtils.isEmpty(RegisterBean.getInstance().getAbout_me()) || !TextUtils.isEmpty(RegisterBean.getInstance().getAbout_my_match())) {
                                postAbout(result, newWorkCallback);
                            } else {
                                registerDone(result, newWorkCallback);
                            }
                        }
                        //endregion

                        Map<String, Object> afValues = new HashMap<>(16);
                        // Reported on every successful register call, tagged with the
                        // server-issued AppsFlyer user id.
                        afValues.put("af_success", "Yes");
                        afValues.put("af_param_1", result.getPushed_appsflyer_usr_id());
                        AppsFlyerLib.getInstance().trackEvent(App.getInstance(), "af_complete_registration", afValues);
                    }
                    @Override
                    public void onFailure(Call<UserBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showErrorPrompt(ViewUtils.getString(R.string.tips_network_unreachable));
                        if (newWorkCallback != null)
                            newWorkCallback.onFailure();
                    }
                    @Override
                    public void onFinish(Call<UserBean> call){
                        super.onFinish(call);
                        // When postAbout has flagged an about update, the dialog is left open for
                        // registerDone to close.
                        if (loadingDialog != null && !isUpdateAbout) {
                            loadingDialog.cancel();
                        }
                        if (newWorkCallback != null)
                            newWorkCallback.onFinish();
                    }
                    @Override
                    public void onError(BaseBean baseBean){
                        // Only the first error in the list is examined, and its text is classified
                        // by case-insensitive substring. The combined check must come first, since
                        // a message such as "Email or username taken" would otherwise match the
                        // email branch.
                        if (baseBean.getErrs() != null && !TextUtils.isEmpty(baseBean.getErrs().get(0).getErrmsg())) {
                            String msg = baseBean.getErrs().get(0).getErrmsg();

                            // The prompt is shown only when a callback was passed; the hooks below
                            // toast in either case.
                            if (newWorkCallback != null)
                                showErrorPrompt(msg);

                            if (msg.toLowerCase().contains("email") && msg.toLowerCase().contains("username")) {
                                isEmailAndNameSame = true;
                                onUserNameAndEmailError(msg);
                            } else if (msg.toLowerCase().contains("email")) {
                                isEmailRight = false;
                                onEmailError(msg);
                            } else if (msg.toLowerCase().contains("username")) {
                                isUserNameRight = false;
                                onUserNameError(msg);
                            } else if (msg.toLowerCase().contains("password")) {
                                isPasswordNone = true;
                                onPasswordError(msg);
                            }
                        } else if (!TextUtils.isEmpty(baseBean.getErrmsg())) {
                            if (newWorkCallback != null)
                                showErrorPrompt(baseBean.getErrmsg());

                            // A top-level message without an error list is treated as an email
                            // error.
                            onEmailError(baseBean.getErrmsg());
                        }
                        if (newWorkCallback != null)
                            newWorkCallback.onError();
                    }
                });
            }
        });
    }

    /**
     * Stores the three inputs in RegisterBean whatever the outcome, then picks the message. A
     * password over 30 characters returns at once and wins over the other checks. Otherwise the
     * VPN message, assigned later, replaces the agreement message. Example: with the agreement
     * unchecked, on a VPN, and a 10-character password, the result is tips_vpn_register.
     */
    protected String checkUserInput(String email,String userName,String password){
        String error = "";

        if (!this.isAgreedAgreement) {
            error = ViewUtils.getString(R.string.tips_agreement_is_requested);
        }

        // Registering over a VPN is refused unless app_support_vpn_register is true.
        if(HttpUtils.isVpnConnected() && !ViewUtils.getBoolean(R.bool.app_support_vpn_register)){
            error = ViewUtils.getString(R.string.tips_vpn_register);
        }

        RegisterBean.getInstance().setEmail(email);
        RegisterBean.getInstance().setUsername(userName);
        RegisterBean.getInstance().setPassword(password);

        if (password.length() > 30) {
            return ViewUtils.getString(R.string.tips_password_too_long);
        }

        return error;
    }

    /**
     * Sends only the non-empty about texts, after StringUtils.deleteUselessEnter, as title, about
     * and match_about. Success, failure and server error all end in registerDone, so a failed
     * update does not stop sign-up.
     */
    private void postAbout(UserBean userBean,NewWorkCallback newWorkCallback) {
        RegisterBean registerBean = RegisterBean.getInstance();
        if (registerBean == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>(16);
        if (!TextUtils.isEmpty(registerBean.getHeadline())) {
            params.put("title", StringUtils.deleteUselessEnter(registerBean.getHeadline()));
        }
        if (!TextUtils.isEmpty(registerBean.getAbout_me())) {
            params.put("about", StringUtils.deleteUselessEnter(registerBean.getAbout_me()));
        }
        if (!TextUtils.isEmpty(registerBean.getAbout_my_match())) {
            params.put("match_about", StringUtils.deleteUselessEnter(registerBean.getAbout_my_match()));
        }

        //如果更新0个，就不要调接口了
        if (params.size() == 0) {
            // Nothing to send, so registration finishes without a request.
            registerDone(userBean, newWorkCallback);
            return;
        }

        // Cleared again in this request's onFinish.
        isUpdateAbout = true;
        profileUpdateCall = RestClient.updateProfile(params);
        profileUpdateCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                // Updates the user returned by getUser, not userBean, creating the profile and
                // about holders on first use, then saves it.
                UserProfileBean profileBean = getUser().getComplete_profile_info();
                if (profileBean == null) {
                    profileBean = new UserProfileBean();
                    profileBean.setAbout(new UserProfileAboutBean());
                    getUser().setComplete_profile_info(profileBean);
                }
                UserProfileAboutBean about = profileBean.getAbout();
                // Read from the local registerBean before registerDone runs, because registerDone
                // clears RegisterBean.
                about.setHeadline(registerBean.getHeadline());
                about.setAbout_me(registerBean.getAbout_me());
                about.setAbout_my_match(registerBean.getAbout_my_match());
                getUser().getComplete_profile_info().setAbout(about);
                saveUser();
                registerDone(userBean, newWorkCallback);
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                registerDone(userBean, newWorkCallback);
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                isUpdateAbout = false;
            }

            @Override
            public void onError(BaseBean baseBean) {
                registerDone(userBean, newWorkCallback);
            }
        });
    }

    /**
     * Asks the server to import the photo at url. Success, failure and server error all go on to
     * registerDone.
     */
    private void uploadPublicPhotos(String url,UserBean userBean, NewWorkCallback newWorkCallback) {
        profileUpdateCall = RestClient.uploadPhotoFromUrl(url);
        profileUpdateCall.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean result) {
                // A new member may come without a profile or a picture list yet.
                if (userBean.getComplete_profile_info() == null) {
                    userBean.setComplete_profile_info(new UserProfileBean());
                }
                if (userBean.getComplete_profile_info().getPictures() == null) {
                    userBean.getComplete_profile_info().setPictures(new LinkedList<PictureBean>());
                }
                // Appends the returned pictures after any already held.
                userBean.getComplete_profile_info().getPictures().addAll(result.getPicture());
                saveUser(userBean);
                registerDone(userBean, newWorkCallback);
                // The avatar event fires after registerDone, and only when App.getUser_2 holds at
                // least one picture.
                if (App.getUser_2().getComplete_profile_info().getPictures() != null && App.getUser_2().getComplete_profile_info().getPictures().size() >= 1) {
                    EventUtils.post(new AvatarUpdatedEvent(false));
                }
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                registerDone(userBean, newWorkCallback);
            }

            @Override
            public void onError(BaseBean baseBean) {
                registerDone(userBean, newWorkCallback);
            }
        });
    }

    /**
     * Ends the flows started by doRegister's success branch. It saves the user, closes the dialog,
     * opens the next page, clears RegisterBean, starts the login service, reports af_login and
     * optionally records the first-in time. Only after all of that does it signal onSuccess.
     */
    protected void registerDone(UserBean bean, NewWorkCallback newWorkCallback) {
        saveUser(bean);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        openNextPage();
        // Clears the shared sign-up data, then sets the stored instance to null.
        RegisterBean.getInstance().clear();
        RegisterBean.setRegisterBean(null);
        // Starts the login service with the LOGIN type now that the account exists.
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());

        Map<String, Object> afValues = new HashMap<>(16);
        afValues.put("af_success", "Yes");
        afValues.put("af_param_1", bean.getPushed_appsflyer_usr_id());
        AppsFlyerLib.getInstance().trackEvent(App.getInstance(),"af_login", afValues);

        // The retention start time is recorded only when app_need_save_data_after_reg is true.
        if(ViewUtils.getBoolean(R.bool.app_need_save_data_after_reg)){
            RetentionCache.setFirstInTime(mContext);
        }

        if (newWorkCallback != null) {
            newWorkCallback.onSuccess();
        }
    }

    /**
     * Opens InitUserProfile with an empty about bean; subclasses can override it to go elsewhere.
     */
    protected void openNextPage() {
        UserProfileAboutBean bean = new UserProfileAboutBean();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_user_profile_about_bean", bean);
        openPage("InitUserProfile", bundle);
    }

    /**
     * The default hooks toast the message and reset the related flag. doRegister's error-list
     * branch sets the flag before calling them, so an override that skips super still leaves that
     * flag set.
     */
    protected void onUserNameAndEmailError(String msg) {
        ToastUtils.textToast(msg);
    }

    protected void onEmailError(String msg) {
        ToastUtils.textToast(msg);
        isEmailRight = false;
    }

    protected void onUserNameError(String msg) {
        ToastUtils.textToast(msg);
        isUserNameRight = false;
    }

    protected void onPasswordError(String msg) {
        ToastUtils.textToast(msg);
        isPasswordNone = true;
    }

    /**
     * When StringUtils.emailFormat accepts the address, this returns an empty string and sets
     * isEmailRight. Otherwise it clears the flag, and the message says whether the field is empty
     * or malformed.
     */
    protected String checkEmail(String email){
        String tip;
        if (TextUtils.isEmpty(email) || !StringUtils.emailFormat(email)) {
            isEmailRight = false;
            if (TextUtils.isEmpty(email)) {
                tip = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email_address));
            } else {
                tip = ViewUtils.getString(R.string.tips_email_format_invalid);
            }
        } else {
            tip = "";
            isEmailRight = true;
        }
        return tip;
    }

    protected String checkUserName(String userName){
        // An empty name gets the required message and a name under 6 characters gets the too-short
        // one; both clear isUserNameRight. Example: abc returns tips_username_Less.
        if (TextUtils.isEmpty(userName) || !StringUtils.usernameFormat(userName) || userName.length() < 6) {
            isUserNameRight = false;
            if (TextUtils.isEmpty(userName)) {
                return ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_username));
            } else if (userName.length() < 6) {
                return ViewUtils.getString(R.string.tips_username_Less);
            }
            isUserNameRight = true;
        } else {
            isUserNameRight = true;
        }
        return "";
    }

    protected String checkPassword(String password){
        String tip;
        // When StringUtils.passwordFormat rejects the text, the message follows the length: 0
        // gives required, under 6 too short, over 30 too long, and anything else
        // tips_password_blank. Example: a 3-character password yields tips_password_less, and a
        // 35-character one yields tips_password_too_long.
        if (!StringUtils.passwordFormat(password)) {
            if (password.length() == 0) {
                tip = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.Password));
                isPasswordNone = true;
            } else {
                isPasswordNone = true;
                tip = (password.length() < 6) ? ViewUtils.getString(R.string.tips_password_less)
                        : password.length() > 30 ? ViewUtils.getString(R.string.tips_password_too_long)
                        : ViewUtils.getString(R.string.tips_password_blank);
            }
        } else {
            tip = "";
            isPasswordNone = false;
        }
        return tip;
    }

    /**
     * Only the register call is cancelled here. profileUpdateCall is left running.
     */
    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        // registerCall stays null until doRegister has a Firebase token, hence the check.
        if(registerCall != null){
            registerCall.cancel();
        }
        super.onDetach();
    }
}
