/*
 * Drives the question-list dialog under Robolectric, using the drinking question taken from
 * MustacheManager for both dialogs. With multi-select on, the bottom bar shows and taps toggle
 * picks, starting from the saved answer. With it off, the bar is hidden and a single tap fires the
 * click listener. The tap helper lays the list out by hand so that rows exist before it searches
 * them by option text. The keys helper reduces the dialog's data to the bare keys for comparison.
 */
package com.norrovel.dating.basic.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.QuestionListDialog;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * J27: the question list: several picks with the submit bar, one pick without it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {

    @Test
    public void multiSelectTogglesFromTheSavedAnswerAndSingleSelectReportsThePick() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MustacheBase drinking = MustacheManager.getInstance().getDrinking();
        // The saved answer the multi-select dialog starts from; the expected key set after the two
        // taps below depends on this seed.
        drinking.selected = "2";

        QuestionListDialog multi = new QuestionListDialog(host, drinking, true);
        multi.show();
        assertEquals(View.VISIBLE, multi.findViewById(R.id.ll_bottom).getVisibility());
        tap(multi, "Drink regularly");
        tap(multi, "Drink socially");
        assertEquals(new HashSet<>(java.util.Collections.singletonList("4")), keys(multi.getData()));

        QuestionListDialog single = new QuestionListDialog(host, drinking, false);
        // A one-element array lets the anonymous listener set a flag the test can read, since
        // captured locals must be effectively final.
        final boolean[] picked = {false};
        single.setOnItemClickListener(new Runnable() {
            @Override
            public void run() {
                picked[0] = true;
            }
        });
        single.show();
        assertEquals(View.GONE, single.findViewById(R.id.ll_bottom).getVisibility());
        assertFalse(picked[0]);
        tap(single, "Trying to quit");
        assertTrue(picked[0]);
        assertEquals(new HashSet<>(java.util.Collections.singletonList("16")), keys(single.getData()));
    }

    private static void tap(QuestionListDialog dialog, String option) {
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        // Runs the main-looper work the dialog posted, so the adapter's rows are ready before the
        // list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is drawn under Robolectric, so the list is measured and laid out by hand; the
        // 5000-pixel height lets the recycler bind every row, which puts the sought option among
        // the children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (option.equals(((TextView) row.findViewById(R.id.tvOption)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Reached when no bound row carries that exact text, so a renamed option fails with its
        // name in the message.
        throw new AssertionError("no option " + option);
    }

    @SuppressWarnings("unchecked")
    private static Set<String> keys(Set data) {
        Set<String> keys = new HashSet<>();
        for (Object entry : data) {
            keys.add(((Map.Entry<String, String>) entry).getKey());
        }
        return keys;
    }
}
