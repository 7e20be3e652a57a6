/*
 * Exercises the forgot-password and feedback screens against the shared test backend from
 * Backend.get(). Each test keeps a live reference to a list that AccountEndpoints records (reset
 * mails or feedback entries), drives the screen with SignInTest's click and type helpers, then
 * polls with Backend.await until the request shows up in that list and the success alert appears.
 * Pressing the alert's positive button must finish the activity. setUp clears the saved app user
 * before every test.
 */
package com.norrovel.dating.basic.user;

import static com.norrovel.dating.basic.sign.SignInTest.click;
import static com.norrovel.dating.basic.sign.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.user.activity.cancer.FeedbackActivityCancer;
import com.norrovel.dating.basic.user.activity.cancer.ForgotPasswordActivityCancer;
import com.norrovel.dating.basic.user.activity.virgo.FeedbackActivityVirgo;
import com.norrovel.dating.lib.app.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.AccountEndpoints;
import backend.BackendServer;

/**
 * J5 forgot password and J6 contact support (page "Feedback"; the second flavour works too).
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Backend shared across tests, fetched again in setUp before each test.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.get();
        // Clears any user that an earlier test saved, so these screens start signed out.
        App.saveUser(null);
    }

    @Test
    public void forgotPasswordMailsTheAccountsEmail() {
        server.store.add("forgot01", "forgot01@example.com", "secret01");
        // Kept as a live list reference; the await below polls it until the reset request for
        // forgot01 arrives.
        List<Map<String, String>> mails = AccountEndpoints.of(server).resetMails;
        // The prefilled address matches no account, so the first Save must only show the
        // no-account toast.
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivityCancer.class,
                new Intent().putExtra("intent_username", "nobody@example.com")).setup().get();
        click(forgot.findViewById(R.id.btnSave));
        Backend.await(() -> ShadowToast.showedToast("No account uses this email."));

        // An upper-case address still has to find forgot01, so the lookup must ignore case; the
        // recorded mail is keyed by the username.
        type(forgot, R.id.etEmail, "FORGOT01@example.com");
        click(forgot.findViewById(R.id.btnSave));
        Backend.await(() -> mails.stream().anyMatch(m -> "forgot01".equals(m.get("username"))));
        Backend.await(() -> alert() != null);
        // Only the positive button of the success alert finishes the screen.
        alert().findViewById(R.id.btnAlertPositive).performClick();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void feedbackIsSentWithThePrefilledEmailAndRefusedWithoutOne() {
        List<Map<String, String>> feedback = AccountEndpoints.of(server).feedback;
        Activity virgo = Robolectric.buildActivity(FeedbackActivityVirgo.class, new Intent()
                .putExtra("is_email_requested", true).putExtra("intent_username", " help@example.com ")).setup().get();
        type(virgo, R.id.etSuggestion, "I cannot log in");
        shadowOf(virgo).clickMenuItem(R.id.action_send);
        Backend.await(() -> feedback.stream().anyMatch(m -> "I cannot log in".equals(m.get("content"))
                && "help@example.com".equals(m.get("email"))));
        Backend.await(() -> alert() != null);
        Dialog done = alert();
        // The alert title must be the feedback success string.
        assertEquals(virgo.getString(R.string.feedback_success_title), ((TextView) done.findViewById(R.id.tvAlertTitle)).getText().toString());
        done.findViewById(R.id.btnAlertPositive).performClick();
        assertTrue(virgo.isFinishing());

        // Count taken before the second send, so the refused send can be shown to add no entry.
        int sent = feedback.size();
        Activity empty = Robolectric.buildActivity(FeedbackActivityVirgo.class, new Intent()
                .putExtra("is_email_requested", true)).setup().get();
        type(empty, R.id.etSuggestion, "Where is my message?");
        shadowOf(empty).clickMenuItem(R.id.action_send);
        assertEquals("Email is required.", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, feedback.size());

        // The second screen variant, opened with an empty intent, must still send and finish; its
        // content is then the last recorded entry.
        Activity cancer = Robolectric.buildActivity(FeedbackActivityCancer.class, new Intent()).setup().get();
        type(cancer, R.id.etSuggestion, "Nice app");
        shadowOf(cancer).clickMenuItem(R.id.action_send);
        Backend.await(cancer::isFinishing);
        assertEquals("Nice app", feedback.get(feedback.size() - 1).get("content"));
    }

    /** The alert dialog on screen, or null. */
    private static Dialog alert() {
        // Walks every dialog shown so far and returns the first one still showing that contains
        // btnAlertPositive; returning null lets Backend.await keep polling until such a dialog
        // appears.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btnAlertPositive) != null) {
                return dialog;
            }
        }
        return null;
    }
}
