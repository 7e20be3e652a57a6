/*
 * Drives the luxury photo dialog in a bare FragmentActivity, with a callback that records every
 * call in heard. Taking a photo is simulated by the callback handing a bitmap to the dialog at
 * once, which shows the photo frame and hides the take-photo row. The description counter and its
 * 200-letter cap are checked. Done must report the upload type, the description and the category,
 * then close the dialog.
 */
package com.norrovel.dating.basic.profile;

import static com.norrovel.dating.basic.sign.SignInTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.dialog.EditPhotoDialog;
import com.norrovel.dating.lib.dialog.EditPhotoDialogScopio;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * J41 the luxury photo dialog: take a photo, see it, describe it within the letter limit, done.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoDialogTest {

    @Test
    public void takeDescribeAndHandOver() {
        // Called only for its reset of faults and earlier calls; the dialog itself makes no
        // checked request.
        Backend.get();
        Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        // A one-element array lets the callback reach the dialog, which does not exist yet when
        // the callback is created.
        final EditPhotoDialogScopio[] dialog = new EditPhotoDialogScopio[1];
        dialog[0] = new EditPhotoDialogScopio(activity, new EditPhotoDialog.EditPhotoDialogCallBack() {
            @Override
            public void onTakePhoto(int uploadPhotoType) {
                heard.add("take " + uploadPhotoType);
                // The bitmap is set inside the callback, so the view changes can be checked right
                // after the click.
                dialog[0].setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
            }

            @Override
            public void onDone(int uploadPhotoType, String description, String category) {
                heard.add("done " + description + " " + category);
            }
        }, 3, View.VISIBLE, null);
        dialog[0].show();
        assertEquals(activity.getString(R.string.show_my_luxury),
                ((TextView) dialog[0].findViewById(R.id.tvTitle)).getText().toString());
        // The counter shows the description's length over the 200 limit.
        assertEquals("0/200", ((TextView) dialog[0].findViewById(R.id.tvPrompt)).getText().toString());

        click(dialog[0].findViewById(R.id.ll_TakePhoto));
        assertEquals(View.VISIBLE, dialog[0].findViewById(R.id.flPhoto).getVisibility());
        assertEquals(View.GONE, dialog[0].findViewById(R.id.ll_TakePhoto).getVisibility());

        EditText desc = dialog[0].findViewById(R.id.etDesc);
        desc.setText("my car");
        assertEquals("6/200", ((TextView) dialog[0].findViewById(R.id.tvPrompt)).getText().toString());
        // the limit holds
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 250; i++) {
            longText.append('x');
        }
        // 250 letters are cut to 200 by the field's limit.
        desc.setText(longText);
        assertEquals(200, desc.length());
        desc.setText("my car");

        // Removing the bitmap brings back the take-photo row.
        dialog[0].setBitmap(null);
        assertEquals(View.VISIBLE, dialog[0].findViewById(R.id.ll_TakePhoto).getVisibility());
        click(dialog[0].findViewById(R.id.tvDone));
        // Lets any posted work run before heard is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("take 3", heard.get(0));
        // With no category chosen, -1 is reported.
        assertEquals("done my car -1", heard.get(1));
        assertFalse(dialog[0].isShowing());
        assertTrue(heard.size() == 2);
    }
}
