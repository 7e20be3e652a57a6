/*
 * Drives the contest screens of MainActivityLibra under Robolectric against a BackendServer whose
 * Store and contest entries the tests seed and change directly, each time under the store's lock.
 * Each test signs in a fresh member, which also empties the contest, then builds the main
 * activity, opens the contest page from its menu, finds the visible tab page and polls with
 * Backend.await until its list matches the server. Helpers lay rows out at a fixed size so their
 * view holders exist, and tap action-sheet items by text after resetting the fast-click guard.
 * Backend.faults makes a named endpoint answer with a given body until the entry is removed.
 */
package com.norrovel.dating.contest;

import static com.norrovel.dating.browse.BrowseTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.main.activity.libra.MainActivityLibra;
import com.norrovel.dating.contest.dialog.ContestGalleryDialog;
import com.norrovel.dating.contest.fragment.ContestFragment;
import com.norrovel.dating.contest.fragment.MyContestFragment;
import com.norrovel.dating.contest.fragment.NewestFirstFragment;
import com.norrovel.dating.contest.fragment.SortByVotesFragment;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.ContestEndpoints;
import backend.Store;

/**
 * J20 contest tabs and voting, J21 entering with a photo and deleting it, J22 the full-screen photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ContestTest {

    /**
     * Makes a member whose name carries System.nanoTime, so accounts added by earlier tests to the
     * same store never share a name; the age is set to "30" on the store's record.
     */
    private static Store.Account member(BackendServer backend) {
        String name = "c" + System.nanoTime();
        synchronized (backend.store) {
            Store.Account account = backend.store.add(name, name + "@example.com", "secret1");
            account.age = "30";
            return account;
        }
    }

    /** A new member signed in as the app's user; entries of earlier tests leave the contest. */
    private static Store.Account signIn(BackendServer backend) {
        synchronized (backend.store) {
            // Empties the contest before the new member exists, so each test's lists hold only the
            // entries it adds itself.
            ContestEndpoints.of(backend).entries.clear();
        }
        Store.Account me = member(backend);
        backend.store.signIn(me);
        // Copies the account into the app's UserBean by writing toUserBean() as JSON and reading
        // it back, so fields carry over by their JSON names.
        App.saveUser(new Gson().fromJson(new Gson().toJson(me.toUserBean()), UserBean.class));
        return me;
    }

    private static ContestEndpoints.Entry enter(BackendServer backend, Store.Account owner) {
        synchronized (backend.store) {
            // The entry is added while holding the store's lock, the same lock the tests take for
            // every other read or change of the entries.
            return ContestEndpoints.of(backend).add(owner, jpeg());
        }
    }

    private static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank 64 by 48 RGB image is enough, since the tests only need real JPEG bytes of
            // nonzero length.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            // Rethrown as AssertionError so callers need no throws clause and a failure ends the
            // test.
            throw new AssertionError(e);
        }
    }

    /** Main, then the menu's Contest item: the contest page with its first tab. */
    private static ContestFragment openContest(MainActivityLibra main) {
        main.findViewById(com.norrovel.dating.basic.R.id.tvMenuContest).performClick();
        // Runs the queued fragment transaction before the content frame is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(com.norrovel.dating.basic.R.id.flContentFrame);
        assertTrue(page instanceof ContestFragment);
        return (ContestFragment) page;
    }

    private static <T extends Fragment> T child(ContestFragment contest, Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : contest.getChildFragmentManager().getFragments()) {
            // Only a visible instance counts, since the child manager can hold tab pages that are
            // not shown.
            if (cls.isInstance(f) && f.isVisible()) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    /** The row at the adapter position, laid out. */
    private static View row(RecyclerView list, int position) {
        // Measures with exact 1080 by 8000 pixels so every row of these short lists is bound;
        // findViewHolderForAdapterPosition returns null for a position that was not laid out.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Pulls the list down past the top and lets go, as a user refreshes. */
    private static void pullToRefresh(RecyclerView list) {
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) list).refresh();
    }

    /** Taps the action sheet's item with this text (taps closer than 500 ms apart are ignored). */
    private static void chooseMenuItem(String label) {
        // Resets the guard before each tap, because the sheet's item would otherwise be ignored
        // when it follows the row's tap within 500 ms.
        clearFastClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View item = find(sheet.getWindow().getDecorView(), label);
        assertNotNull(label, item);
        item.performClick();
    }

    private static void clearFastClick() {
        try {
            // lastClickTime is a private static field, so it is cleared by reflection; setLong
            // takes null as the target for a static field.
            java.lang.reflect.Field last = ViewUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Moves the looper's clock one second ahead, so the next tap also falls outside the
        // guard's window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first TextView in child order whose text equals the
        // label, or null when none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void likesRankEntriesAFailedLikeIsRolledBackAndTheMenuBlocksAndReports() {
        BackendServer backend = Backend.get();
        Store.Account me = signIn(backend);
        Store.Account first = member(backend);
        Store.Account second = member(backend);
        Store.Account third = member(backend);
        // Entries are added in the order first, second, third, so with no likes the newest, third,
        // comes directly after the header.
        enter(backend, first);
        enter(backend, second);
        ContestEndpoints.Entry gone = enter(backend, third);

        MainActivityLibra main = Robolectric.buildActivity(MainActivityLibra.class).setup().get();
        ContestFragment contest = openContest(main);
        SortByVotesFragment votes = child(contest, SortByVotesFragment.class);
        RecyclerView list = list(votes);
        // a header, then no likes yet: newest first
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
        // Four items are the header at position 0 and the three entries at positions 1 to 3.
        assertEquals(third.username, text(row(list, 1), R.id.tvUserName));
        assertEquals("Top1", text(row(list, 1), R.id.tvRank));
        assertEquals(first.username, text(row(list, 3), R.id.tvUserName));

        // a like shows at once and is counted once per member on the stand-in
        row(list, 3).findViewById(R.id.tvLike).performClick();
        // The count reads "1" right after the tap, before the server has answered; the wait below
        // checks the like was also stored against the first member's entry.
        assertEquals("1", text(row(list, 3), R.id.tvLike));
        Backend.await(() -> { synchronized (backend.store) { return ContestEndpoints.of(backend).entries.values().stream()
                .anyMatch(e -> e.owner == first && e.likers.contains(me.id)); } });

        // the third member withdraws the entry: the like fails and is rolled back
        synchronized (backend.store) {
            // The third member's entry leaves the server while its row is still shown at position
            // 1.
            ContestEndpoints.of(backend).entries.remove(gone.id);
        }
        View liked = row(list, 1).findViewById(R.id.tvLike);
        liked.performClick();
        assertEquals("1", text(row(list, 1), R.id.tvLike));
        // The optimistic "1" is taken back once the request fails, leaving a single space and the
        // like button not selected.
        Backend.await(() -> " ".equals(text(row(list, 1), R.id.tvLike)));
        assertFalse(row(list, 1).findViewById(R.id.tvLike).isSelected());

        // a refresh ranks by likes
        pullToRefresh(list);
        // Three items are now the header and the two entries left; the first member ranks Top1
        // with its one like and keeps its selected like.
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(first.username, text(row(list, 1), R.id.tvUserName));
        assertEquals("Top1", text(row(list, 1), R.id.tvRank));
        assertTrue(row(list, 1).findViewById(R.id.tvLike).isSelected());

        // newest first: by date, no header and no rank
        main.findViewById(R.id.tabNewestFirst).performClick();
        // The newest-first tab shows the same two entries without a header, so the newer second
        // member is at position 0.
        NewestFirstFragment newest = child(contest, NewestFirstFragment.class);
        Backend.await(() -> list(newest).getAdapter().getItemCount() == 2);
        assertEquals(second.username, text(row(list(newest), 0), R.id.tvUserName));
        assertEquals(View.GONE, row(list(newest), 0).findViewById(R.id.tvRank).getVisibility());

        // the more menu: report opens the report page on the contest photo; its success is confirmed
        row(list, 2).findViewById(R.id.tvMore).performClick();
        // Position 2 of the votes list is the second member's entry, after the header and the
        // first member.
        chooseMenuItem(main.getString(R.string.label_report));
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(second.id, report.getStringExtra("user_profile_id"));
        assertEquals("profileImage", report.getStringExtra("reportType"));
        // The report page is built from the started intent and its first reason is chosen, so the
        // report reaches the server.
        ReportActivity reportPage = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        RadioGroup reasons = reportPage.findViewById(com.norrovel.dating.lib.R.id.rgReason);
        reasons.check(reasons.getChildAt(0).getId());
        reportPage.findViewById(com.norrovel.dating.lib.R.id.btnSend).performClick();
        Backend.await(reportPage::isFinishing);
        assertEquals(1, me.reports.size());
        // Advances the main looper 300 ms before looking for the dialog that shows the Reported
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.Reported_common_words)));

        // a block the server refuses leaves the entries
        Backend.faults.put("/block", "{\"errcode\":\"500\",\"errmsg\":\"Please try again later.\"}");
        // With /block answering errcode 500, the lists keep their 3 and 2 items; the fault is
        // removed afterwards so the next block goes through.
        row(list, 2).findViewById(R.id.tvMore).performClick();
        chooseMenuItem(main.getString(R.string.label_block));
        Backend.settle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, list(newest).getAdapter().getItemCount());
        Backend.faults.remove("/block");

        // block removes the member's entries from both lists and is stored
        row(list, 2).findViewById(R.id.tvMore).performClick();
        // Once the block is stored, both lists drop the second member: the votes list to the
        // header and one entry, the newest list to one entry.
        chooseMenuItem(main.getString(R.string.label_block));
        Backend.await(() -> me.blocked.contains(second.id));
        Backend.await(() -> list.getAdapter().getItemCount() == 2 && list(newest).getAdapter().getItemCount() == 1);
        assertEquals(first.username, text(row(list(newest), 0), R.id.tvUserName));
    }

    @Test
    public void aRefusedRefreshKeepsItsRetryAndAFailedLoadMoreAsksForItsPageAgain() {
        BackendServer backend = Backend.get();
        // Eleven entries are one more than fit with the header in the first load, which shows 11
        // items, leaving one entry for the next page.
        signIn(backend);
        for (int i = 0; i < 11; i++) {
            enter(backend, member(backend));
        }
        // The first list request gets an errcode 500 body, so the page shows its retry view
        // instead of the list.
        Backend.faults.put("/contest_list", "{\"errcode\":\"500\",\"errmsg\":\"Please try again later.\"}");
        MainActivityLibra main = Robolectric.buildActivity(MainActivityLibra.class).setup().get();
        SortByVotesFragment votes = child(openContest(main), SortByVotesFragment.class);
        Backend.settle();
        View retry = votes.getView().findViewById(com.norrovel.dating.lib.R.id.network_request_retry);
        assertTrue(retry.isShown());

        Backend.faults.remove("/contest_list");
        // With the fault gone, tapping retry loads the header and the first ten entries.
        retry.performClick();
        RecyclerView list = list(votes);
        Backend.await(() -> list.getAdapter().getItemCount() == 11);
        // An empty body makes the load-more request fail; after removing the fault, scrolling to
        // the end again must fetch that page once more to reach 12 items.
        Backend.faults.put("/contest_list", "");
        scrollToEnd(list);
        Backend.settle();
        Backend.faults.remove("/contest_list");
        scrollToEnd(list);
        Backend.await(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void enterTheContestWithAPhotoThenDeleteTheEntry() {
        BackendServer backend = Backend.get();
        Store.Account me = signIn(backend);
        // rateStyle is set to 0 on the store account and the app's user is saved again, so the
        // app's copy carries it too.
        me.rateStyle = 0;
        App.saveUser(new Gson().fromJson(new Gson().toJson(me.toUserBean()), UserBean.class));
        MainActivityLibra main = Robolectric.buildActivity(MainActivityLibra.class).setup().get();
        ContestFragment contest = openContest(main);
        main.findViewById(R.id.tabMyContest).performClick();
        MyContestFragment mine = child(contest, MyContestFragment.class);
        RecyclerView list = list(mine);
        // With no entry the list is hidden, yet row() still measures it, so the header row with
        // the tip text can be read.
        Backend.await(() -> list.getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.my_contest_tip), text(row(list, 0), R.id.tvHeader));

        // pick from the gallery once the permission is granted
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The permission is granted before the tap, so the tap goes straight to the image
        // selector.
        mine.getView().findViewById(R.id.tvPickFromGallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(40, pick.getIntExtra("ImageSelectorCallFrom", -1));
        assertEquals(0, pick.getIntExtra("show_camera_intent", -1));
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
        // The selector starts a gallery request for a result; the test answers it with a content
        // URI whose stream is a fresh JPEG, after which the selector finishes.
        Intent gallery = shadowOf(selector).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/picked/1");
        shadowOf(selector.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(selector).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(selector.isFinishing());

        // the round preview shows and the entry is posted, then listed
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.sdv_image).getVisibility());
        // Two items are the header and the member's own new entry; the store must hold exactly one
        // entry owned by the member, with photo bytes.
        Backend.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2);
        ContestEndpoints.Entry entry;
        synchronized (backend.store) {
            assertEquals(1, ContestEndpoints.of(backend).entries.values().stream().filter(e -> e.owner == me).count());
            entry = ContestEndpoints.of(backend).entries.values().stream().filter(e -> e.owner == me).findFirst().get();
            assertTrue(entry.photo.length > 0);
        }
        assertEquals(me.username, text(row(list, 1), R.id.tvUserName));

        // delete from the row's menu
        row(list, 1).findViewById(R.id.tvMore).performClick();
        // Deleting through the row's menu hides the list again, removes the entry from the store
        // and shows iv_image once more.
        chooseMenuItem(main.getString(R.string.btn_delete));
        Backend.await(() -> list.getVisibility() == View.GONE);
        synchronized (backend.store) {
            assertNull(ContestEndpoints.of(backend).entries.get(entry.id));
        }
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.iv_image).getVisibility());
    }

    @Test
    public void galleryHidesReportOnOnesOwnPhotoAndBlocksOthers() {
        BackendServer backend = Backend.get();
        Store.Account me = signIn(backend);
        Store.Account other = member(backend);
        enter(backend, other);
        // The member's own entry is added last, so it is newest and sits at position 1, the other
        // member's at position 2.
        enter(backend, me);
        ActivityController<MainActivityLibra> controller = Robolectric.buildActivity(MainActivityLibra.class).setup();
        MainActivityLibra main = controller.get();
        SortByVotesFragment votes = child(openContest(main), SortByVotesFragment.class);
        RecyclerView list = list(votes);
        Backend.await(() -> list.getAdapter().getItemCount() == 3);

        // The gallery for one's own photo hides ivReport, and the one for another member's photo
        // shows it.
        ContestGalleryDialog own = openGallery(main, row(list, 1));
        assertEquals(View.GONE, own.getView().findViewById(R.id.ivReport).getVisibility());
        own.getView().findViewById(R.id.iv_dismiss_gallery).performClick();
        // Runs the dismissal so the closed gallery is gone before the next one is searched.
        shadowOf(Looper.getMainLooper()).idle();

        ContestGalleryDialog others = openGallery(main, row(list, 2));
        assertEquals(View.VISIBLE, others.getView().findViewById(R.id.ivReport).getVisibility());

        // turned: the screen is made again with the photo still open, and the contest page shows
        // its tabs' pages once
        controller.recreate();
        // After recreate the activity is a new instance, so main is fetched again and the restored
        // gallery is found without tapping a row.
        main = controller.get();
        others = openGallery(main, null);
        View report = others.getView().findViewById(R.id.ivReport);
        assertEquals(View.VISIBLE, report.getVisibility());
        ContestFragment contest = openContest(main);
        // Opening the contest again must leave exactly one votes page among the child fragments.
        assertEquals(1, contest.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof SortByVotesFragment).count());
        RecyclerView shown = list(child(contest, SortByVotesFragment.class));
        Backend.await(() -> shown.getAdapter().getItemCount() == 3);
        // The restored gallery's report button opens the action sheet; blocking there stores the
        // block, removes the member's entry from the list and closes the gallery.
        report.performClick();
        chooseMenuItem(main.getString(R.string.label_block));
        Backend.await(() -> me.blocked.contains(other.id));
        Backend.await(() -> shown.getAdapter().getItemCount() == 2);
        assertFalse(others.isAdded());
    }

    /** The gallery the row's photo opens (the one already open for no row). */
    private static ContestGalleryDialog openGallery(FragmentActivity main, View row) {
        // A null row means the gallery is already open, so nothing is tapped and only the search
        // runs.
        if (row != null) {
            row.findViewById(R.id.ivPicture).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A gallery that was dismissed can still be in the manager while it is removed, so it
            // is skipped.
            if (f instanceof ContestGalleryDialog && f.isAdded() && !f.isRemoving()) {
                return (ContestGalleryDialog) f;
            }
        }
        throw new AssertionError("no gallery");
    }
}
