/*
 * Checks that broadcasting a time change makes the app start TimeChangeService in the foreground.
 * The test sends the broadcast, lets the main looper deliver it, skips started-service intents
 * that have no component, then builds the named service and checks the icon and id of its
 * foreground notification.
 */
package com.norrovel.dating.message.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.norrovel.dating.message.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J35: a time change also starts TimeChangeService, which runs in the foreground with the app's icon.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeChangeServiceTest {

    @Test
    public void aTimeChangeStartsTheServiceInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Runs the queued broadcast delivery on the main looper. Without this, no receiver has run
        // yet and no service start is recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent started;
        do { // the Play services SDK starts its own services too
            // Intents without a component are skipped, so the loop stops at the first explicit
            // service start.
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null);
        assertEquals(TimeChangeService.class.getName(), started.getComponent().getClassName());
        // Only create() is run, so the checks below need the service to enter the foreground
        // during onCreate.
        TimeChangeService service = Robolectric.buildService(TimeChangeService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(app.getResources().getInteger(R.integer.service_notify_id),
                shadowOf(service).getLastForegroundNotificationId());
    }
}
