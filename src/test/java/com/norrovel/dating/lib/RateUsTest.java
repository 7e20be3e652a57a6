/*
 * Checks the rate-us prompt and the star dialog with a fresh user and FragmentActivity per test.
 * Choices in MessageRateUsDialog are written to RateUsStatusStore and the show time to
 * RateUsTimeStore. The tests then move stored times back by whole hours to test the one-day and
 * one-week checks, and the star dialog's once-a-day and after-rating rules. Taps wait out the 500
 * ms fast-click guard first.
 */
package com.norrovel.dating.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.cache.RateUsStatusStore;
import com.norrovel.dating.lib.cache.RateUsTimeStore;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.dialog.MessageRateUsDialog;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * J40: the rate prompt's stores and timing rules, the prompt dialog and the star dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    /**
     * One hour in milliseconds; the long suffix keeps products such as 7 * 24 * HOUR from
     * overflowing int.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    /**
     * Each test signs in a new user id from 9001 on, so caches keyed by user id, such as the star
     * dialog's time, start empty.
     */
    private static final AtomicInteger ids = new AtomicInteger(9000);
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        UserBean user = new UserBean();
        user.setUsr_id(String.valueOf(ids.incrementAndGet()));
        App.saveUser(user);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Cleared both before and after each test.
        clearLastClick();
    }

    /** The fast-click guard keeps its last time across tests while the clock starts over. */
    @After
    public void clearLastClick() throws Exception {
        Field last = ViewUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private static void click(View view) {
        // Idles one second first so a tap never falls within the guard's window, then idles again
        // so work posted by the click runs before checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shownHoursAgo(long hours) {
        // Stores the show time as milliseconds in a string, set back by the given hours, such as
        // 25 hours for a day that has passed.
        RateUsTimeStore.store(activity, String.valueOf(System.currentTimeMillis() - hours * HOUR));
    }

    @Test
    public void laterWaitsADayAndNoWaitsAWeek() {
        MessageRateUsDialog dialog = new MessageRateUsDialog(activity);
        dialog.show();
        click(dialog.findViewById(R.id.btnLater));
        assertFalse(dialog.isShowing());
        assertEquals(RateUsStatusStore.STATUS_LATER, RateUsStatusStore.fetch(activity));
        assertTrue(RateUsTimeStore.hasShowToday(activity));
        // At 25 hours ago the prompt no longer counts as shown today.
        shownHoursAgo(25);
        assertFalse(RateUsTimeStore.hasShowToday(activity));

        dialog = new MessageRateUsDialog(activity);
        dialog.show();
        click(dialog.findViewById(R.id.btnNo));
        assertEquals(RateUsStatusStore.STATUS_NO, RateUsStatusStore.fetch(activity));
        // Six days ago is still within a week, while seven days and one hour is not.
        shownHoursAgo(6 * 24);
        assertTrue(RateUsTimeStore.hasShowOneWeek(activity));
        shownHoursAgo(7 * 24 + 1);
        assertFalse(RateUsTimeStore.hasShowOneWeek(activity));

        // closing the dialog without a choice counts as later
        RateUsStatusStore.clear(activity);
        dialog = new MessageRateUsDialog(activity);
        dialog.show();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RateUsStatusStore.STATUS_LATER, RateUsStatusStore.fetch(activity));
    }

    @Test
    public void rateRunsTheCallersReviewOrOpensTheStore() {
        final int[] reviews = {0};
        MessageRateUsDialog dialog = new MessageRateUsDialog(activity);
        // With a listener set, rate calls it and starts no activity; the second dialog has none,
        // so rate opens the store page for this package.
        dialog.setOnRateBtnClickListener(new MessageRateUsDialog.OnRateBtnClickListener() {
            @Override
            public void onRateBtnClick() {
                reviews[0]++;
            }
        });
        dialog.show();
        click(dialog.findViewById(R.id.btnRate));
        assertEquals(1, reviews[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(RateUsStatusStore.STATUS_HAVE_RATE, RateUsStatusStore.fetch(activity));

        dialog = new MessageRateUsDialog(activity);
        dialog.show();
        click(dialog.findViewById(R.id.btnRate));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
    }

    private Dialog starDialog() {
        // Checks the rule before showing, since showing records the time and makes shouldShow
        // false.
        assertTrue(RateUsUtil.shouldShow(activity));
        RateUsUtil.showRateUsDialog(activity, "A match!");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A match!", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The bottom bar stays hidden until a star is chosen.
        assertEquals(View.GONE, dialog.findViewById(R.id.fl_bottom).getVisibility());
        return dialog;
    }

    private void starShownHoursAgo(long hours) {
        // Writes the star dialog's last-shown time into the user's ACache under its key, moved
        // back by the given hours.
        ACache.get(activity, App.getUser_2().getUsr_id()).put(ACacheKeyConfig.ACACHE_KEY_RETA_US_TIME,
                String.valueOf(System.currentTimeMillis() - hours * HOUR));
    }

    private static void star(Dialog dialog, int rating) {
        RecyclerView stars = dialog.findViewById(R.id.rv_stars);
        // measure(0, 0) passes UNSPECIFIED in both directions, then the fixed layout binds every
        // star; the holder at rating - 1 is that star, as positions start at 0.
        stars.measure(0, 0);
        stars.layout(0, 0, 1000, 200);
        click(stars.findViewHolderForAdapterPosition(rating - 1).itemView);
    }

    @Test
    public void lowStarsAskForFeedbackHighStarsForAReview() {
        Dialog dialog = starDialog();
        // once a day
        assertFalse(RateUsUtil.shouldShow(activity));
        // Two stars switch the title to the feedback question, and yes opens the feedback page
        // with isbelong_advice set.
        star(dialog, 2);
        assertEquals(ViewUtils.getString(R.string.Can_you_tell_us_how_we_could_improve),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        click(dialog.findViewById(R.id.btn_yes));
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertTrue(feedback.getComponent().getClassName().endsWith("FeedbackActivityVirgo"));
        assertTrue(feedback.getBooleanExtra("isbelong_advice", false));
        assertFalse(dialog.isShowing());

        // a day later it shows again; five stars lead to the store, then not for 30 days
        starShownHoursAgo(25);
        dialog = starDialog();
        // Five stars show the bottom bar, and yes opens the store page.
        star(dialog, 5);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fl_bottom).getVisibility());
        click(dialog.findViewById(R.id.btn_yes));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // After that rating, even 25 hours later the dialog is not shown.
        starShownHoursAgo(25);
        assertFalse(RateUsUtil.shouldShow(activity));
    }
}
