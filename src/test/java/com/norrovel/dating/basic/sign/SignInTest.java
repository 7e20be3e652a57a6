/*
 * Covers login on the Login page. A correct login saves the user and hands off to Main. An empty
 * account, an empty password, a wrong password and a disabled account are each refused with a
 * toast. The page's support and forgot-password links are checked as well. It also holds type and
 * click, which the other sign-in tests import. click rewinds ViewUtils's static click time by
 * reflection and advances the main looper, so each tap gets past the screens' 500 ms repeat-tap
 * check.
 */
package com.norrovel.dating.basic.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.AppHost;
import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.activity.LoginActivity;
import com.norrovel.dating.basic.user.activity.cancer.ForgotPasswordActivityCancer;
import com.norrovel.dating.basic.user.activity.virgo.FeedbackActivityVirgo;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;
import backend.Store;

/**
 * J2: log in with account and password on the page "Login".
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.get();
        App.saveUser(null);
    }

    @Test
    public void logsInSavesTheUserStartsImAndOpensMain() {
        Store.Account account = server.store.add("loginok01", "loginok01@example.com", "secret01");
        Activity login = openLogin();
        // The surrounding spaces check that the account field is trimmed; the email is accepted in
        // place of the username.
        type(login, R.id.etAccount, " loginok01@example.com ");
        type(login, R.id.etPassword, "secret01");
        click(login.findViewById(R.id.btnLogin));

        Backend.await(() -> App.getUser_2() != null);
        assertEquals(account.session, App.getUser_2().getSession_id());
        assertEquals("loginok01", App.getUser_2().getUsername());
        assertEquals(1, App.getUser_2().getIsGuest()); // a free member
        // The login screen both asked for Main and finished itself.
        assertTrue(AppHost.started(login, "Main"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsWrongPasswordAndDisabledAccountAreRefused() {
        Store.Account account = server.store.add("loginbad01", "loginbad01@example.com", "secret01");
        Activity login = openLogin();
        View btnLogin = login.findViewById(R.id.btnLogin);
        click(btnLogin);
        // The empty account is checked before the password, so the account tip comes first and the
        // password tip only once an account is typed.
        assertEquals(login.getString(R.string.tips_username_request), ShadowToast.getTextOfLatestToast());
        type(login, R.id.etAccount, "loginbad01");
        click(btnLogin);
        assertEquals("Password is required.", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etPassword, "wrong-pass");
        click(btnLogin);
        // The wrong password is refused in the backend's reply; the wait polls the latest toast
        // until it arrives.
        Backend.await(() -> "The password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(App.getUser_2());
        // After that refusal the password field holds focus and the feedback link is shown.
        assertTrue(login.findViewById(R.id.etPassword).hasFocus());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnFeedback).getVisibility());

        // Setting the store flag disables the account for the next request without rebuilding the
        // screen.
        account.disabled = true;
        type(login, R.id.etPassword, "secret01");
        click(btnLogin);
        Backend.await(() -> "This account has been disabled.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(App.getUser_2());
        assertFalse(login.isFinishing());

        // the links: contact support asks for an email, prefilled with the account tried
        click(login.findViewById(R.id.btnFeedback));
        Intent feedback = shadowOf(login).getNextStartedActivity();
        assertEquals(FeedbackActivityVirgo.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getBooleanExtra("is_email_requested", false));
        // The feedback screen gets the username still in the account field.
        assertEquals("loginbad01", feedback.getStringExtra("intent_username"));
        click(login.findViewById(R.id.tvForgotPassword));
        assertEquals(ForgotPasswordActivityCancer.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity openLogin() {
        // These extras open the screen as a normal login reached from Splash.
        Intent intent = new Intent().putExtra("login_type", "login_type_normal").putExtra("extra_open_from", "Splash");
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Replaces the whole text of the EditText with the given id in one setText call.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A tap a moment after the last one: the screens drop taps closer than 500 ms to the last
     * (ViewUtils keeps its time across tests, while the clock starts again in each).
     */
    public static void click(View view) {
        try {
            // lastClickTime is static, so a value left by an earlier test whose clock ran further
            // can lie ahead of the fresh clock; taking the minimum pulls it back. Example: a
            // leftover 40000 with the clock at 2000 becomes 2000, and the one-second idle below
            // puts 1000 ms between it and the tap.
            Field last = ViewUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Math.min(last.getLong(null), SystemClock.elapsedRealtime()));
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test outright.
            throw new AssertionError(e);
        }
        // One second on the main looper moves the clock past the 500 ms gap and runs pending posts
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }
}
