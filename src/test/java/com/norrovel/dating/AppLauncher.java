package com.norrovel.dating;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host (README): starts the backend stand-in, launches the manifest's launcher activity as Android would and
 * prints which screen is up and its visible texts. Not a test; surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        System.out.println("Backend stand-in at " + Backend.get().url());
        Activity activity = AppHost.launch();
        StringBuilder out = new StringBuilder("Screen up: " + activity.getClass().getName() + "\n");
        printTexts(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void printTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), out);
            }
        }
    }
}
