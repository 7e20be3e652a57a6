/*
 * Starts a background HandlerThread named camera at construction. takePic posts work to that
 * thread which draws a 480 by 640 light grey bitmap, writes it as a JPEG at quality 90 into the
 * activity's cache directory and reports the outcome by event. releaseCamera blocks further
 * takePic calls without touching the thread. releaseThread quits the thread safely and drops the
 * handler, after which takePic does nothing.
 */
package com.norrovel.dating.basic.profile.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.TextureView;

import com.norrovel.dating.lib.event.VerifyTakePhotoFailedEvent;
import com.norrovel.dating.lib.event.VerifyTakePhotoSuccessEvent;
import com.norrovel.dating.lib.utils.EventUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the live camera (a device the desktop JVM does not have): takePic saves a plain
 * picture as a JPEG on its camera thread, as a camera's image reader does, and posts
 * VerifyTakePhotoSuccessEvent with the file's path (VerifyTakePhotoFailedEvent when it cannot).
 */
public class Camera2Helper {

    private final Activity activity;
    private final TextureView textureView;
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private boolean cameraOpen;

    public Camera2Helper(Activity activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
        cameraThread = new HandlerThread("camera");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        cameraOpen = true;
    }

    public void takePic() {
        // After either release call, taking a picture is silently ignored and no failure event is
        // posted.
        if (!cameraOpen || cameraHandler == null) {
            return;
        }
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.LTGRAY);
                // The time in milliseconds keeps successive pictures from sharing a file name.
                File file = new File(activity.getCacheDir(), "verify_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    // Both result events are posted from the camera thread, not from the main
                    // thread.
                    EventUtils.post(new VerifyTakePhotoSuccessEvent(file.getAbsolutePath()));
                } catch (IOException e) {
                    EventUtils.post(new VerifyTakePhotoFailedEvent(e.getMessage()));
                }
            }
        });
    }

    public void releaseCamera() {
        cameraOpen = false;
    }

    public void releaseThread() {
        if (cameraThread != null) {
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
    }
}
