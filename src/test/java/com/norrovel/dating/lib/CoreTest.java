/*
 * Checks view injection and the page registry. MasonViewUtils binds annotated fields of a plain
 * object to views in the inflated splash layout, by field name or by an explicit id string, and
 * wires an annotated method as click handler for several ids. CorePageManager resolves page names
 * to activity classes, and opening an unknown name fails.
 */
package com.norrovel.dating.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norrovel.dating.basic.splash.activity.SplashActivity;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules every screen rests on: view injection by name and the page registry.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Target has fields bound by field name, one by an explicit id, one whose name matches no
     * view, and one handler listening on two buttons.
     */
    static class Target {
        @BindViewById
        Button btnLogin;
        @BindViewById(id = "custom_facebook_btn")
        View facebook;
        /**
         * No view of this name is in the splash layout, so injection must leave the field null
         * without failing.
         */
        @BindViewById
        TextView tvNotInTheLayout;
        View clicked;

        /**
         * Both ids share this handler; the test clicks only btnGoogle, which is not a field of
         * Target.
         */
        @OnClickEvent(ids = {"btnLogin", "btnGoogle"})
        void onClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void injectsViewsByFieldNameAndIdAndWiresClicks() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(com.norrovel.dating.basic.R.layout.activity_splash, null);
        Target target = new Target();
        // Injection uses the root view to find each view, so the fields must be the very objects
        // findViewById returns.
        MasonViewUtils.getInstance(context).inject(target, root);

        assertSame(root.findViewById(com.norrovel.dating.basic.R.id.btnLogin), target.btnLogin);
        assertSame(root.findViewById(com.norrovel.dating.basic.R.id.custom_facebook_btn), target.facebook);
        assertNull(target.tvNotInTheLayout);
        View google = root.findViewById(com.norrovel.dating.basic.R.id.btnGoogle);
        google.performClick();
        assertSame(google, target.clicked);
    }

    @Test
    public void registryKnowsProjectPagesOnly() {
        assertEquals(SplashActivity.class, CorePageManager.getInstance().getPageByName("Splash"));
        // An unknown name yields null from the lookup and false from openPage.
        assertNull(CorePageManager.getInstance().getPageByName("LetsmeetMatch"));
        assertFalse(CorePageManager.getInstance().openPage(RuntimeEnvironment.getApplication(),
                "LetsmeetMatch", null, 0));
    }
}
