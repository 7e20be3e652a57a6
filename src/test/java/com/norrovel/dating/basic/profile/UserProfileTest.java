/*
 * Runs another member's profile page against the backend from Backend.get. Each account is signed
 * in twice: in the server store and as the app's saved user. The page is then opened by its
 * registered name, with the member in the intent. Tests work through the toolbar's more menu and
 * the action sheets via static helpers that other tests can call. They poll with Backend.await
 * until the store and the views agree. Views are searched through the whole hierarchy by id,
 * because photo cells repeat the same id for each item.
 */
package com.norrovel.dating.basic.profile;

import static com.norrovel.dating.basic.sign.SignInTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.libra.ProfileGalleryDialogLibra;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

/**
 * J23 a member's profile: follow, block and unblock, share the private album; J24 its photos full
 * screen. Error paths: a deleted profile, a member who blocked the user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    private final BackendServer backend = Backend.get();

    private Store.Account member(String name) {
        // Adding and filling the account under the store's lock keeps any code locking the same
        // store from seeing it half built.
        synchronized (backend.store) {
            // Accounts from earlier tests can stay in the store, so the nanoTime suffix keeps each
            // username and email new.
            Store.Account account = backend.store.add(name + System.nanoTime(), name + System.nanoTime() + "@example.com", "secret01");
            // followBlockAndUnblock waits for this age in the profile header.
            account.age = "30";
            account.gender = "1";
            return account;
        }
    }

    private void signIn(Store.Account account) {
        backend.store.signIn(account);
        Gson gson = new Gson();
        // The JSON round trip turns the server's user bean into the app's UserBean, carrying over
        // the fields whose JSON names match.
        App.saveUser(gson.fromJson(gson.toJson(account.toUserBean()), UserBean.class));
    }

    /**
     * The item carries only id and username, so the rest of the profile has to come from the
     * server after setup has created, started and resumed the page.
     */
    public static FragmentActivity open(Store.Account member) {
        UserProfileItemBean item = new UserProfileItemBean();
        item.setUsr_id(member.id);
        item.setUsername(member.username);
        Intent intent = new Intent().putExtra("user_profile", item);
        Class<?> page = CorePageManager.getInstance().getPageByName("UserProfile");
        return (FragmentActivity) Robolectric.buildActivity(page.asSubclass(Activity.class), intent).setup().get();
    }

    /** The profile's "more" menu, then its entry named by label. */
    public static void menu(Activity profile, int label) {
        Toolbar toolbar = profile.findViewById(R.id.toolbar);
        // The more entry is an action view, so the click goes to that view; the action sheet it
        // opens is then searched by the label's string.
        toolbar.getMenu().findItem(R.id.action_more_libra).getActionView().performClick();
        pick(profile.getString(label));
    }

    /** The entry of the open action sheet whose text is label. */
    public static void pick(String label) {
        // Reads the latest dialog, so it must be called right after the sheet opens; every child
        // is cast to TextView, and any other kind of child would throw.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.llActionSheetItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            if (item.getText().toString().equals(label)) {
                click(item);
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /**
     * Depth-first walk that adds every view with the id, the root included; findViewById would
     * stop at the first match, while photo cells repeat one id.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void followBlockAndUnblock() {
        Store.Account me = member("me");
        Store.Account other = member("other");
        other.pictures.add(backend.url() + "5.0/none.jpg");
        signIn(me);

        FragmentActivity profile = open(other);
        TextView name = profile.findViewById(R.id.tvUserName);
        // The header starts with the username, a comma and the age "30" set in member; waiting for
        // it means the profile has loaded before any button is used.
        Backend.await(() -> name.getText().toString().startsWith(other.username + ", 30"));

        View follow = profile.findViewById(R.id.imgFollowing);
        click(follow);
        // Both the store and the button's selected state are awaited, since the request and the
        // view update finish asynchronously.
        Backend.await(() -> me.following.contains(other.id) && follow.isSelected());

        menu(profile, R.string.BLOCK_USER);
        Backend.await(() -> me.blocked.contains(other.id));
        View tip = profile.findViewById(R.id.rlBlockTip);
        // The unblock button is looked up inside the wait because it may only be in the hierarchy
        // once the block tip shows.
        Backend.await(() -> tip.getVisibility() == View.VISIBLE && profile.findViewById(R.id.btnUnblock) != null);
        // blocked: following asks to unblock first, nothing is sent
        click(follow);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed without confirming, so the block and the follow state stay as they were.
        ShadowDialog.getLatestDialog().dismiss();

        click(profile.findViewById(R.id.btnUnblock));
        Backend.await(() -> !me.blocked.contains(other.id) && tip.getVisibility() == View.GONE);
        // This tap is expected to end in not following, which shows the follow from before the
        // block outlived it and the tap turns it off.
        click(follow);
        Backend.await(() -> !me.following.contains(other.id) && !follow.isSelected());
    }

    @Test
    public void sharePrivateAlbumAndSeeItFullScreen() {
        Store.Account owner = member("owner");
        // One private photo is enough, since the test only counts cells and locks; its bytes are
        // never shown or checked.
        owner.privatePictures.add(new byte[]{1, 2, 3});
        Store.Account viewer = member("viewer");

        // before sharing the viewer sees the private photo locked
        signIn(viewer);
        FragmentActivity before = open(owner);
        // lockedCells gives -1 until the private tab exists, so this keeps polling until the tab
        // is built and shows exactly one visible lock.
        Backend.await(() -> lockedCells(privateTab(before)) == 1);

        // Switching users rewrites both the server session and the saved user; pages opened
        // earlier stay open.
        signIn(owner);
        FragmentActivity ownerSide = open(viewer);
        // A non-empty name shows the viewer's profile has loaded before its menu is used.
        Backend.await(() -> ((TextView) ownerSide.findViewById(R.id.tvUserName)).length() > 0);
        menu(ownerSide, R.string.share_private_photos);
        Backend.await(() -> owner.sharedPrivateWith.contains(viewer.id));

        signIn(viewer);
        FragmentActivity after = open(owner);
        List<View> cells = new ArrayList<>();
        // The list is cleared and the tab looked up again on every poll, because await reruns the
        // lambda; success needs one photo cell and no visible lock.
        Backend.await(() -> {
            cells.clear();
            if (privateTab(after) != null) {
                collect(privateTab(after), R.id.ivAlbumPhoto, cells);
            }
            return cells.size() == 1 && lockedCells(privateTab(after)) == 0;
        });
        // J24: the photo full screen, with the position and the block / report entry
        click((View) cells.get(0).getParent());
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment gallery = findGallery(after);
        View root = gallery.getView();
        // Position one of one, matching the single shared photo.
        assertEquals("1/1", ((TextView) root.findViewById(R.id.tvIndicator)).getText().toString());
        assertEquals(0, countIds(root, R.id.tvGalleryLocked));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivReport).getVisibility());

        // the owner takes the album back
        signIn(owner);
        FragmentActivity again = open(viewer);
        Backend.await(() -> ((TextView) again.findViewById(R.id.tvUserName)).length() > 0);
        menu(again, R.string.unshare_private_photos);
        Backend.await(() -> !owner.sharedPrivateWith.contains(viewer.id));
    }

    @Test
    public void galleryBlocksTheMember() {
        Store.Account me = member("me");
        Store.Account other = member("other");
        // The single public photo gives exactly one album cell to wait for below.
        other.pictures.add(backend.url() + "5.0/none.jpg");
        signIn(me);
        FragmentActivity profile = open(other);
        List<View> cells = new ArrayList<>();
        Backend.await(() -> {
            cells.clear();
            // Searched from the decor view, so the cell is found wherever the page places it.
            collect(profile.getWindow().getDecorView(), R.id.ivAlbumPhoto, cells);
            return cells.size() == 1;
        });
        click((View) cells.get(0).getParent());
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment gallery = findGallery(profile);
        click(gallery.getView().findViewById(R.id.ivReport));
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.llActionSheetItems);
        // The first entry of the report sheet is expected to block the member: the wait needs the
        // block stored and the gallery removed from its fragment manager.
        click(items.getChildAt(0));
        Backend.await(() -> me.blocked.contains(other.id) && !gallery.isAdded());
    }

    @Test
    public void deletedOrBlockingMember() {
        Store.Account me = member("me");
        Store.Account gone = member("gone");
        // Flags set straight in the store before the page opens decide what the server answers for
        // these two members.
        gone.deleted = true;
        Store.Account blocking = member("blocking");
        blocking.blocked.add(me.id);
        signIn(me);

        Activity deleted = open(gone);
        TextView empty = deleted.findViewById(R.id.empty_content);
        Backend.await(() -> empty.getText().toString().equals(deleted.getString(R.string.profile_delete_tips)));

        Activity blocked = open(blocking);
        // The error view's id comes from the library module's R class; the wait needs it both
        // present and shown.
        Backend.await(() -> blocked.findViewById(com.norrovel.dating.lib.R.id.network_request_message) != null
                && blocked.findViewById(com.norrovel.dating.lib.R.id.network_request_message).isShown());
        // The name stays empty, and the follow list stays untouched, for a member who blocked the
        // user.
        assertEquals("", ((TextView) blocked.findViewById(R.id.tvUserName)).getText().toString());
        assertFalse(me.following.contains(blocking.id));
    }

    /** The private photos tab's grid. */
    private static View privateTab(FragmentActivity activity) {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // Takes the fragment manager's second fragment as the private tab; with fewer than two
        // fragments it returns null, so callers keep polling.
        return pages.size() < 2 ? null : pages.get(1).getView();
    }

    /**
     * -1 means the tab isn't built yet, kept apart from 0, which means no lock is visible.
     */
    private static int lockedCells(View tab) {
        if (tab == null) {
            return -1;
        }
        List<View> locks = new ArrayList<>();
        collect(tab, R.id.tvAlbumLock, locks);
        int visible = 0;
        for (View lock : locks) {
            if (lock.getVisibility() == View.VISIBLE) {
                visible++;
            }
        }
        return visible;
    }

    private static int countIds(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found.size();
    }

    private static DialogFragment findGallery(FragmentActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // The gallery is added to a page's child fragment manager, so each top-level
            // fragment's children are searched by the gallery's tag.
            Fragment dialog = page.getChildFragmentManager().findFragmentByTag(ProfileGalleryDialogLibra.TAG);
            if (dialog != null) {
                return (DialogFragment) dialog;
            }
        }
        throw new AssertionError("no gallery");
    }
}
