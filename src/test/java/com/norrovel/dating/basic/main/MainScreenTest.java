package com.norrovel.dating.basic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.CommunityNoticeActivity;
import com.norrovel.dating.basic.main.activity.FeaturedContentActivity;
import com.norrovel.dating.basic.main.activity.UserSuspendedActivity;
import com.norrovel.dating.basic.main.activity.libra.LeftMenuViewLibra;
import com.norrovel.dating.basic.main.activity.libra.MainActivityLibra;
import com.norrovel.dating.basic.main.fragment.libra.UserSuspendedFragmentLibra;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Store;

/**
 * J11 Main with its left menu and the suspended notice, J12 suggested profiles, J13 community notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** A member in the stand-in's store, signed in there and saved as the app's user. */
    private static Store.Account signIn(BackendServer backend, boolean suspended) {
        Store.Account me = member(backend);
        me.suspended = suspended;
        backend.store.signIn(me);
        // Copied through JSON into the app's UserBean class, so the saved user matches what the
        // store will report.
        App.saveUser(new Gson().fromJson(new Gson().toJson(me.toUserBean()), UserBean.class));
        return me;
    }

    private static Store.Account member(BackendServer backend) {
        // nanoTime keeps usernames and emails unique across tests that share one store.
        String name = "m" + System.nanoTime();
        // Additions lock the store, just as the suggestions test does when it changes the
        // accounts.
        synchronized (backend.store) {
            return backend.store.add(name, name + "@example.com", "secret1");
        }
    }

    private static MainActivityLibra startMain(MainMenuItemEnum item) {
        Intent intent = new Intent(App.getInstance(), MainActivityLibra.class);
        if (item != null) {
            // The extra key is used exactly as spelled; with a null item no extra is sent and the
            // menu opens on its default, which the first test shows is Browse.
            intent.putExtra("extra_taeget_menu_item", item);
        }
        // setup() runs create, start and resume, so the menu and the content fragment exist before
        // any assertion.
        return Robolectric.buildActivity(MainActivityLibra.class, intent).setup().get();
    }

    private static boolean selected(MainActivityLibra main, int id) {
        return main.findViewById(id).isSelected();
    }

    @Test
    public void mainOpensOnTheRequestedItemSwitchesOnAClickAndShowsBadges() {
        BackendServer backend = Backend.get();
        Store.Account me = signIn(backend, false);
        // One picture, so the profile reply awaited below is seen to reach the saved user when its
        // list size becomes 1.
        me.pictures.add("http://127.0.0.1/p/me.jpg");
        // Another member follows me, which is what the connection badge is expected to count as
        // "1".
        member(backend).following.add(me.id);

        MainActivityLibra main = startMain(null);
        assertTrue(selected(main, R.id.tvMenuBrowse));
        FrameLayout menuFrame = main.findViewById(R.id.flLeftMenuFrame);
        // The left menu is placed into this frame as its only child.
        assertEquals(1, menuFrame.getChildCount());

        // the profile request fills the saved user; the notice request the connection badge
        Backend.await(() -> App.getUser_2().getComplete_profile_info().getPictures().size() == 1);
        TextView connection = main.findViewById(R.id.tvMenuConnection);
        // The badge is kept in the item's tag and stays null until the notice reply arrives, so
        // the wait checks both.
        Backend.await(() -> connection.getTag() != null && ((BadgeView) connection.getTag()).getVisibility() == View.VISIBLE);
        assertEquals("1", ((BadgeView) connection.getTag()).getText().toString());

        // the content frame opens on the Browse page
        Fragment browse = main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
        assertTrue(browse instanceof com.norrovel.dating.browse.fragment.libra.BrowseFragmentLibra);

        // a menu click moves the focus and shows the contest page in the frame
        main.findViewById(R.id.tvMenuContest).performClick();
        // Clicking moves the selection, so exactly one of the two items checked here is selected.
        assertTrue(selected(main, R.id.tvMenuContest));
        assertFalse(selected(main, R.id.tvMenuBrowse));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame)
                instanceof com.norrovel.dating.contest.fragment.ContestFragment);

        // A second activity is started with the MESSAGE extra to show that the extra overrides the
        // Browse default.
        MainActivityLibra fromChat = startMain(MainMenuItemEnum.MESSAGE);
        assertTrue(selected(fromChat, R.id.tvMenuMessage));
        assertFalse(selected(fromChat, R.id.tvMenuBrowse));
    }

    @Test
    public void suspendedUserSeesTheNoticeOnEveryPageButProfile() {
        signIn(Backend.get(), true);
        MainActivityLibra main = startMain(null);
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
        // For a suspended member, the content frame holds the suspended fragment instead of
        // Browse.
        assertTrue(page instanceof UserSuspendedFragmentLibra);
        assertNotice(page.getView().findViewById(R.id.tvTip));

        main.findViewById(R.id.tvMenuMessage).performClick();
        assertTrue(selected(main, R.id.tvMenuMessage));
        // After switching to Messages, only the fragment now in the frame is checked, and it must
        // be visible.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame).isVisible());

        // Built without extras, the standalone suspended screen must show the same notice under
        // its own title.
        UserSuspendedActivity activity = Robolectric.buildActivity(UserSuspendedActivity.class).setup().get();
        assertNotice(activity.findViewById(R.id.tvTip));
        assertEquals(activity.getString(R.string.label_account_suspended),
                ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }

    /** The coloured range and the Terms of Service link both survive. */
    private static void assertNotice(TextView tip) {
        // The cast itself fails if the text was flattened to plain text and lost its spans.
        Spanned text = (Spanned) tip.getText();
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        // Exactly one coloured range, and it must cover exactly this phrase.
        assertEquals("temporarily banned", text.subSequence(text.getSpanStart(colours[0]), text.getSpanEnd(colours[0])).toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Terms of Service", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
    }

    @Test
    public void suggestedProfilesLoadFollowUnfollowAndDone() {
        BackendServer backend = Backend.get();
        synchronized (backend.store) {
            // members of earlier tests drop out of the suggestions
            for (Store.Account earlier : backend.store.accounts.values()) {
                // Every earlier account is suspended, so the suggestion list should hold only the
                // two members made below.
                earlier.suspended = true;
            }
        }
        Store.Account me = signIn(backend, false);
        Store.Account first = member(backend);
        Store.Account second = member(backend);
        first.pictures.add("http://127.0.0.1/p/first.jpg");
        // second follows first, which gives first a follower and the top place in the list.
        second.following.add(first.id);

        FeaturedContentActivity activity = Robolectric.buildActivity(FeaturedContentActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvProfileList);
        // Waits until the suggestions reply is bound with exactly two rows.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(((TextView) activity.findViewById(R.id.tv_tip)).getText().toString().contains("Dating"));

        // "first" has a follower, so it comes first; following it is stored, then undone
        TextView follow = followButton(list, 0);
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName))
                .getText().toString().startsWith(first.username));
        follow.performClick();
        // Waits for the follow to reach the store, then checks the label the adapter now binds.
        Backend.await(() -> me.following.contains(first.id));
        assertEquals(activity.getString(R.string.label_following), followText(list, 0));
        // The row is laid out again to get its current holder before the second click undoes the
        // follow.
        followButton(list, 0).performClick();
        Backend.await(() -> !me.following.contains(first.id));
        assertEquals(activity.getString(R.string.label_follow), followText(list, 0));

        idleASecond(); // taps closer than 500 ms apart are ignored
        // With the click timer cleared, the Done tap is not ignored.
        activity.findViewById(R.id.tvDone).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityLibra.class.getName(), next.getComponent().getClassName());
        // The default given is true, so a missing extra fails this check just as a true value
        // would.
        assertFalse(next.getBooleanExtra("EXTRA_NEED_SHOW_FEATURED_CONTENT", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuCountsTheCachedNoticeWithNoUserLoaded() {
        // With no saved user, the badge must come from the cached notice alone.
        App.saveUser(null);
        NoticeBean notice = new NoticeBean();
        notice.viewed_count.setNew_count(1);
        notice.viewed_count.setTotal(3);
        App.getInstance().cache_noticeBean = notice;
        // The activity is only created, not set up, so the menu is built here by hand and not by
        // the screen.
        LeftMenuViewLibra menu = new LeftMenuViewLibra(Robolectric.buildActivity(MainActivityLibra.class).get(), 16);
        menu.initItems(MainMenuItemEnum.MATCH);
        // a free member's count: the total
        assertEquals("3", ((BadgeView) menu.findViewById(R.id.tvMenuConnection).getTag()).getText().toString());
        // Releases the menu, since it was never attached to a running screen.
        menu.recycle();
    }

    /**
     * A tap within 500 ms of the last one is ignored (ViewUtils.isFastClick); the clock starts again
     * in each test but the last tap's time stays, so it is cleared first.
     */
    private static void idleASecond() {
        try {
            java.lang.reflect.Field last = ViewUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The field is static, so it is set with a null instance; 0 makes the next tap count
            // as far from the last one.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Moves the looper clock one second on, past the 500 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the list binds for the row's follow button. */
    @SuppressWarnings("unchecked")
    private static String followText(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder of view type 0, bound here and not attached, shows what the adapter binds
        // for the position, whatever rows are on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvFollow)).getText().toString();
    }

    private static TextView followButton(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1080 by 4000 creates the row holders without a
        // window layout pass, so findViewHolderForAdapterPosition finds the row.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvFollow);
    }

    @Test
    public void communityNoticeLinksAndGotItOpensMain() {
        signIn(Backend.get(), false);
        CommunityNoticeActivity activity = Robolectric.buildActivity(CommunityNoticeActivity.class).setup().get();
        Spanned notice = (Spanned) ((TextView) activity.findViewById(R.id.tvCommunityNoticeTip)).getText();
        // One link in each text, and both must keep it.
        assertEquals(1, notice.getSpans(0, notice.length(), ClickableSpan.class).length);
        Spanned safety = (Spanned) ((TextView) activity.findViewById(R.id.tvSafetyTip)).getText();
        assertEquals(1, safety.getSpans(0, safety.length(), ClickableSpan.class).length);

        // Clears the click timer, so the Got it tap is not ignored as too fast.
        idleASecond();
        activity.findViewById(R.id.btnGotIt).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityLibra.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Only one activity was started, so the main screen is not opened twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
