package com.norrovel.dating.basic.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.AppHost;
import com.norrovel.dating.basic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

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
        pager.setCurrentItem(2);
        assertEquals(splash.getDrawable(R.drawable.splash_page_indicator_focused).getConstantState(),
                dots.getChildAt(2).getBackground().getConstantState());

        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnRegister).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.custom_facebook_btn).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.btnLoginWithFacebook).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.facebook_tip).getVisibility());

        TextView tip = splash.findViewById(R.id.tvTip);
        Spanned text = (Spanned) tip.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(splash.getString(R.string.label_term_of_service),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
    }

    @Test
    public void loginAsksTheRouterForLoginAndBackLeaves() {
        Activity splash = AppHost.launch();
        splash.findViewById(R.id.btnLogin).performClick();
        assertTrue(ShadowLog.getLogsForTag("CorePageManager").stream()
                .anyMatch(log -> log.type == Log.WARN && log.msg.contains("Login")));
        assertTrue(splash.isFinishing());

        Activity again = AppHost.launch();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
