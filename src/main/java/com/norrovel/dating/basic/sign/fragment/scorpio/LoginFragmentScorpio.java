/*
 * Drives a sign-in screen built on LoginController, with account and password fields, a confirm
 * menu item, login and feedback buttons, and an agreement text holding two tappable links.
 * Watchers set up in bindView feed afterAccountTextChanged and afterPassTextChanged, which keep
 * the inherited isAccountRight and isPassRight flags in step with the fields. Login goes through
 * httpLogin from three entry points: the menu item, the login button and the keyboard's go action,
 * each passing trimmed field text. The overridden result hooks move focus and show or hide the
 * feedback button. The remembered user name is read from ACache when the view is created, and
 * cleared there when the account field is emptied.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.Clickable;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LoginFragmentScorpio extends LoginController {
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private Button btnFeedback;
    /**
     * When true, every account edit wipes the password field (see afterAccountTextChanged); it
     * starts false.
     */
    private boolean hasOldPassword;

    @BindViewById
    private TextView tvAgreement;


    /**
     * Values go into the argument Bundle, which Android keeps when it re-creates the fragment,
     * unlike fields set on the instance.
     */
    public static LoginFragmentScorpio newInstance(String loginType, String username, String openFrom) {
        LoginFragmentScorpio f = new LoginFragmentScorpio();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from", openFrom);
        bundle.putString("loginUsername", username);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login_scorpio, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same submission as the login button: the keyboard is hidden first, then the trimmed
        // account and password are sent, and returning true marks the item as consumed.
        if (item.getItemId() == R.id.action_confirm) {
            //点击后收起键盘
            closeKeyBoard();
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void afterAccountTextChanged(Editable editable) {
        // Only the last character is checked, so one trailing space is removed per change; for
        // example "bob " becomes "bob".
        if (null != editable && editable.length() > 0) {
            if (' ' == editable.charAt(editable.length() - 1)) {
                editable.delete(editable.length() - 1, editable.length());
            }
        }
        // An empty field marks the account invalid and also stores "" as the cached user name, so
        // the next viewCreated starts with an empty field.
        if (!TextUtils.isEmpty(editable)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            if (0 == editable.length()) {
                ACache.get(App.getInstance()).put("acache_user_name", "");
            }
        }

        // This runs on every account change, including the setText in onUsernameChanged, which is
        // why that method saves the password first.
        if (hasOldPassword) {
            etPassword.setText("");
        }
    }

    @Override
    protected void afterPassTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable)) {
            isPassRight = true;
        } else {
            isPassRight = false;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout params on its root are not resolved
        // against a container.
        return inflater.inflate(R.layout.fragment_login_scorpio, null);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        etAccount.setSelected(false);
        etPassword.setSelected(false);


        // Pre-fills the account field with the name cached under acache_user_name. Both branches
        // clear focus so the field opens unfocused, and the empty case writes "" rather than
        // keeping earlier text.
        String userName = ACache.get(mContext).getAsString("acache_user_name");
        if (TextUtils.isEmpty(userName)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {
            etAccount.setText(userName);
            etAccount.clearFocus();
        }


        // Turns the service-agreement and privacy-policy labels inside the agreement text into
        // links drawn in the primary colour with an underline.
        initAgreement(tvAgreement, ViewUtils.getColor(R.color.colorPrimary), true);
    }


    /**
     * Finds each label in the TextView's current text with indexOf and wraps only its first
     * occurrence in a Clickable span. The text must already contain both labels, because indexOf
     * gives -1 otherwise and setSpan throws on a negative start.
     */
    public void initAgreement(TextView tvContent, int textColor, boolean showUnderline) {

        String text = tvContent.getText().toString();
        SpannableString str = new SpannableString(text);//需要显示的内容
        String agreement = ViewUtils.getString(R.string.label_service_agreement);
        String privacyPolicy = ViewUtils.getString(R.string.label_privacy_policy);
        str.setSpan(new Clickable(onServiceAgreementClick, textColor, showUnderline), text.indexOf(agreement), text.indexOf(agreement) + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击的目标
        str.setSpan(new Clickable(onPrivacyPolicyClick, textColor, showUnderline), text.indexOf(privacyPolicy), text.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击的目标
        tvContent.setText(str);//设置显示的文本
        //用来响应TextView上面的点击事件，如果不写，上面的点击事件不响应。
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background colour that LinkMovementMethod paints
        // behind a tapped span.
        tvContent.setHighlightColor(ViewUtils.getColor(R.color.transparent));

    }

    /**
     * tvForgotPassword and tvAgreement are bound here too, but tvAgreement has no branch below;
     * its taps reach the link spans through the movement method.
     */
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement"})
    @Override
    public void onClick(View view) {
        if (ViewUtils.isFastClick()) return;

        int id = view.getId();
        if (id == R.id.btnLogin) {
            //点击后收起键盘
            super.closeKeyBoard();
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
        } else if (id == R.id.btnFeedback) {
            onFeedbackClick();
        } else if (id == R.id.tvForgotPassword) {
            // Passes the untrimmed account text, unlike the login paths, which trim it.
            onForgotPasswordClick(etAccount.getText().toString());
        }
    }

    @Override
    protected void onActivityResult() {

    }

    @Override
    protected void onShowErrorPrompt() {

    }

    @Override
    protected void onAccountInvalid(String totalMessage) {
        // Focus returns to the account field and a fixed username-required prompt is shown;
        // totalMessage is not displayed.
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onPasswordError() {
        // The password counts as invalid until the next password edit sets isPassRight again in
        // afterPassTextChanged.
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void displayUIOnLoginSuccess(String username) {
        // The feedback button is hidden after a successful login and shown again after an error.
        btnFeedback.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void displayUIOnLoginError() {
        btnFeedback.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
    }

    @Override
    protected void onUsernameChanged(String username) {
        // The password is saved first because setting the account text runs
        // afterAccountTextChanged, which empties the password when hasOldPassword is true.
        // Restoring it and then clicking login resubmits with the new user name.
        String pwd = etPassword.getText().toString();
        etAccount.setText(username);
        etPassword.setText(pwd);
        btnLogin.performClick();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        switch (actionId) {
            // The "next" action moves focus to the password, and "go" submits.
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                handled = true;
                break;
            case EditorInfo.IME_ACTION_GO:
                httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
                handled = true;
                break;
            default:
                break;
        }
        // Other actions return false, so the system applies its default handling.
        return handled;
    }

    @Override
    protected void onTextChanged(int id, CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void bindView() {
        // A user name from the base class fills the field and marks the account valid up front,
        // because the watcher is attached only after this setText and does not see it.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        new CustomTextWatcher(etAccount, 0);
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus is mirrored onto the selected state, which viewCreated resets to false, so
                // state-based drawables follow the focused field.
                etAccount.setSelected(hasFocus);
            }
        });
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, 1);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etPassword.setSelected(hasFocus);
            }
        });

    }


    /**
     * Opens the Settings page with fixed page and tab values; the service-agreement listener below
     * differs only in its tab value.
     */
    protected View.OnClickListener onPrivacyPolicyClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 273);
            openPage("Settings", bundle);
        }
    };
    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);

            openPage("Settings", bundle);
        }
    };

}
