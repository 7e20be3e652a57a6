package com.norrovel.dating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.norrovel.dating.lib.corepage.CorePageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android gives an installed app that Robolectric leaves out (a signed package), and the start
 * from the manifest's launcher.
 */
public class AppHost {

    /** Whether the activity started the screen that the router gives for the page name. */
    public static boolean started(Activity from, String pageName) {
        return startedIntent(from, pageName) != null;
    }

    /** The intent by which the activity started the page's screen, or null. */
    public static Intent startedIntent(Activity from, String pageName) {
        Class<?> page = CorePageManager.getInstance().getPageByName(pageName);
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(page.getName())) {
                return next;
            }
        }
        return null;
    }

    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature("0a0b0c")};
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
            return Robolectric.buildActivity(cls, launcher).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
