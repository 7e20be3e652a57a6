/*
 * Launches the app's launcher activity through AppHost and checks what it shows and where its
 * buttons lead. The first test checks that the three-page pager and its three indicator dots stay
 * in step, which sign-in controls are shown or hidden, and that the tip text carries two clickable
 * links. The second test clicks Login and Register and presses back, each on a fresh launch, and
 * checks the started screen or that the splash finishes.
 */
package com.norrovel.dating.basic.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.AppHost;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.activity.LoginActivity;
import com.norrovel.dating.basic.sign.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J1: the launcher screen as Android starts it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsPagesDotsButtonsAndAgreementLinks() {
        Activity splash = AppHost.launch();

        ViewPager pager = splash.findViewById(R.id.vpContent);
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout dots = splash.findViewById(R.id.lnlIndicator);
        assertEquals(3, dots.getChildCount());
        // Moving to the last page must switch the third dot's background to the focused drawable;
        // comparing constant states matches the drawable resource rather than the exact Drawable
        // instance.
        pager.setCurrentItem(2);
        assertEquals(splash.getDrawable(R.drawable.splash_page_indicator_focused).getConstantState(),
                dots.getChildAt(2).getBackground().getConstantState());

        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnRegister).getVisibility());
        // The custom Facebook button is the visible one, while the stock btnLoginWithFacebook
        // stays gone and the Facebook tip is shown.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.custom_facebook_btn).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.btnLoginWithFacebook).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.facebook_tip).getVisibility());

        TextView tip = splash.findViewById(R.id.tvTip);
        Spanned text = (Spanned) tip.getText();
        // The links are found as ClickableSpan ranges inside the Spanned text; the first range
        // must cover exactly the terms-of-service label string.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(splash.getString(R.string.label_term_of_service),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
    }

    @Test
    public void loginAndRegisterOpenTheirScreensAndBackLeaves() {
        Activity splash = AppHost.launch();
        splash.findViewById(R.id.btnLogin).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Login passes login_type_normal as the login_type extra and also finishes the splash
        // activity.
        assertEquals("login_type_normal", next.getStringExtra("login_type"));
        assertTrue(splash.isFinishing());

        // Each check uses a new launch, because the first splash is already finishing after the
        // Login click.
        Activity register = AppHost.launch();
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        Activity again = AppHost.launch();
        // Back on the splash screen must finish it rather than leave it open.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
