package com.norrovel.dating.basic.profile;

import static com.norrovel.dating.basic.sign.SignInTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.libra.AddPhotoActivityLibra;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backend.Store;
import standin.camera.CameraStandInActivity;

/**
 * J25: add a photo to the public album with the camera and to the private album from the gallery;
 * a picture that cannot be read shows the failure dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPhotoTest {

    @Test
    public void publicFromTheCameraPrivateFromTheGallery() {
        Store.Account account = VerifyTest.signIn(Backend.get(), "album01");
        VerifyTest.forgetFileProviderRoots();
        // The page is looked up by its router name, so the test follows whatever class the router
        // maps to "AddPhoto".
        Class<? extends Activity> page = CorePageManager.getInstance().getPageByName("AddPhoto").asSubclass(Activity.class);

        // photo_type 0 is the public album; the assertions below show the camera photo lands in
        // pictures, not privatePictures.
        Activity publicAlbum = Robolectric.buildActivity(page, new Intent().putExtra("photo_type", 0)).setup().get();
        click(publicAlbum.findViewById(R.id.btnAddPhotoCamera));
        Intent cameraIntent = shadowOf(publicAlbum).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(CameraStandInActivity.class, new Intent(cameraIntent)).setup().get();
        shadowOf(publicAlbum).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), null);
        // The screen finishes only after the upload reply, so this wait also waits for the store
        // to change.
        Backend.await(publicAlbum::isFinishing);
        assertEquals(1, account.pictures.size());
        assertEquals(0, account.privatePictures.size());

        Activity privateAlbum = Robolectric.buildActivity(page, new Intent().putExtra("photo_type", 1)).setup().get();
        assertEquals(privateAlbum.getString(R.string.label_private_album),
                ((TextView) privateAlbum.findViewById(R.id.tvToolbarTitle)).getText().toString());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A small real JPEG is registered for the URI, so the screen can open and decode the
        // picked picture.
        shadowOf(privateAlbum.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        click(privateAlbum.findViewById(R.id.btnAddPhotoGallery));
        Intent galleryIntent = shadowOf(privateAlbum).getNextStartedActivityForResult().intent;
        // The gallery reply carries the picked URI as its data.
        shadowOf(privateAlbum).receiveResult(galleryIntent, Activity.RESULT_OK, new Intent().setData(picked));
        Backend.await(privateAlbum::isFinishing);
        assertEquals(1, account.privatePictures.size());
        // The upload also updates the app's saved user, not only the store.
        assertEquals(1, App.getUser_2().getComplete_profile_info().getPrivate_pictures().size());

        // a picture the gallery cannot hand over: the failure dialog, the screen stays
        Activity again = Robolectric.buildActivity(page, new Intent().putExtra("photo_type", 1)).setup().get();
        click(again.findViewById(R.id.btnAddPhotoGallery));
        Intent second = shadowOf(again).getNextStartedActivityForResult().intent;
        // No stream is registered for this URI, so reading it fails; no wait is needed before
        // checking the dialog.
        shadowOf(again).receiveResult(second, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/none/1")));
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertTrue(!again.isFinishing());
        assertEquals(1, account.privatePictures.size());
    }
}
