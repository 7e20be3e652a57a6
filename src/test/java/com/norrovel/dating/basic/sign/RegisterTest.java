/*
 * Exercises registration against the in-process backend. Each sign-up fills the two gender
 * pickers, continues to the account step and types email, username and password. It then waits
 * until App holds the new user and reads the created account back from the store. setUp clears
 * App's user and the shared RegisterBean, because both outlive a test and a test may sign up
 * twice. pickGenders, dialog and pick drive the MustacheDataPickDialog by its row labels, and the
 * social sign-in tests reuse pickGenders.
 */
package com.norrovel.dating.basic.sign;

import static com.norrovel.dating.basic.sign.SignInTest.click;
import static com.norrovel.dating.basic.sign.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.RegisterActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.dialog.MustacheDataPickDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/**
 * J3: register on the page "Register" (gender and seeking, then email, username, password).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The backend from Backend.get(); its store is read to check what each sign-up created.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.get();
        App.saveUser(null);
        RegisterBean.setRegisterBean(null);
    }

    @Test
    public void twoSetsOfAnswersCreateTwoAccountsAndOpenProfileSetUp() {
        // Woman seeking Men is expected as gender "1" and matchGender "2", with a minimum age of
        // "18" though the flow picks no age.
        RegisterActivity first = register("Woman", new String[]{"Men"}, "ann@example.com", "annsmith", "secret01", null);
        Store.Account ann = server.store.byName("annsmith");
        assertEquals("ann@example.com", ann.email);
        assertEquals("1", ann.gender);
        assertEquals("2", ann.matchGender);
        assertEquals("18", ann.matchAgeMin);
        assertTrue(ann.pictures.isEmpty());
        // The saved session must equal the store's, so the user in App came from this sign-up
        // reply.
        assertEquals(ann.session, App.getUser_2().getSession_id());
        assertEquals("secret01", App.getUser_2().getPassword());
        assertEquals(InitUserProfileActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // After a completed sign-up the RegisterBean's email is empty again, so the next sign-up
        // starts blank.
        assertNull(RegisterBean.getInstance().getEmail());

        // a man seeking both, with a photo from an earlier step: multipart with the avatar
        register("Man", new String[]{"Women", "Men"}, "bob@example.com", "bobjones", "secret02",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The lookup is by email here and still finds the account, so byName also matches on
        // email.
        Store.Account bob = server.store.byName("bob@example.com");
        // Man is expected as gender "2"; seeking both Women and Men as matchGender "3".
        assertEquals("2", bob.gender);
        assertEquals("3", bob.matchGender);
        assertEquals(1, bob.pictures.size());
        assertEquals(bob.pictures.get(0), App.getUser_2().getComplete_profile_info().getPictures().getFirst().getUrl());
    }

    @Test
    public void missingGenderBadInputAndTakenNamesAreRefused() {
        // Occupies the username typed later, so the backend refuses it.
        server.store.add("takenname", "taken@example.com", "secret01");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        click(activity.findViewById(R.id.btnContinue));
        // With no gender picked, Continue is refused with this toast and the screen stays on step
        // one.
        assertEquals("I am a is required.", ShadowToast.getTextOfLatestToast());

        pickGenders(activity, "Woman", new String[]{"Men"});
        // Continue now reaches the account step, where a bad email and then a too-short username
        // are each refused with their own tip.
        click(activity.findViewById(R.id.btnContinue));
        type(activity, R.id.etEmail, "not-an-email");
        click(activity.findViewById(R.id.btnContinue));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.tips_email_format_invalid)));
        type(activity, R.id.etEmail, "new@example.com");
        // Five characters brings the too-short username tip.
        type(activity, R.id.etAccount, "short");
        click(activity.findViewById(R.id.btnContinue));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.tips_username_Less)));

        type(activity, R.id.etAccount, "takenname");
        type(activity, R.id.etPassword, "secret01");
        click(activity.findViewById(R.id.btnContinue));
        // The taken name is refused in the backend's reply, so the test waits for that toast;
        // nothing exists under the new email and no next screen has started.
        Backend.await(() -> ShadowToast.showedToast("This username is already taken."));
        assertNull(server.store.byName("new@example.com"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Runs one full sign-up and returns the activity so the caller can read what it started. A
     * non-null photo goes into the shared RegisterBean before the final Continue, and the caller
     * then expects one picture in the store.
     */
    private RegisterActivity register(String gender, String[] seeking, String email, String username, String password, Bitmap photo) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("target_tab", 0)).setup().get();
        pickGenders(activity, gender, seeking);
        // Text in the seeking field shows the second picker's confirm took effect.
        assertTrue(((TextView) activity.findViewById(R.id.btvSeekingGender)).getText().length() > 0);
        click(activity.findViewById(R.id.btnContinue));
        type(activity, R.id.etEmail, email);
        type(activity, R.id.etAccount, username);
        type(activity, R.id.etPassword, password);
        if (photo != null) {
            RegisterBean.getInstance().setPhotoBitmap(photo);
        }
        click(activity.findViewById(R.id.btnContinue));
        // Matching the username keeps a user left by an earlier sign-up in the same test from
        // ending the wait.
        Backend.await(() -> App.getUser_2() != null && username.equals(App.getUser_2().getUsername()));
        assertNotNull(server.store.byName(username));
        return activity;
    }

    /** Taps the own-gender field, picks; the seeking picker opens by itself: picks and confirms. */
    public static void pickGenders(FragmentActivity activity, String gender, String[] seeking) {
        click(activity.findViewById(R.id.btvOwnGender));
        // the user reads the list a moment before picking
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both pickers use the same fragment tag; after the first pick, idling lets the own-gender
        // dialog close and the seeking one open, so dialog is looked up again.
        pick(dialog(activity), gender);
        shadowOf(Looper.getMainLooper()).idle();
        MustacheDataPickDialog seekingDialog = dialog(activity);
        for (String label : seeking) {
            pick(seekingDialog, label);
        }
        // The seeking picker takes several rows and is closed by its Confirm view.
        seekingDialog.getView().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MustacheDataPickDialog dialog(FragmentActivity activity) {
        // Returns null when no fragment has that tag, and pick then fails on getView.
        return (MustacheDataPickDialog) activity.getSupportFragmentManager().findFragmentByTag("MustacheDataPickDialog");
    }

    @SuppressWarnings("unchecked")
    private static void pick(MustacheDataPickDialog dialog, String label) {
        // Rows are Map.Entry items whose value is the shown label; the first row whose value
        // equals label is clicked by position.
        ListView lvData = dialog.getView().findViewById(R.id.lvData);
        for (int i = 0; i < lvData.getAdapter().getCount(); i++) {
            if (label.equals(((Map.Entry<String, String>) lvData.getAdapter().getItem(i)).getValue())) {
                lvData.performItemClick(null, i, 0);
                return;
            }
        }
        // A label with no row fails the test and names the label.
        throw new AssertionError("no row " + label);
    }
}
