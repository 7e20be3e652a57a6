/*
 * Covers the settings screen, the legal web pages and the ways to disable or delete an account,
 * all against the backend from Backend.get. Each test signs in a fresh account by writing both the
 * store and the app's saved user. It then opens activities directly, or follows the intents an
 * earlier screen recorded, and clicks dialog entries it finds by their text. setUp zeroes the
 * static fast-click time and registers the test with EventBus so agreement events land in agreed;
 * tearDown unregisters it. Many checks read the account in the store to confirm what each request
 * sent.
 */
package com.norrovel.dating.basic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.AppHost;
import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.activity.OnlineDatingSafetyActivity;
import com.norrovel.dating.basic.settings.activity.SettingDeleteAccountActivity;
import com.norrovel.dating.basic.settings.activity.SettingDeleteAccountOtherActivity;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.basic.settings.fragment.WebViewFragment;
import com.norrovel.dating.basic.splash.activity.SplashActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.AgreementEvent;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.Store;

/**
 * J28 settings options, J29 legal and safety pages, J30 disable or delete the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Static, so the numbering goes on across tests and every username made by signIn stays new in
     * the store.
     */
    private static final AtomicInteger names = new AtomicInteger();
    private BackendServer server;
    /**
     * Ids of the AgreementEvents posted while this test is registered.
     */
    private final List<String> agreed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.get();
        EventBus.getDefault().register(this);
        // the fast-click guard keeps its last time across tests while the clock starts over
        Field last = ViewUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // setLong with a null receiver writes the static field; zero lets the first click of a
        // test through the guard.
        last.setLong(null, 0);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With EventBus's default posting thread mode the id is added before the posting call returns,
     * so assertions right after a bridge call see it.
     */
    @Subscribe
    public void onAgreement(AgreementEvent event) {
        agreed.add(event.id);
    }

    /** A member on the stand-in, signed in on the app as the login screen leaves it. */
    private Store.Account signIn(String password) {
        Store.Account account;
        synchronized (server.store) {
            // The store always holds "secret1" while the app keeps the password argument, so a
            // different argument acts as a saved password the server refuses.
            account = server.store.add("member" + names.incrementAndGet(), null, "secret1");
            server.store.signIn(account);
        }
        // Built by hand so all three notice flags start at "1" and the notification switch opens
        // on.
        UserBean user = new UserBean();
        user.setUsr_id(account.id);
        user.setUsername(account.username);
        user.setSession_id(account.session);
        user.setPassword(password);
        user.setMessage_notice_on("1");
        user.setConnection_notice_on("1");
        user.setPrivate_album_req_notice_on("1");
        App.saveUser(user);
        return account;
    }

    private static void click(View view) {
        // Moves the paused main looper's clock a second forward before each click, so clicks in a
        // row are spaced apart; the idle afterwards runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean switchOn(View slipButton) {
        // The slip button is a container whose first child is the switch; any other first child
        // makes the cast throw.
        return ((SwitchCompat) ((ViewGroup) slipButton).getChildAt(0)).isChecked();
    }

    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Activity openNext(Activity from) {
        // Robolectric removes the intent it returns, so each call takes the next recorded start,
        // and a missing one throws; the activity is built with that same intent, so its extras
        // arrive.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Null extras give the plain options screen.
     */
    private static Intent settings(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    private static String fetch(String url) throws Exception {
        // Opens a real connection to the URL the WebView was given, showing the server itself
        // serves the page; the body is read whole as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static TextView dialogItem(String text) {
        // Searches the latest dialog's decor view for exact text and returns null when none
        // matches, which lets Backend.await poll for it.
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return find(root, text);
    }

    /**
     * Depth-first; buttons are TextViews too, so dialog buttons are found by their captions.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void notificationsOffAreStoredAndPatternLockClearsOnlyWithTheRightPattern() {
        Store.Account account = signIn("secret1");
        Activity settings = open(SettingsActivity.class, settings(null));
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        View notification = settings.findViewById(R.id.bsbNotification);
        assertTrue(switchOn(notification));

        Backend.settle(); // the screen's own load of the settings comes first
        click(notification);
        // The saved user is polled because the switch's request finishes asynchronously.
        Backend.await(() -> "0".equals(App.getUser_2().getMessage_notice_on()));
        assertFalse(switchOn(notification));
        // The one notification switch sends "0" for all three notice fields, and the no-mail field
        // arrives as "1".
        assertEquals(Arrays.asList("0", "0", "0", "1"), Arrays.asList(account.messageNoticeOn,
                account.connectionNoticeOn, account.privateAlbumReqNoticeOn, account.noMailToRealEmail));
        assertEquals("1", App.getUser_2().getNo_mail_to_real_email());

        // the pattern is set on a screen of the larger program
        LockPatternUtils lock = new LockPatternUtils(settings);
        // The pattern is cells 0, 4 and 8; a new screen is opened so the switch shows the stored
        // pattern.
        lock.saveLockPattern(Arrays.asList(0, 4, 8));
        settings = open(SettingsActivity.class, settings(null));
        View patternLock = settings.findViewById(R.id.bsbPatternLock);
        assertTrue(switchOn(patternLock));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvChangePattern).getVisibility());

        click(patternLock);
        // A wrong pattern shows the toast and leaves both the switch and the saved pattern; the
        // right one below clears them.
        drawAndConfirm(0, 1, 2);
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertTrue(switchOn(patternLock));
        assertTrue(lock.savedPatternExists());

        click(patternLock);
        drawAndConfirm(0, 4, 8);
        assertFalse(switchOn(patternLock));
        assertFalse(lock.savedPatternExists());
        assertEquals(View.GONE, settings.findViewById(R.id.tvChangePattern).getVisibility());
    }

    /**
     * Taps the grid's children by index in the given order, then confirms, and idles so the result
     * is applied before assertions.
     */
    private static void drawAndConfirm(int... cells) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup grid = dialog.findViewById(R.id.glPatternCells);
        for (int cell : cells) {
            grid.getChildAt(cell).performClick();
        }
        dialog.findViewById(R.id.tvPatternConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreementAndPrivacyOpenFromTheirLinksAndTheStandInServesThem() throws Exception {
        // With no saved user the launch shows the signed-out splash with its tip links.
        App.saveUser(null);
        Activity splash = AppHost.launch();
        Spanned tip = (Spanned) ((TextView) splash.findViewById(R.id.tvTip)).getText();
        // The spans are in text order: the first opens the agreement and the second the privacy
        // policy, as the URLs asserted below show.
        ClickableSpan[] links = tip.getSpans(0, tip.length(), ClickableSpan.class);
        links[0].onClick(splash.findViewById(R.id.tvTip));
        Activity agreement = openNext(splash);
        assertTrue(agreement instanceof SettingsActivity);
        WebView web = agreement.findViewById(R.id.mWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // Signed out, the URL carries no session; signed in, the session comes before the page
        // name.
        assertEquals(HttpConstant.BASE_URL + "service_agreement", url);
        assertEquals("TERMS OF SERVICE", ((TextView) agreement.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertTrue(fetch(url).contains("<h1>Terms of Service</h1>"));

        links[1].onClick(splash.findViewById(R.id.tvTip));
        assertEquals(HttpConstant.BASE_URL + "privacy_policy",
                shadowOf((WebView) openNext(splash).findViewById(R.id.mWebView)).getLastLoadedUrl());

        // signed in, from the options page: the page comes with the session, back returns to the options
        Store.Account account = signIn("secret1");
        FragmentActivity settings = (FragmentActivity) open(SettingsActivity.class, settings(null));
        click(settings.findViewById(R.id.btvPrivacyPolicy));
        url = shadowOf((WebView) settings.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals(HttpConstant.BASE_URL + account.session + "/privacy_policy", url);
        assertEquals("PRIVACY POLICY", ((TextView) settings.findViewById(R.id.tvToolbarTitle)).getText().toString());
        String page = fetch(url);
        assertTrue(page.contains("Signed in as " + account.username) && page.contains("JSInterface.isUserAgree"));
        // Popping the fragment back stack returns to the options title.
        settings.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.tvToolbarTitle)).getText().toString());

        click(settings.findViewById(R.id.btvOnlineDatingSafety));
        assertEquals("ONLINE DATING SAFETY", ((TextView) settings.findViewById(R.id.tvToolbarTitle)).getText().toString());

        // Opened directly, the safety activity shows its own longer title.
        Activity safety = open(OnlineDatingSafetyActivity.class, new Intent());
        assertEquals("Online Dating Safety Awareness",
                ((TextView) safety.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }

    @Test
    public void onlyTheAppsOwnPagesReachTheAgreementBridgeAndAnEmptyMailLinkIsIgnored() {
        App.saveUser(null);
        Activity splash = AppHost.launch();
        Spanned tip = (Spanned) ((TextView) splash.findViewById(R.id.tvTip)).getText();
        tip.getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(splash.findViewById(R.id.tvTip));
        WebView web = openNext(splash).findViewById(R.id.mWebView);
        // Runs the page-load callbacks as if the agreement page had loaded, before the client and
        // the bridge are taken from the WebView.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Taken by the name the privacy page's script calls, as the fetched page above shows.
        WebViewFragment.JavaScriptInterface bridge = (WebViewFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JSInterface");

        // A link to the app's own base URL; after it the bridge records the agreement.
        client.shouldOverrideUrlLoading(web, HttpConstant.BASE_URL + "privacy_policy");
        shadowOf(Looper.getMainLooper()).idle();
        bridge.isUserAgree("terms", true);
        assertEquals(Arrays.asList("terms"), agreed);

        // a link on that page leads to another site: its script may not agree in the member's name
        client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://elsewhere.example/page", shadowOf(web).getLastLoadedUrl());
        // After the foreign page loads, the bridge call leaves agreed unchanged.
        bridge.isUserAgree("forged", true);
        assertEquals(Arrays.asList("terms"), agreed);

        // A mail link with no address is consumed, so the WebView doesn't load it, yet no activity
        // is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aGoldMembersDeleteLeavesNoProgressWhenTheRenewalCheckHasNoNetwork() {
        Store.Account account = signIn("secret1");
        App.getUser_2().setGolden(true);
        // Sets a fault on the renewal-status request for this gold member; after settling, the
        // confirm dialog must be closed and the account still present.
        Backend.faults.put("check_google_recurring_status", "");
        // Reason cell 2 on a fresh reasons screen, then the delete entry of the dialog it opens.
        click(reason(new Intent(), 2));
        click(dialogItem("Delete my account"));
        Backend.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(account.deleted);
    }

    @Test
    public void deleteWithOtherReasonEndsTheAccountAndLogsOut() {
        Store.Account account = signIn("secret1");
        Activity settings = open(SettingsActivity.class, settings(null));
        click(settings.findViewById(R.id.tvDeleteAccount));
        // The delete entry records a start of the other-reason screen, which openNext builds.
        Activity other = openNext(settings);
        assertTrue(other instanceof SettingDeleteAccountOtherActivity);

        ((EditText) other.findViewById(R.id.etContent)).setText("moving abroad");
        click(other.findViewById(R.id.tvSubmit));
        click(dialogItem("Delete my account"));
        Backend.await(() -> account.deleted);
        // The typed comment goes with reason "Other" and code "32".
        assertEquals(Arrays.asList("Other", "32", "moving abroad"),
                Arrays.asList(account.leavingReason, account.leavingCode, account.leavingComment));
        // Deleting also ends the server session and does not disable the account.
        assertNull(account.session);
        assertFalse(account.disabled);

        // The closing OK dialog appears asynchronously; clicking it finishes the screen, starts
        // the splash and clears the saved user.
        Backend.await(() -> dialogItem("OK") != null);
        click(dialogItem("OK"));
        assertTrue(other.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertNull(App.getUser_2());
    }

    /** The reason cell at a position on a new reasons screen. */
    private static View reason(Intent intent, int position) {
        // Measured and laid out by hand so holders are bound; a position outside the laid-out rows
        // yields a null holder and throws here.
        RecyclerView list = open(SettingDeleteAccountActivity.class, intent).findViewById(R.id.rvReasonList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void reasonFromTheGridIsSentAsItsBitAndDisableChecksThePassword() {
        Store.Account account = signIn("secret1");
        click(reason(new Intent(), 2));
        click(dialogItem("Delete my account"));
        Backend.await(() -> account.deleted);
        // Grid position 2 arrives as code "4", with the cell's text as the reason.
        assertEquals("4", account.leavingCode);
        assertEquals("Too many messages", account.leavingReason);

        // a stored password the server no longer takes: refused, the account stays
        Store.Account second = signIn("old-password");
        click(reason(new Intent(), 0));
        click(dialogItem("Disable my account"));
        Backend.await(() -> "Incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.disabled);
        assertTrue(second.session != null);

        // the password given by the screen before wins; disabling sends no reason
        Intent withPassword = new Intent().putExtra("EXTRA_ENTER_PASSWORD", "secret1");
        click(reason(withPassword, 1));
        click(dialogItem("Disable my account"));
        Backend.await(() -> second.disabled);
        // Disabling sends an empty code and leaves the account undeleted.
        assertEquals("", second.leavingCode);
        assertFalse(second.deleted);
    }
}
