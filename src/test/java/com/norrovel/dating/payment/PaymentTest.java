/*
 * Exercises the payment screens against the backend test server. Each test first adds a fresh
 * guest member, saves them as the app's user and counts UserGoldServiceEvent posts on the
 * EventBus. The billing test feeds Play purchases straight into onPurchasesUpdated and checks what
 * reaches the backend's purchase checks. The web test calls the page's JavaScript bridge and
 * watches the profile re-read. The history test fills two purchases, checks the list and opens one
 * of them.
 */
package com.norrovel.dating.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.norrovel.dating.Backend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.payment.activity.PurchaseInfoActivity;
import com.norrovel.dating.payment.activity.PurchaseListActivity;
import com.norrovel.dating.payment.activity.WebPaymentActivity;
import com.norrovel.dating.payment.activity.libra.PaymentActivityLibra;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.PaymentEndpoints;
import backend.Store;

/**
 * J37 Google Play membership (stays unpaid), J38 web payment, J39 purchase history.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Gives each test's payer a unique name within this JVM, since the server's store can keep
     * accounts from earlier tests.
     */
    private static final AtomicInteger names = new AtomicInteger();
    private BackendServer server;
    private Store.Account account;
    private int goldEvents;

    @Before
    public void setUp() {
        server = Backend.get();
        // The account is added and signed in while holding the store's lock.
        synchronized (server.store) {
            account = server.store.add("payer" + names.incrementAndGet(), null, "secret1");
            server.store.signIn(account);
        }
        // Saves a matching local user marked as a guest (1), so the app starts out signed in and
        // unpaid.
        UserBean user = new UserBean();
        user.setUsr_id(account.id);
        user.setUsername(account.username);
        user.setSession_id(account.session);
        user.setIsGuest(1);
        App.saveUser(user);
        // Registered for this test only. tearDown unregisters it, so events in later tests are not
        // counted here.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGold(UserGoldServiceEvent event) {
        // The tests expect 0 while the member is unpaid and 1 after a re-read finds them gold.
        goldEvents++;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Runs the full setup (create, start and resume) and returns the activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Purchase purchase(String accountId, String token) throws Exception {
        String json = "{\"orderId\":\"GPA.0001-" + token + "\",\"packageName\":\"com.norrovel.dating.basic\","
                + "\"productId\":\"membership_6_months\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"" + token + "\",\"obfuscatedAccountId\":\"" + accountId + "\","
                + "\"acknowledged\":false}";
        return new Purchase(json, "no-signature");
    }

    @Test
    public void upgradeReportsBillingUnavailableAndPurchasesStayUnpaid() throws Exception {
        // The page named "Upgrade" resolves to this activity.
        assertEquals(PaymentActivityLibra.class, CorePageManager.getInstance().getPageByName("Upgrade"));
        PaymentActivityLibra activity = open(PaymentActivityLibra.class,
                new Intent().putExtra("masonPayItFrom", "EVENT_UPGRADE_FILTER_UPGRADE"));
        // no Play service here: the billing client reports it unavailable, the screen offers a retry
        Backend.await(() -> activity.findViewById(R.id.network_request_retry) != null
                && activity.findViewById(R.id.network_request_retry).isShown());
        assertEquals(activity.getString(R.string.network_request_error), text(activity, R.id.network_request_message));
        // A retry meets the same unavailable billing, so the retry button shows again.
        activity.findViewById(R.id.network_request_retry).performClick();
        Backend.await(() -> activity.findViewById(R.id.network_request_retry).isShown());

        // behind the billing check: Play hands over a purchase made for this member
        PaymentEndpoints payments = PaymentEndpoints.of(server);
        // Remembers the current number of checks, so the new check can be found by index.
        int before = payments.checks.size();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Calls the update callback directly, as Play would after a purchase made for this
        // account.
        activity.onPurchasesUpdated(ok, Collections.singletonList(purchase(account.id, "token-own")));
        // isPayedFailure is set once the backend's answer to the check comes back as a failure.
        Backend.await(() -> activity.isPayedFailure);
        assertEquals(before + 1, payments.checks.size());
        assertEquals("token-own", payments.checks.get(before).get("purchase_token"));
        // The recorded check carries the error code 901. The result is a failure toast, a member
        // who is still a guest, no gold event and a screen left open.
        assertEquals("901", payments.checks.get(before).get("errcode"));
        assertEquals(activity.getString(R.string.payment_fail_2_pay), ShadowToast.getTextOfLatestToast());
        assertEquals(1, App.getUser_2().getIsGuest());
        assertEquals(0, goldEvents);
        assertFalse(activity.isFinishing());

        // a purchase made for another account is not sent
        activity.isPayedFailure = false;
        activity.onPurchasesUpdated(ok, Collections.singletonList(purchase("someone-else", "token-other")));
        // A single looper idle is enough, since the foreign purchase never goes to the backend.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isPayedFailure);
        // The check count is unchanged: nothing was sent for the other account.
        assertEquals(before + 1, payments.checks.size());
        assertEquals(1, App.getUser_2().getIsGuest());
    }

    @Test
    public void webPaymentBridgeClosesThePageAndRereadsTheProfile() throws Exception {
        // The page named "UpgradeWeb" resolves to the web payment activity.
        assertEquals(WebPaymentActivity.class, CorePageManager.getInstance().getPageByName("UpgradeWeb"));
        WebPaymentActivity activity = open(WebPaymentActivity.class, new Intent());
        WebView webView = activity.findViewById(R.id.payment_webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The page is loaded from the backend with this member's session id in the query.
        assertTrue(url, url.startsWith(server.url() + "appPay/index_?session_id=" + account.session));
        String page;
        // Fetches the page directly, to check that it wires its button to the WebPayment bridge
        // and shows the unpaid text.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("WebPayment.payItFromWeb(1)") && page.contains("not a member"));

        // the page's button, on the WebView's bridge thread: the stand-in says not gold
        Object bridge = shadowOf(webView).getJavascriptInterface("WebPayment");
        // Called from a separate thread, as a WebView bridge call would be, and joined before
        // waiting.
        Thread js = new Thread(() -> ((WebPaymentActivity) bridge).payItFromWeb(1));
        js.start();
        js.join();
        Backend.await(activity::isFinishing);
        // Lets posted and delayed work, including the profile re-read, finish before checking that
        // the member is still a guest.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, App.getUser_2().getIsGuest());
        assertEquals(0, goldEvents);

        // paid by code among the tests: the profile re-read on close upgrades the member
        account.golden = true;
        WebPaymentActivity again = open(WebPaymentActivity.class, new Intent());
        // Called on the test thread this time. The re-read now returns a gold profile.
        again.payItFromWeb(2);
        // Expects one gold event, a cleared guest flag and the success toast.
        Backend.await(() -> goldEvents == 1);
        assertEquals(0, App.getUser_2().getIsGuest());
        assertEquals("Paid successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsTwoPurchasesAndOpensOne() {
        PaymentEndpoints payments = PaymentEndpoints.of(server);
        // Two purchases for this member, the second dated after the first.
        payments.addPurchase(account, "GPA.1111", "1 month membership", "9.99", "USD", "12-Mar-24", "12-Apr-24");
        payments.addPurchase(account, "GPA.2222", "6 months membership", "39.99", "USD", "12-Apr-24", "12-Oct-24");
        assertEquals(PurchaseListActivity.class, CorePageManager.getInstance().getPageByName("Purchase"));
        PurchaseListActivity activity = open(PurchaseListActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.purchasesListRecyclerView);
        // Waits until both purchases have arrived from the backend.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        // Measures and lays out the list at 1080 by 1920, so the RecyclerView creates the child
        // rows inspected below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        // newest first; the newest paid purchase's details show below the list
        assertEquals("6 months membership", ((TextView) list.getChildAt(0).findViewById(R.id.tvPurchaseKind)).getText().toString());
        // The amount and currency are joined with a space.
        assertEquals("39.99 USD", text(activity, R.id.payment_detail_info_sr));

        // The second row is the older purchase, GPA.1111.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseInfoActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the info screen is opened with it here.
        PurchaseInfoActivity info = open(PurchaseInfoActivity.class, next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GPA.1111", text(info, R.id.payment_detail_info_sid));
        assertEquals(account.username, text(info, R.id.payment_detail_info_un));
        assertEquals("9.99 USD", text(info, R.id.payment_detail_info_sr));
        // The stored date "12-Mar-24" is shown as "Mar 12, 2024".
        assertEquals("Mar 12, 2024", text(info, R.id.payment_detail_info_pd));
        assertNotNull(info.findViewById(R.id.payment_detail_faq));
    }
}
