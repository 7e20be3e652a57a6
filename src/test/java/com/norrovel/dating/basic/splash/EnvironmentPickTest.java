/*
 * Checks the debug-only environment picker on the launcher. With IS_DEBUG on and the base-URL
 * property cleared, the first login tap opens a list dialog. Picking a row stores the choice in
 * ACache and schedules a relaunch alarm before the app calls System.exit. A SecurityManager turns
 * that exit into an exception so the test can go on and check that HttpConstant.init follows the
 * stored choice. restore resets the debug flag, removes the manager and puts the property back.
 */
package com.norrovel.dating.basic.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.am.utility.cache.ACache;
import com.norrovel.dating.AppHost;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.HttpConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/**
 * J10: in a debug build the first tap opens the environment list; the choice is stored, the app
 * relaunches and the base URL follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentPickTest {

    /**
     * Read when the test instance is created; null when unset, and then the property stays cleared
     * after the test.
     */
    private final String baseUrlProperty = System.getProperty("mason.base_url");

    @After
    public void restore() {
        App.IS_DEBUG = false;
        System.setSecurityManager(null);
        if (baseUrlProperty != null) {
            System.setProperty("mason.base_url", baseUrlProperty);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void pickedEnvironmentIsStoredAndUsedAfterTheRelaunch() {
        // Cleared so that the base URL checked at the end does not come from the property.
        System.clearProperty("mason.base_url");
        App.IS_DEBUG = true;
        Activity splash = AppHost.launch();
        splash.findViewById(R.id.btnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is taken as the activity's first fragment after the tap has been idled
        // through.
        DialogFragment picker = (DialogFragment) ((FragmentActivity) splash).getSupportFragmentManager().getFragments().get(0);
        ListView list = picker.getDialog().findViewById(R.id.lvData);

        // the app exits to relaunch: the host keeps the JVM alive
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception that the item click below rethrows and the
                // catch swallows.
                throw new SecurityException("exit " + status);
            }

            // The default checkPermission refuses most actions; this empty override lets
            // everything but exit through.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // Row 1 is picked; the stored value and the URL asserted below are what that row leads
            // to.
            list.performItemClick(list.getChildAt(1), 1, 1);
        } catch (SecurityException expected) {
            // System.exit(0)
        }
        assertEquals("2", ACache.get(splash).getAsString("mason_env"));
        // The relaunch is scheduled as an alarm, which must be pending even though the exit was
        // blocked.
        assertNotNull(shadowOf((AlarmManager) splash.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // Run again by hand to stand for the relaunch, so BASE_URL is read from the stored choice.
        HttpConstant.init(splash.getApplication());
        assertEquals("http://127.0.0.1:8081/", HttpConstant.BASE_URL);
    }
}
