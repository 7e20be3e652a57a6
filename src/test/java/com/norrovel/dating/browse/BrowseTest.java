/*
 * Drives the browse, hobby search, encounter and monthly-star screens against the shared test
 * backend and checks their lists, buttons and dialogs. Each test creates members with member(),
 * which tags them with this test's own country so filters scoped to that country see only them,
 * and signs in a man with signIn(), which registers him on the backend and saves him as the app's
 * user. Screens are built with Robolectric; their lists are awaited with Backend.await and laid
 * out by hand before rows are read. waitAfterClick() spaces repeated taps on the same screen.
 */
package com.norrovel.dating.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.main.activity.libra.MainActivityLibra;
import com.norrovel.dating.browse.activity.EncounterActivity;
import com.norrovel.dating.browse.activity.EncounterMeActivity;
import com.norrovel.dating.browse.activity.HobbyActivity;
import com.norrovel.dating.browse.activity.HobbyFilterActivity;
import com.norrovel.dating.browse.activity.IEncounterActivity;
import com.norrovel.dating.browse.activity.MonthlyStarActivity;
import com.norrovel.dating.browse.activity.SearchHobbiesActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

/**
 * J14 browse, J15 follow from a list (J40: the chat after a mutual follow asks for stars), J16 hobbies,
 * J17 encounter, J18 encounter lists, J19 monthly stars.
 * Each test lives in a country of its own on the stand-in, so members of other tests stay out of its lists.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private final BackendServer backend = Backend.get();
    /**
     * Built from the nanosecond clock; JUnit creates a new instance for each test, so every test
     * gets its own country value.
     */
    private final String country = "t" + System.nanoTime();

    /**
     * Adds an account named from the nanosecond clock, with the given gender code and age and this
     * test's country; it is filled in under the store's lock so any code synchronized on the store
     * sees it complete.
     */
    private Store.Account member(String gender, int age) {
        synchronized (backend.store) {
            String name = "b" + System.nanoTime();
            Store.Account account = backend.store.add(name, name + "@example.com", "secret1");
            account.gender = gender;
            account.age = String.valueOf(age);
            account.country = country;
            return account;
        }
    }

    /** A man seeking women, signed in on the stand-in and saved as the app's user. */
    private Store.Account signIn() {
        // Gender "2" with matchGender "1" and ages 20 to 40 is the profile the later filters and
        // expectations are built around.
        Store.Account me = member("2", 30);
        me.matchGender = "1";
        me.matchAgeMin = "20";
        me.matchAgeMax = "40";
        backend.store.signIn(me);
        // Serialising toUserBean() with Gson and parsing it back as UserBean gives the app its own
        // object, not one shared with the backend account.
        App.saveUser(new Gson().fromJson(new Gson().toJson(me.toUserBean()), UserBean.class));
        return me;
    }

    /**
     * Puts the browse filter into CacheUtils before the browse screen opens, so its first request
     * uses this gender, age range and country, with location type 1 set together with the country.
     */
    private void browseFilter(String gender, int minAge, int maxAge) {
        FilterBean filter = new FilterBean();
        filter.setLookingfor(gender);
        filter.setMinage(String.valueOf(minAge));
        filter.setMaxage(String.valueOf(maxAge));
        filter.setLocationType(1);
        filter.setCountry(country);
        CacheUtils.getInstance().putFilterBean(filter);
    }

    /**
     * Lays the list out at the tall default first so every row is bound as a child, then reads
     * each row's tvUsername in display order.
     */
    private static List<String> names(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvUsername)).getText().toString());
        }
        return names;
    }

    /** Tall enough for every row. */
    private static void layout(View view) {
        layout(view, 20000);
    }

    /**
     * Measures and lays out at a fixed 1080-pixel width and the given height, both EXACTLY;
     * getChildAt only returns rows the RecyclerView has laid out, so this must run before rows are
     * read.
     */
    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** A short screen scrolled down to its end (up a little first, if it is there), as a finger would. */
    public static void scrollToEnd(RecyclerView list) {
        // At 600 px the content is taller than the view, so the scrolls below actually move it;
        // the huge downward scroll stops at the last row, as the end-of-list load-more needs.
        layout(list, 600);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
    }

    /**
     * Lays the list out and returns the row whose username matches; throwing AssertionError keeps
     * a missing row from slipping through as null.
     */
    private static View row(RecyclerView list, String username) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (username.equals(((TextView) row.findViewById(R.id.tvUsername)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + username);
    }

    private static void clickDialogButton(int id) {
        // Uses the most recently shown dialog, so it must be called right after the action that
        // opens the wanted dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    private static void waitAfterClick() {
        // ViewUtils.isFastClick drops a second tap within half a second
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private RecyclerView openBrowse() {
        // The main activity hosts the browse list; it is returned before any data arrives, so
        // callers wait for the adapter.
        MainActivityLibra main = Robolectric.buildActivity(MainActivityLibra.class).setup().get();
        return main.findViewById(R.id.mRecyclerView);
    }

    @Test
    public void browseShowsTheFilteredMembersLoadsMoreAndTheEncounterBadge() {
        Store.Account me = signIn();
        // Two new encounters are set on the backend account; the badge on the encounter icon must
        // later show this count.
        me.newEncounters = 2;
        List<String> women = new ArrayList<>();
        // Twenty-two matching women make one full page of 20 plus 2 on the second page.
        for (int i = 0; i < 22; i++) {
            women.add(member("1", 25).username);
        }
        member("2", 25);               // a man
        member("1", 45);               // too old
        Store.Account blocked = member("1", 25);
        blocked.blocked.add(me.id);    // has blocked me
        // The women 20 to 30 filter excludes the man and the 45-year-old; the blocker also fits
        // the filter, yet the final count is 22, so she must be left out.
        browseFilter("1", 20, 30);

        RecyclerView list = openBrowse();
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        // The first page holds the first 20 created, in creation order.
        assertEquals(women.subList(0, 20), names(list));

        // scrolling to the end asks for the second page
        scrollToEnd(list);
        Backend.await(() -> list.getAdapter().getItemCount() == 22);

        Activity main = (Activity) list.getContext();
        // the tip banner shows until closed, and stays closed
        View tip = main.findViewById(R.id.lnlBrowseTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        main.findViewById(R.id.iv_delete).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        // Closing the banner also clears the cached tip flag in CacheUtils, which is what keeps it
        // closed.
        assertFalse(CacheUtils.getInstance().getShowChatWithOneTip());

        View encounter = main.findViewById(R.id.ivEncounter);
        // The badge is stored as the icon's tag, so wait until that tag is a visible BadgeView
        // before reading its text.
        Backend.await(() -> encounter.getTag() instanceof BadgeView && ((BadgeView) encounter.getTag()).getVisibility() == View.VISIBLE);
        assertEquals("2", ((BadgeView) encounter.getTag()).getText().toString());
    }

    @Test
    public void followUnfollowFromTheListAndRollBackWhenTheStandInRefuses() {
        Store.Account me = signIn();
        Store.Account anna = member("1", 25);
        Store.Account gone = member("1", 26);
        Store.Account mutual = member("1", 27);
        mutual.following.add(me.id);
        browseFilter("1", 20, 30);
        RecyclerView list = openBrowse();
        // Three women in the filter range fill the list.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        waitAfterClick();
        row(list, anna.username).findViewById(R.id.ivAddFav).performClick();
        // The heart turns selected at once, before the backend has confirmed the follow.
        assertTrue(row(list, anna.username).findViewById(R.id.ivAddFav).isSelected());
        Backend.await(() -> me.following.contains(anna.id));

        // unfollow asks first
        waitAfterClick();
        row(list, anna.username).findViewById(R.id.ivAddFav).performClick();
        // Unfollow only goes through after the confirmation alert's positive button.
        clickDialogButton(R.id.btnAlertPositive);
        Backend.await(() -> !me.following.contains(anna.id));
        assertFalse(row(list, anna.username).findViewById(R.id.ivAddFav).isSelected());

        // the member deleted her account meanwhile: the stand-in answers 125 and the heart goes back
        gone.deleted = true;
        waitAfterClick();
        row(list, gone.username).findViewById(R.id.ivAddFav).performClick();
        // The heart is selected immediately, then must clear once the refusal returns, and no
        // follow is stored.
        assertTrue(row(list, gone.username).findViewById(R.id.ivAddFav).isSelected());
        Backend.await(() -> !row(list, gone.username).findViewById(R.id.ivAddFav).isSelected());
        assertFalse(me.following.contains(gone.id));

        // following someone who follows me shows the mutual-follow dialog
        waitAfterClick();
        row(list, mutual.username).findViewById(R.id.ivAddFav).performClick();
        // The mutual-follow dialog is awaited by its tvFollowsEachOther view, because the follow
        // answer arrives asynchronously.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvFollowsEachOther) != null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tvFollowsEachOther);
        assertTrue(text.getText().toString().contains(mutual.username));
        // its Chat opens the chat with the star rating prompt
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChat).performClick();
        // The chat start is read from the application's shadow rather than from an activity.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Building ChatActivity from that intent must pop the dialog holding the rv_stars list.
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rv_stars));
    }

    @Test
    public void hobbyFilterPicksAHobbyAndSearchesByIt() {
        signIn();
        Store.Account cyclist = member("1", 25);
        // kinkType 32 + 1 includes the value 32 that the filter later saves for Cycling; the
        // member with "2" must not appear in a search for 32.
        cyclist.kinkType = String.valueOf(32 + 1);   // Cycling and Reading
        member("1", 25).kinkType = "2";              // Travel
        FilterBean start = new FilterBean();
        start.setLocationType(1);
        start.setCountry(country);
        // Seeds the hobby filter with this test's country and location type 1 before the filter
        // screen reads it.
        CacheUtils.getInstance().putHobbyFilterBean(start);

        HobbyFilterActivity filter = Robolectric.buildActivity(HobbyFilterActivity.class).setup().get();
        filter.findViewById(R.id.btvHobby).performClick();
        // Tapping the hobby field starts SearchHobbiesActivity for a result; the intent is kept
        // both to build that screen and to hand its result back.
        Intent pickHobby = shadowOf(filter).getNextStartedActivityForResult().intent;
        assertEquals(SearchHobbiesActivity.class.getName(), pickHobby.getComponent().getClassName());

        SearchHobbiesActivity search = Robolectric.buildActivity(SearchHobbiesActivity.class, pickHobby).setup().get();
        // Setting the calling activity lets the search screen set a result for the filter.
        shadowOf(search).setCallingActivity(filter.getComponentName());
        ((EditText) search.findViewById(R.id.etSearch)).setText("cycl");
        ListView hobbies = search.findViewById(R.id.lvHobbies);
        // Typing "cycl" must narrow the hobby list to a single item.
        assertEquals(1, hobbies.getAdapter().getCount());
        shadowOf(hobbies).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // Robolectric does not pass results between these separately built activities, so the
        // search screen's result intent is delivered to the filter by hand.
        shadowOf(filter).receiveResult(pickHobby, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("Cycling", ((TextView) filter.findViewById(R.id.btvHobby)).getText().toString());

        // Search saves the picked hobby as "32" in the cached hobby filter and finishes the filter
        // screen.
        filter.findViewById(R.id.btnSearch).performClick();
        assertTrue(filter.isFinishing());
        assertEquals("32", CacheUtils.getInstance().getHobbyFilterBean().getHobby());

        // A new HobbyActivity reads that cached filter, and only the cyclist may be listed.
        HobbyActivity hobbyPage = Robolectric.buildActivity(HobbyActivity.class).setup().get();
        RecyclerView list = hobbyPage.findViewById(R.id.mRecyclerView);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(java.util.Collections.singletonList(cyclist.username), names(list));

        // leaving the filter by back drops what was picked there
        HobbyFilterActivity again = Robolectric.buildActivity(HobbyFilterActivity.class).setup().get();
        // The result carries hobby "2", and MustacheManager's selected hobby is set to the same
        // value before the picker opens, so the field shows Travel.
        Intent travel = new Intent().putExtra(SearchHobbiesActivity.EXTRA_HOBBY_SELECTED_KEY, "2");
        com.norrovel.dating.lib.mustache.manager.MustacheManager.getInstance().getMyHobbies().selected = "2";
        again.findViewById(R.id.btvHobby).performClick();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, travel);
        assertEquals("Travel", ((TextView) again.findViewById(R.id.btvHobby)).getText().toString());
        // Back leaves without saving, so the cached hobby stays "32".
        again.onBackPressed();
        assertEquals("32", CacheUtils.getInstance().getHobbyFilterBean().getHobby());
    }

    @Test
    public void aGoldMemberTurnsPhotoOnlyOnAndTheHobbySearchSendsIt() {
        Store.Account me = signIn();
        // Golden is set on the backend account and the user is saved again, so the app sees the
        // gold status as well.
        me.golden = true;
        App.saveUser(new Gson().fromJson(new Gson().toJson(me.toUserBean()), UserBean.class));
        Store.Account withPhoto = member("1", 25);
        withPhoto.kinkType = "2";
        // Both members have hobby "2"; only this one has a picture.
        withPhoto.pictures.add("http://127.0.0.1/p/travel.jpg");
        member("1", 25).kinkType = "2";
        FilterBean start = new FilterBean();
        start.setLocationType(1);
        start.setCountry(country);
        start.setHobby("2");
        CacheUtils.getInstance().putHobbyFilterBean(start);

        HobbyFilterActivity filter = Robolectric.buildActivity(HobbyFilterActivity.class).setup().get();
        // Toggling photo-only and searching stores photoOnly 1 in the cached filter; the hobby
        // list must then hold only the member with a picture.
        filter.findViewById(R.id.bsbPhotoOnly).performClick();
        filter.findViewById(R.id.btnSearch).performClick();
        assertEquals(1, CacheUtils.getInstance().getHobbyFilterBean().getPhotoOnly());
        RecyclerView list = Robolectric.buildActivity(HobbyActivity.class).setup().get().findViewById(R.id.mRecyclerView);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(java.util.Collections.singletonList(withPhoto.username), names(list));
    }

    @Test
    public void encounterMeetsABatchOfFive() {
        Store.Account me = signIn();
        // Seven candidates, more than one batch of five.
        for (int i = 0; i < 7; i++) {
            member("1", 25);
        }
        EncounterActivity encounter = Robolectric.buildActivity(EncounterActivity.class).setup().get();
        encounter.findViewById(R.id.ivStart).performClick();
        View fifth = encounter.findViewById(R.id.sdvAvatarFive);
        Backend.await(() -> fifth.getVisibility() == View.VISIBLE);
        // One encounter run records exactly five members, and each of them gets me in
        // encounteredMe and one new encounter.
        assertEquals(5, me.encountered.size());
        for (String id : me.encountered) {
            Store.Account met = backend.store.accounts.get(id);
            assertTrue(met.encounteredMe.contains(me.id));
            assertEquals(1, met.newEncounters);
        }
        assertEquals(encounter.getString(R.string.label_encounter_success_tip),
                ((TextView) encounter.findViewById(R.id.tvTip)).getText().toString());
    }

    @Test
    public void aLongPressDeletesARowFromEachEncounterList() {
        Store.Account me = signIn();
        Store.Account a = member("1", 25);
        Store.Account b = member("1", 25);
        Store.Account c = member("1", 25);
        me.encountered.add(a.id);
        me.encountered.add(b.id);
        me.encounteredMe.add(c.id);
        me.newEncounters = 1;

        IEncounterActivity mine = Robolectric.buildActivity(IEncounterActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // Only a and b are in my encountered list; c encountered me and belongs to the other list.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Rows come in reverse of the order the ids were added, so b precedes a.
        assertEquals(java.util.Arrays.asList(b.username, a.username), names(list));
        // The long press opens the delete confirmation for a.
        row(list, a.username).findViewById(R.id.lnlContent).performLongClick();
        // the list is refreshed before the delete is confirmed: a new encounter comes first
        Store.Account d = member("1", 25);
        me.encountered.add(d.id);
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) list).refresh();
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        // Confirming must still delete a, even though the rows shifted under the dialog.
        clickDialogButton(R.id.btnAlertPositive);
        Backend.await(() -> !me.encountered.contains(a.id));
        Backend.settle();
        // After Backend.settle, d and b must still be listed; a final refresh must show exactly
        // these two.
        assertTrue(names(list).containsAll(java.util.Arrays.asList(d.username, b.username)));
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) list).refresh();
        Backend.await(() -> list.getAdapter().getItemCount() == 2);

        EncounterMeActivity theirs = Robolectric.buildActivity(EncounterMeActivity.class).setup().get();
        RecyclerView meList = theirs.findViewById(R.id.recycler_view);
        Backend.await(() -> meList.getAdapter() != null && meList.getAdapter().getItemCount() == 1);
        // Opening the encountered-me list resets the new-encounter count to zero.
        assertEquals(0, me.newEncounters);
        row(meList, c.username).findViewById(R.id.lnlContent).performLongClick();
        clickDialogButton(R.id.btnAlertPositive);
        Backend.await(() -> meList.getAdapter().getItemCount() == 0);
        assertTrue(me.encounteredMe.isEmpty());
        // Deleting c from the encountered-me list leaves my own list of two untouched.
        assertEquals(2, me.encountered.size());
    }

    @Test
    public void aLoadMoreThatBringsNoListEndsEachList() {
        Store.Account me = signIn();
        // Fifteen members put exactly one page of 15 into each of the three lists.
        for (int i = 0; i < 15; i++) {
            Store.Account met = member("1", 25);
            me.encountered.add(met.id);
            me.encounteredMe.add(met.id);
            me.following.add(met.id);
        }
        // LinkedHashMap keeps the three screens in insertion order, each mapped to the path its
        // load-more requests.
        java.util.Map<Class<? extends Activity>, String> paths = new java.util.LinkedHashMap<>();
        paths.put(IEncounterActivity.class, "/encounter_list");
        paths.put(EncounterMeActivity.class, "/encounter_me_list");
        paths.put(MonthlyStarActivity.class, "/monthly_top_favorite_user");
        for (java.util.Map.Entry<Class<? extends Activity>, String> page : paths.entrySet()) {
            RecyclerView list = Robolectric.buildActivity(page.getKey()).setup().get().findViewById(R.id.recycler_view);
            Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
            // From here that path is answered with "{}", an object without a list, and the
            // load-more that follows must leave the 15 rows as they are.
            Backend.faults.put(page.getValue(), "{}");
            scrollToEnd(list);
            Backend.settle();
            assertEquals(15, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void monthlyStarsLoadPageTwoAndDropABlockedMember() {
        Store.Account me = signIn();
        // fan follows 17 women plus top, so more than 15 members are followed and the stars list
        // needs a second page.
        Store.Account fan = member("2", 30);
        Store.Account top = member("1", 25);
        top.following.add(me.id);
        for (int i = 0; i < 17; i++) {
            fan.following.add(member("1", 25).id);
        }
        member("1", 25).following.add(top.id);
        fan.following.add(top.id);
        int stars;
        // Counts the members the list should show, under the store's lock: followed by someone
        // else, not me, not deleted, disabled or suspended, and not blocking me. Accounts made by
        // other tests share the store and count too, so the total is computed rather than fixed.
        synchronized (backend.store) {
            stars = 0;
            for (Store.Account account : backend.store.accounts.values()) {
                boolean followed = false;
                for (Store.Account other : backend.store.accounts.values()) {
                    followed |= other != account && other.following.contains(account.id);
                }
                if (followed && account != me && !account.deleted && !account.disabled && !account.suspended
                        && !account.blocked.contains(me.id)) {
                    stars++;
                }
            }
        }
        // More than 15 stars guarantees that a second page exists.
        assertTrue(stars > 15);

        MonthlyStarActivity page = Robolectric.buildActivity(MonthlyStarActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        Backend.await(() -> list.getAdapter().getItemCount() == 15);
        layout(list);
        TextView firstRank = list.getChildAt(0).findViewById(R.id.tvRank);
        assertEquals("1", firstRank.getText().toString());
        // top is either ranked first or missing from the first page, since other tests' accounts
        // in the shared store may have more followers.
        assertTrue(names(list).get(0).equals(top.username) || !names(list).contains(top.username));

        scrollToEnd(list);
        final int all = stars;
        // Two pages of 15 cap the list at 30.
        Backend.await(() -> list.getAdapter().getItemCount() == Math.min(all, 30));

        // Posting a UserBlockEvent for top must remove exactly one row, top's.
        EventUtils.post(new UserBlockEvent(top.id, "1"));
        Backend.await(() -> list.getAdapter().getItemCount() == Math.min(all, 30) - 1);
        assertFalse(names(list).contains(top.username));
        assertNotNull(page);
    }
}
