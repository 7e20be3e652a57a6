/*
 * Walks a newly signed-in member through profile set-up against the in-process backend, passing
 * each started intent on by hand to build the next activity. The flow is camera photo, then the
 * about text, then Main. The set-up screen hands off to the image selector, which starts the
 * camera screen, and the camera's result code is fed back to the selector. The store is then
 * checked for the uploaded picture. Saving the about text goes through the agreement dialog. Main
 * is built from the intent the set-up screen started, to confirm it asks for FeaturedContent.
 */
package com.norrovel.dating.basic.sign;

import static com.norrovel.dating.basic.sign.SignInTest.click;
import static com.norrovel.dating.basic.sign.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.norrovel.dating.AppHost;
import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.basic.main.activity.libra.MainActivityLibra;
import com.norrovel.dating.basic.main.cache.ServiceAgreementCache;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;
import backend.Store;
import standin.camera.CameraStandInActivity;

/**
 * J4: the new member's profile set-up on the page "InitUserProfile": a photo from the camera,
 * then the about text after the one-time agreement, then Main with the suggested profiles.
 */
@RunWith(RobolectricTestRunner.class)
public class InitUserProfileTest {

    @Test
    public void photoFromTheCameraThenAboutMeAfterTheAgreement() {
        BackendServer server = Backend.get();
        Store.Account account = server.store.add("newbie01", "newbie01@example.com", "secret01");
        server.store.signIn(account);
        // signed in as after sign-up: the user as the backend answers it
        Gson gson = new Gson();
        // Round-tripping through Gson gives App a new UserBean built from the JSON form, not the
        // store's own object.
        App.saveUser(gson.fromJson(gson.toJson(account.toUserBean()), UserBean.class));
        // Granted before the activity is built, since the camera tap is followed directly by a
        // check of the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);

        Activity setUp = Robolectric.buildActivity(InitUserProfileActivity.class, new Intent()).setup().get();
        click(setUp.findViewById(R.id.btnCamera));
        Intent selectorIntent = shadowOf(setUp).getNextStartedActivity();
        // The selector learns from this extra where it was called from; 0 is only the default when
        // the extra is absent.
        assertEquals(2, selectorIntent.getIntExtra("ImageSelectorCallFrom", 0));
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, selectorIntent).setup().get();
        // The selector started the camera for a result; the camera activity is built from a copy
        // of that intent, and its result code goes back to the selector with no data intent.
        Intent cameraIntent = shadowOf(selector).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(CameraStandInActivity.class, new Intent(cameraIntent)).setup().get();
        shadowOf(selector).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), null);
        // The upload is answered by the backend, so the test waits until the selector finishes
        // before reading the store.
        Backend.await(() -> selector.isFinishing());
        assertEquals(1, account.pictures.size());
        // The URL the store recorded must be the first picture of the user App now holds, so the
        // upload reply was saved locally.
        assertEquals(account.pictures.get(0), App.getUser_2().getComplete_profile_info().getPictures().getFirst().getUrl());
        assertEquals(View.GONE, setUp.findViewById(R.id.tvSkip).getVisibility());

        // the photo step moves on by itself after a moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three newlines between the words check that blank lines are collapsed: the store
        // receives "Hiking and\ncooking".
        type(setUp, R.id.etAboutMe, "Hiking and\n\n\ncooking");
        click(setUp.findViewById(R.id.btnSave));
        // Save opens the agreement dialog; the about text reaches the store only after its
        // positive button is pressed.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.btnAlertPositive).performClick();
        Backend.await(setUp::isFinishing);
        assertEquals("Hiking and\ncooking", account.about);
        // Accepting stores this flag in the cache, which is what the set-up screen reads to show
        // the agreement once.
        assertTrue(ServiceAgreementCache.getWriteAboutShowAgreementCache(setUp));
        // Main shows the suggested profiles once (their Done: MainScreenTest)
        Intent main = AppHost.startedIntent(setUp, "Main");
        assertTrue(main.getBooleanExtra("EXTRA_NEED_SHOW_FEATURED_CONTENT", false));
        assertTrue(AppHost.started(Robolectric.buildActivity(MainActivityLibra.class, main).setup().get(), "FeaturedContent"));
    }
}
