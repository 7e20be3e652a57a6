/*
 * Exercises photo verification twice against the backend. In the first test the guide page answers
 * its action sheet and alert, and the camera intent it started is taken from Robolectric. A camera
 * activity is built from that intent, and its result code is fed back to the guide. In the second
 * test the live camera screen takes a shot, retakes and submits. Both tests end by checking the
 * account in the server store: exactly one verification photo and a photoVerify value of "2".
 */
package com.norrovel.dating.basic.profile;

import static com.norrovel.dating.basic.sign.SignInTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.VerifyActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;
import standin.camera.CameraStandInActivity;

/**
 * J26: verify the profile photo, with a camera shot from the guide and with the live camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    /**
     * Package-private so other tests here can reuse it; the name is used as given, so each caller
     * passes its own.
     */
    static Store.Account signIn(BackendServer server, String name) {
        Store.Account account = server.store.add(name, name + "@example.com", "secret01");
        server.store.signIn(account);
        Gson gson = new Gson();
        App.saveUser(gson.fromJson(gson.toJson(account.toUserBean()), UserBean.class));
        return account;
    }

    /** FileProvider keeps its roots statically, from the first test's cache folder: read them again. */
    static void forgetFileProviderRoots() {
        // The field is private, so it is reached by reflection; a field that can't be found or
        // read is rethrown as an AssertionError, failing the test at once.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void guideSendsACameraShot() {
        BackendServer server = Backend.get();
        Store.Account account = signIn(server, "verify01");
        // Camera and image permissions are granted beforehand, so no runtime request comes between
        // the clicks below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // The package manager reports a camera to the guide.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // Must run before the guide builds a file URI for the shot.
        forgetFileProviderRoots();

        Class<?> page = CorePageManager.getInstance().getPageByName("VerifyGuide");
        Activity guide = Robolectric.buildActivity(page.asSubclass(Activity.class), new Intent()).setup().get();
        click(guide.findViewById(R.id.btnVerifyNow));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.llActionSheetItems)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertPositive).performClick();

        // Robolectric records started activities instead of launching them, so the camera activity
        // is built by hand from a copy of that intent. Its result code goes back to the guide with
        // no data intent.
        Intent cameraIntent = shadowOf(guide).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(CameraStandInActivity.class, new Intent(cameraIntent)).setup().get();
        shadowOf(guide).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), null);
        // The store is awaited first, then the success view, since the guide updates after the
        // server answers.
        Backend.await(() -> "2".equals(account.photoVerify));
        Backend.await(() -> guide.findViewById(R.id.tvVerifySuccess).getVisibility() == View.VISIBLE);
        assertEquals(1, account.verifyPhotos.size());
        assertEquals(View.GONE, guide.findViewById(R.id.lnlVerifyGuide).getVisibility());
    }

    @Test
    public void liveCameraShotIsPreviewedThenSent() {
        BackendServer server = Backend.get();
        Store.Account account = signIn(server, "verify02");
        Activity verify = Robolectric.buildActivity(VerifyActivity.class, new Intent()).setup().get();
        verify.findViewById(R.id.btnTakePic).performClick();
        // the camera saves the shot on its own thread; the preview shows that picture
        Backend.await(() -> verify.findViewById(R.id.flConfirm).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, verify.findViewById(R.id.rlTakePhoto).getVisibility());
        assertNotNull(((android.widget.ImageView) verify.findViewById(R.id.ivPreview)).getDrawable());

        // retake goes back to the camera; a second shot is sent
        verify.findViewById(R.id.tvRetry).performClick();
        // Retry brings the shooting controls back before the second shot.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.rlTakePhoto).getVisibility());
        verify.findViewById(R.id.btnTakePic).performClick();
        Backend.await(() -> verify.findViewById(R.id.flConfirm).getVisibility() == View.VISIBLE);
        verify.findViewById(R.id.tvSubmit).performClick();
        // The screen finishing marks the end of the submit.
        Backend.await(verify::isFinishing);
        // Only the submitted second shot reaches the server; the retaken first one leaves no
        // stored photo.
        assertEquals(1, account.verifyPhotos.size());
        assertEquals("2", account.photoVerify);
        assertTrue(account.verifyPhotos.get(0).length > 0);
    }
}
