// Stand-in for the device's camera app, which a desktop JVM does not have: it answers
// MediaStore.ACTION_IMAGE_CAPTURE as a camera does, by writing a picture to the EXTRA_OUTPUT uri
// and returning RESULT_OK. The picture is a plain grey JPEG.
package standin.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class CameraStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int result = RESULT_CANCELED;
        if (output != null) {
            Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GRAY);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                result = RESULT_OK;
            } catch (IOException | SecurityException e) {
                result = RESULT_CANCELED;
            }
        }
        setResult(result);
        finish();
    }
}
