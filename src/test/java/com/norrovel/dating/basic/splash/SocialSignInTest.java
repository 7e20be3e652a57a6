/*
 * Drives Facebook and Google sign-in from the launcher by supplying what each SDK would return.
 * facebookMe gives FbOauthActivity a token result, then calls the launcher's pending Graph request
 * callback with a built "me" reply. google hands the launcher a GoogleSignInAccount carrying a
 * built ID token. The store picks the path: an id linked to an account logs in and opens Main, an
 * unknown id opens Register and is linked on sign-up, and a disabled account brings the restore
 * dialog. Facebook data sits in FacebookBean and the current AccessToken, so both are cleared
 * around each test along with App's user and the RegisterBean.
 */
package com.norrovel.dating.basic.splash;

import static com.norrovel.dating.basic.sign.RegisterTest.pickGenders;
import static com.norrovel.dating.basic.sign.SignInTest.click;
import static com.norrovel.dating.basic.sign.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.norrovel.dating.AppHost;
import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.RegisterActivity;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import backend.BackendServer;
import backend.Store;

/**
 * J7–J9: sign in with Facebook or Google from the launcher, and restore a disabled account. The tests
 * begin behind each SDK: the result its sign-in screen gives and, for Facebook, the Graph "me" reply.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    /**
     * The backend whose store each test seeds with accounts and linked ids.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.get();
        App.saveUser(null);
        RegisterBean.setRegisterBean(null);
        // Drops Facebook data a previous test's sign-in may have left in the shared bean.
        FacebookBean.getInstance().clear();
    }

    /** Leaves no Facebook data for later sign-ups that do not start from the launcher. */
    @After
    public void tearDown() {
        FacebookBean.getInstance().clear();
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void facebookKnownIdLogsInAndUnknownIdSignsUpLinkingIt() throws Exception {
        Store.Account known = server.store.add("fbknown01", "fbknown01@example.com", "secret01");
        // Linking this id is what makes the Graph reply match the account, so it logs in instead
        // of signing up.
        known.facebookId = "fb-1001";
        Activity splash = facebookMe("fb-1001", "fbknown01@example.com");
        Backend.await(() -> App.getUser_2() != null);
        assertEquals(known.session, App.getUser_2().getSession_id());
        // The app keeps the token built in facebookMe as "fb-token-" plus the Facebook id.
        assertEquals("fb-token-fb-1001", App.getUser_2().getFacebookToken());
        assertMainAsked(splash);

        // an unknown id: Register, then the sign-up links the Facebook id
        App.saveUser(null);
        // An unknown id makes the launcher finish and start Register, flagged as coming from
        // Facebook.
        Activity unknown = facebookMe("fb-2002", "fbnew02@example.com");
        Backend.await(unknown::isFinishing);
        Intent next = shadowOf(unknown).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_is_from_facebook_re", false));
        // Passing the email makes signUp type it into the visible email field.
        signUp(Robolectric.buildActivity(RegisterActivity.class, next).setup().get(), "fbnew02@example.com", "fbnew02");
        // The store links the Facebook id to the account the sign-up created.
        assertEquals("fb-2002", server.store.byName("fbnew02").facebookId);
    }

    @Test
    public void facebookLoginThatFailsShowsTheNetworkDialogAndACancelDoesNot() {
        Activity splash = AppHost.launch();
        splash.findViewById(R.id.custom_facebook_btn).performClick();
        ShadowActivity.IntentForResult fb = shadowOf(splash).getNextStartedActivityForResult();
        // A cancelled result carrying the network error code opens the alert with the Facebook
        // network tip.
        shadowOf(splash).receiveResult(fb.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra(FbOauthActivity.EXTRA_ERROR_CODE, FbOauthActivity.ERROR_CODE_NETWORK));
        Dialog network = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.tips_network_error_with_facebook), dialogText(network, R.id.tvAlertMsg));
        network.dismiss();

        splash.findViewById(R.id.custom_facebook_btn).performClick();
        fb = shadowOf(splash).getNextStartedActivityForResult();
        // A cancelled result carrying the cancel code opens no dialog: the latest one is still the
        // dismissed network alert, and the launcher stays open.
        shadowOf(splash).receiveResult(fb.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra(FbOauthActivity.EXTRA_ERROR_CODE, FbOauthActivity.ERROR_CODE_CANCEL));
        assertSame(network, ShadowDialog.getLatestDialog());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void googleKnownAccountLogsInAndUnknownOneSignsUpPrefilled() throws Exception {
        Store.Account known = server.store.add("gknown03", "gknown03@example.com", "secret01");
        known.googleId = "g-3003";
        Activity splash = google("g-3003", "gknown03@example.com");
        Backend.await(() -> App.getUser_2() != null);
        assertEquals(known.session, App.getUser_2().getSession_id());
        // The Google id is saved on the user App holds.
        assertEquals("g-3003", App.getUser_2().getGoogleId());
        assertMainAsked(splash);

        // 140: Register with the Google email shown as taken and the Google id linked on sign-up
        App.saveUser(null);
        Activity unknown = google("g-4004", "gnew04@example.com");
        Backend.await(unknown::isFinishing);
        Intent next = shadowOf(unknown).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // A null email makes signUp check that the field is hidden; its text is still the Google
        // email, which the store then records.
        signUp(register, null, "gnew04");
        assertEquals("gnew04@example.com", ((TextView) register.findViewById(R.id.etEmail)).getText().toString());
        Store.Account created = server.store.byName("gnew04");
        assertEquals("gnew04@example.com", created.email);
        assertEquals("g-4004", created.googleId);
        // the next sign-up no longer carries that Google id
        assertNull(RegisterBean.getInstance().getGoogleId());
    }

    @Test
    public void disabledAccountsAreRestoredFromTheGoogleAndFacebookPaths() throws Exception {
        Store.Account byGoogle = server.store.add("grestore05", "grestore05@example.com", "secret01");
        byGoogle.googleId = "g-5005";
        byGoogle.disabled = true;
        // The disabled account stops at the restore dialog with no user saved; accepting it
        // re-enables the account and logs in.
        Activity splash = google("g-5005", "grestore05@example.com");
        restore(splash);
        assertFalse(byGoogle.disabled);
        assertEquals(byGoogle.session, App.getUser_2().getSession_id());
        assertMainAsked(splash);

        App.saveUser(null);
        Store.Account byFacebook = server.store.add("fbrestore06", "fbrestore06@example.com", "secret01");
        byFacebook.facebookId = "fb-6006";
        byFacebook.disabled = true;
        // The Facebook path reaches the same restore dialog and re-enables the account the same
        // way.
        restore(facebookMe("fb-6006", "fbrestore06@example.com"));
        assertFalse(byFacebook.disabled);
        assertEquals(byFacebook.session, App.getUser_2().getSession_id());
    }

    /**
     * Facebook login from the launcher through FbOauthActivity: it starts the SDK's FacebookActivity,
     * whose token result it hands on; then the Graph "me" reply.
     */
    private static Activity facebookMe(String id, String email) throws Exception {
        ShadowLog.clear();
        Activity splash = AppHost.launch();
        splash.findViewById(R.id.custom_facebook_btn).performClick();
        ShadowActivity.IntentForResult fb = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(FbOauthActivity.class.getName(), fb.intent.getComponent().getClassName());
        // FbOauthActivity is built from the launcher's intent and itself starts FacebookActivity
        // for a result.
        FbOauthActivity oauth = Robolectric.buildActivity(FbOauthActivity.class, fb.intent).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(oauth).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login request the SDK packed into the intent is read back, so the token result
        // answers that same request.
        LoginClient.Request loginRequest = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // Token text is "fb-token-" plus the id, the user id is the id and the only granted
        // permission is email; the remaining values are null.
        AccessToken token = new AccessToken("fb-token-" + id, FacebookSdk.getApplicationId(), id,
                Collections.singletonList("email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                null, null, null);
        // RESULT_OK with the token result makes FbOauthActivity finish; its own result code and
        // intent then go back to the launcher, as the real chain would hand them on.
        shadowOf(oauth).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(loginRequest, token)));
        assertTrue(oauth.isFinishing());
        shadowOf(splash).receiveResult(fb.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        // The launcher keeps its pending Graph "me" request in a private field named request; the
        // test reads it by reflection and calls its callback directly with a built reply.
        Field field = splash.getClass().getDeclaredField("request");
        field.setAccessible(true);
        GraphRequest request = (GraphRequest) field.get(splash);
        // The reply carries the id and email the backend matches on, plus fixed first and last
        // names.
        JSONObject me = new JSONObject().put("id", id).put("first_name", "Fay").put("last_name", "Lee").put("email", email);
        request.getCallback().onCompleted(new GraphResponse(request, null, me.toString(), me));
        return splash;
    }

    /** Google sign-in from the launcher: the result intent the sign-in screen gives, with an ID token. */
    private static Activity google(String googleId, String email) throws JSONException {
        ShadowLog.clear();
        Activity splash = AppHost.launch();
        splash.findViewById(R.id.btnGoogle).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(splash).getNextStartedActivityForResult();
        // The ID token is three dot-joined parts: a base64 header, a base64 payload whose sub is
        // the Google id and whose email is the account's, and a plain "signature" text.
        String payload = new JSONObject().put("sub", googleId).put("email", email).toString();
        String idToken = base64("{\"alg\":\"RS256\"}") + "." + base64(payload) + ".signature";
        // The account is built from a JSON string with the id, the token, the email and an
        // expiration time of "0", then returned to the launcher under the "googleSignInAccount"
        // extra.
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("id", googleId)
                .put("tokenId", idToken).put("email", email).put("expirationTime", "0")
                .put("obfuscatedIdentifier", googleId).put("grantedScopes", new org.json.JSONArray()).toString());
        shadowOf(splash).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        return splash;
    }

    /** The 107 restore dialog (after the loading one): restore, and the user lands in Main. */
    private static void restore(Activity splash) {
        // A loading dialog comes first, so the wait polls the latest dialog until it shows the
        // restore text; dialogText yields null until then.
        Backend.await(() -> splash.getString(R.string.reactive_dialog_tips_account)
                .equals(dialogText(ShadowDialog.getLatestDialog(), R.id.tvAlertMsg)));
        // Before the restore is accepted, no user has been saved.
        assertNull(App.getUser_2());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertPositive).performClick();
        Backend.await(() -> App.getUser_2() != null);
        assertTrue(splash.isFinishing());
    }

    /** Step one, then step three with the email (unless prefilled), username and password. */
    private static void signUp(RegisterActivity register, String email, String username) {
        // Step one is always Woman seeking Men; only step three varies by caller.
        pickGenders(register, "Woman", new String[]{"Men"});
        click(register.findViewById(R.id.btnContinue));
        if (email != null) {
            type(register, R.id.etEmail, email);
        } else {
            // A null email means the field must be hidden because the provider filled it, so
            // nothing is typed.
            assertEquals(View.GONE, register.findViewById(R.id.etEmail).getVisibility());
        }
        type(register, R.id.etAccount, username);
        type(register, R.id.etPassword, "secret01");
        click(register.findViewById(R.id.btnContinue));
        // Matching the username keeps a user from an earlier sign-in in the same test from ending
        // the wait.
        Backend.await(() -> App.getUser_2() != null && username.equals(App.getUser_2().getUsername()));
    }

    private static void assertMainAsked(Activity from) {
        // Main was asked for and the calling screen finished itself.
        assertTrue(AppHost.started(from, "Main"));
        assertTrue(from.isFinishing());
    }

    private static String dialogText(Dialog dialog, int id) {
        // A missing dialog or view yields null instead of throwing, so the polling in restore
        // keeps going until the dialog appears.
        TextView text = dialog == null ? null : dialog.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    private static String base64(String text) {
        // URL-safe alphabet without '=' padding, the form JWT parts use; a 5-byte text gives 7
        // characters, since 40 bits need seven 6-bit digits.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
