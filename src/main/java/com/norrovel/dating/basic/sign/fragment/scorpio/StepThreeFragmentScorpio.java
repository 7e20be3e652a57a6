/*
 * Handles a registration step with email, user name and password fields that are validated while
 * typing and again on continue before doRegister from AccountController runs. Three
 * CustomTextWatchers send edits into onTextChanged, keyed by the TYPE_ ids, which filters the text
 * and maintains the inherited isEmailRight, isUserNameRight and isPasswordNone flags. canContinue
 * runs checkEmail, checkUserName and checkPassword in that order and stops at the first message.
 * The on*Error hooks show a toast, colour the field in the highlight colour and reset its flag;
 * editing the field restores the normal colour. If setFromGoogle(true) is called before initUI and
 * the bean already holds an email, that email is filled in and its field hidden.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.google.android.material.textfield.TextInputLayout;

public class StepThreeFragmentScorpio extends AccountController {

	@BindViewById
	private EditText etEmail;
	@BindViewById
	private EditText etAccount;
	@BindViewById
	private EditText etPassword;

	@BindViewById
	private TextView tvEmailTitle;

	/**
	 * Set through setFromGoogle and read only in initUI, so it must be set before the UI is built.
	 */
	private boolean isFromGoogle = false;

	/**
	 * Ids passed to each CustomTextWatcher and compared in onTextChanged to tell the fields apart.
	 */
	public static final int TYPE_EMAIL = 0;
	public static final int TYPE_USER_NAME = 1;
	public static final int TYPE_PASSWORD = 2;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_continue, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_continue) {
			canContinue();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTextChanged(int id, CharSequence s, int start, int before, int count) {

		String input = s.toString();
		String checkStr;
		if (TYPE_EMAIL == id) {
			checkStr = StringUtils.StringFilterNameSpace(input);
			// Filtered text that differs from the input is written back with the cursor at the
			// end; the write-back fires the watcher again, this time with text that passes the
			// filter unchanged.
			if (!input.equals(checkStr)) {
				etEmail.setText(checkStr);
				etEmail.setSelection(checkStr.length());
			}
			// Validity is judged on the raw input s, not on the filtered checkStr.
			isEmailRight = !TextUtils.isEmpty(s.toString());
			if (isEmailRight) {
				etEmail.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
				// While the base class reports email and name as equal, each edit rechecks the
				// pair.
				if (isEmailAndNameSame) {
					checkEmailAndNameIsSame(checkStr, etAccount.getText().toString());
				}
			}
			// Editing the email also marks the user name valid when its field is not empty, so a
			// name filled in earlier counts once the email is typed.
			if (!TextUtils.isEmpty(etAccount.getText().toString())) {
				isUserNameRight = true;
			}
		} else if (TYPE_USER_NAME == id) {
			checkStr = StringUtils.StringFilterNumAndChar(input);
			if (!input.equals(checkStr)) {
				etAccount.setText(checkStr);
				etAccount.setSelection(checkStr.length());
			}
			isUserNameRight = !TextUtils.isEmpty(input);
			if (isUserNameRight) {
				etAccount.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
				if (isEmailAndNameSame) {
					checkEmailAndNameIsSame(etEmail.getText().toString(), checkStr);
				}
			}
		} else if (TYPE_PASSWORD == id) {
			isPasswordNone = TextUtils.isEmpty(input);
			if (!isPasswordNone) {
				etPassword.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
			}
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register_account_scorpio, container, false);
	}

	@Override
	public void initUI() {
		new CustomTextWatcher(etEmail, TYPE_EMAIL);
		new CustomTextWatcher(etAccount, TYPE_USER_NAME);
		new CustomTextWatcher(etPassword, TYPE_PASSWORD);
		// Replaces any filters from the layout with userNameFilter plus a cap of userNameMaxLen
		// characters.
		etAccount.setFilters(new InputFilter[] { userNameFilter, new InputFilter.LengthFilter(userNameMaxLen) });
		etPassword.setTransformationMethod(new PasswordTransformationMethod());

		// The agreement counts as accepted from the start on this screen.
		isAgreedAgreement = true;

		etPassword.setOnEditorActionListener(this);

		// The email is still copied into the hidden field, so canContinue validates and submits
		// it.
		if (isFromGoogle && !TextUtils.isEmpty(RegisterBean.getInstance().getEmail())) {
			etEmail.setText(RegisterBean.getInstance().getEmail());
			etEmail.setVisibility(View.GONE);
			tvEmailTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cursor is moved to the end of whichever field had focus, and then the email field's
		// focus is cleared.
		if (getActivity().getCurrentFocus() != null) {
			int focusedId = getActivity().getCurrentFocus().getId();
			if (focusedId == R.id.etEmail) {
				etEmail.setSelection(etEmail.getText().length());
			} else if (focusedId == R.id.etAccount) {
				etAccount.setSelection(etAccount.getText().length());
			}
		}
		etEmail.clearFocus();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onUserNameAndEmailError(String message) {
		ToastUtils.textToast(message);
		etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
		etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
		etEmail.requestFocus();
	}

	@Override
	public void onEmailError(String message) {
		ToastUtils.textToast(message);
		etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
		isEmailRight = false;
	}

	@Override
	public void onUserNameError(String message) {
		ToastUtils.textToast(message);
		etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
		isUserNameRight = false;
	}

	@Override
	public void onPasswordError(String message) {
		ToastUtils.textToast(message);
		etPassword.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
		isPasswordNone = true;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean ret = true;
		switch (actionId) {
		case EditorInfo.IME_ACTION_NEXT:
			// For next, the target field is read from the view's tag and focus goes to its parent,
			// which must be a TextInputLayout or the cast throws; with no tag, the case falls
			// through to submit.
			EditText et = (EditText) v.getTag();
			if (et != null) {
				Editable editable = et.getText();
				if (!TextUtils.isEmpty(editable)) {
					et.setSelection(editable.length());
				}
				((TextInputLayout) et.getParent()).requestFocus();
				break;
			}
			// without a next field, submit instead
		case EditorInfo.IME_ACTION_GO:
		case EditorInfo.IME_ACTION_DONE:
			ScreenUtils.closeInputMethod(mActivity);
			canContinue();
			break;
		default:
			// Unhandled actions return false so the system default applies.
			ret = false;
			break;
		}
		return ret;
	}

	@OnClickEvent(ids = { "etEmail", "etAccount", "etPassword" })
	@Override
	public void onClick(View v) {
		v.getId();
		if (mActivity != null && ViewUtils.isFastClick()) {
			return;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public boolean canContinue() {

		// email格式校验
		String email = etEmail.getText().toString();
		// Each check returns an empty string when it passes; the first non-empty message is shown
		// as a prompt.
		String emailCheck = checkEmail(email);
		if (!TextUtils.isEmpty(emailCheck)) {
			showErrorPrompt(emailCheck);
			// An empty message is passed because the prompt already shows the text; this call
			// colours the field and resets its flag.
			onEmailError("");
			return false;
		}


		//用户名格式校验
		String username = etAccount.getText().toString();
		String usernameCheck = checkUserName(username);
		if (!TextUtils.isEmpty(usernameCheck)) {
			showErrorPrompt(usernameCheck);
			onUserNameError("");
			return false;
		}


		//密码格式校验
		String password = etPassword.getText().toString();
		String passwordCheck = checkPassword(password);
		if (!TextUtils.isEmpty(passwordCheck)) {
			showErrorPrompt(passwordCheck);
			onPasswordError("");
			return false;
		}

		// Besides the format checks above, doRegister also needs the three flags kept by
		// onTextChanged and the error hooks.
		if (isEmailRight && isUserNameRight && !isPasswordNone) {
			doRegister(email, username, password, null);
		}

		return false;
	}

	public void setFromGoogle(boolean isFromGoogle) {
		this.isFromGoogle = isFromGoogle;
	}
}
