/*
 * Exercises follow, unfollow, block and report for two members of the backend server's store.
 * Follow and block calls go through RestClient and run synchronously with execute(), so the
 * store's lists can be checked right after each one; the test switches the app's saved user to act
 * as either member. The report goes through ReportActivity and must reach the store and post a
 * ReportSuccessEvent on the default EventBus.
 */
package com.norrovel.dating.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrovel.dating.Backend;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.Store;

/**
 * Follow, unfollow, block and report against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationTest {

    /**
     * Numbers the usernames so members added by any test in the same store stay distinct.
     */
    private static final AtomicInteger names = new AtomicInteger();
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.get();
    }

    private Store.Account member() {
        synchronized (server.store) {
            // The member is created without an email and signed in on the server, which gives it
            // the session copied into the app's user.
            Store.Account account = server.store.add("relation" + names.incrementAndGet(), null, "secret1");
            server.store.signIn(account);
            return account;
        }
    }

    /**
     * Saves a UserBean with the account's id, name and session as the app's user; switching
     * between members changes who makes the following calls.
     */
    private static void signIn(Store.Account account) {
        UserBean user = new UserBean();
        user.setUsr_id(account.id);
        user.setUsername(account.username);
        user.setSession_id(account.session);
        App.saveUser(user);
    }

    @Test
    public void followUnfollowAndBlock() throws Exception {
        Store.Account me = member();
        Store.Account other = member();
        signIn(me);

        FaveResultBean first = RestClient.addFavor(other.id).execute().body();
        assertNull(first.errcode);
        // A one-way follow reports 0 for mutual following, and the other member's follow back
        // reports 1.
        assertEquals(0, first.is_favorite_each_other);
        assertTrue(me.following.contains(other.id));

        // the other follows back: a mutual follow
        signIn(other);
        assertEquals(1, RestClient.addFavor(me.id).execute().body().is_favorite_each_other);

        signIn(me);
        assertNull(RestClient.removeFavor(other.id).execute().body().errcode);
        assertFalse(me.following.contains(other.id));

        assertNull(RestClient.block("block", other.id).execute().body().errcode);
        assertTrue(me.blocked.contains(other.id));
        // a blocked member cannot follow
        signIn(other);
        // Error codes are compared as strings: "121" while blocked, "101" for an id not in the
        // store and "125" once the account is marked deleted.
        assertEquals("121", RestClient.addFavor(me.id).execute().body().errcode);
        signIn(me);
        assertNull(RestClient.block("un_block", other.id).execute().body().errcode);
        assertFalse(me.blocked.contains(other.id));

        // unknown and deleted members
        assertEquals("101", RestClient.addFavor("99999").execute().body().errcode);
        other.deleted = true;
        assertEquals("125", RestClient.addFavor(other.id).execute().body().errcode);
    }

    /**
     * Collects the events delivered to onReport while this test object is registered.
     */
    private final List<ReportSuccessEvent> reported = new ArrayList<>();

    @Subscribe
    public void onReport(ReportSuccessEvent event) {
        reported.add(event);
    }

    @Test
    public void reportReachesTheStandIn() {
        Store.Account me = member();
        Store.Account other = member();
        signIn(me);
        // Registered only for this test and unregistered in finally, so the default bus does not
        // keep this object after a failure.
        EventBus.getDefault().register(this);
        try {
            Bundle extras = new Bundle();
            extras.putString("user_profile_id", other.id);
            extras.putStringArray("reportList", ViewUtils.getStringArray(R.array.reportOption));
            extras.putString("reportType", "profile");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtras(extras);
            ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, intent).setup();
            ReportActivity activity = controller.get();
            RadioGroup reasons = activity.findViewById(R.id.rgReason);
            // The reasons come from the reportOption array passed in the extras, which gives five
            // buttons.
            assertEquals(5, reasons.getChildCount());

            // no reason chosen: nothing is sent
            activity.findViewById(R.id.btnSend).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ViewUtils.getString(R.string.report_choose_reason), ShadowToast.getTextOfLatestToast());
            assertTrue(me.reports.isEmpty());

            ((RadioButton) reasons.getChildAt(1)).setChecked(true);
            ((EditText) activity.findViewById(R.id.etContent)).setText("Pictures of someone else");
            // The second button is checked, and the stored reason reads "Fake profile" together
            // with the typed content.
            activity.findViewById(R.id.btnSend).performClick();
            // Sending finishes the page, and the test waits for that before reading the store.
            Backend.await(activity::isFinishing);

            assertEquals(1, me.reports.size());
            assertEquals(other.id, me.reports.get(0).get("usr_id"));
            assertEquals("profile", me.reports.get(0).get("report_type"));
            assertEquals("Fake profile", me.reports.get(0).get("reason"));
            assertEquals("Pictures of someone else", me.reports.get(0).get("content"));
            assertEquals(1, reported.size());
            assertEquals("profile", reported.get(0).reportType);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
