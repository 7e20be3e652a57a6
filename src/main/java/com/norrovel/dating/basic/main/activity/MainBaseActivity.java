/*
 * Base for main screens that show pages as fragments in a content area beside a drawer menu.
 * initUI registers for events and lets the subclass build and focus the menu. It then dispatches
 * currentMenuItem as if clicked, and may open featured content or a chat from intent extras.
 * gotoPage looks pages up by name through CorePageManager and keeps one fragment per name tag,
 * hiding its siblings. Each resume fetches the user's profile and notice counts. The counts are
 * cached on App and announced with NoticeUpdateEvent, which the menu uses for badges.
 */
package com.norrovel.dating.basic.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrovel.dating.basic.main.activity.libra.LeftMenuViewLibra;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeUpdateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import retrofit2.Call;

/**
 * 主界面基类：左侧菜单放在 flLeftMenuFrame，选中的页面（按页面名，见 assets/fragments.json）放进内容区；
 * 每次回到前台取一次自己的资料和未读提醒数
 */
public abstract class MainBaseActivity extends ToolbarActivity {

    private static final String TAG = "MainBaseActivity";

    /**
     * Runs after the fetched profile has been stored on the current user.
     */
    public interface RequestProfileSuccessCallback {
        void requestProfileSuccess(UserProfileBean bean);
    }

    @BindViewById
    protected DrawerLayout drawerLayout;
    @BindViewById
    protected FrameLayout flLeftMenuFrame;
    @BindViewById
    protected ImageView ivLeft;
    @BindViewById
    protected TextView tvLeft;

    protected LeftMenuViewLibra mLeftMenuView;
    protected MainMenuItemEnum currentMenuItem;
    /**
     * 内容区当前页面名
     */
    protected String currentPageStr = "";
    protected boolean isUserSuspended;
    protected boolean isIgnoreProfileHidden;
    protected RequestProfileSuccessCallback mRequestProfileSuccessCallback;

    /**
     * Only the latest call of each kind is kept, so onDestroy can cancel it.
     */
    private Call<UserProfileBean> profileCall;
    private Call<NoticeBean> noticeCall;

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        // Order matters: the menu must exist before it is focused and before the first menu event
        // is handled.
        createLeftMenu();
        setLeftMenuFocus();
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
        if (getIntent() != null && getIntent().getBooleanExtra("EXTRA_NEED_SHOW_FEATURED_CONTENT", false)) {
            // Only set by InitUserProfileActivity after a new member finishes setup.
            openPage("FeaturedContent");
        }
        // opened from a message notification (NotifyUtil): the chat with its sender
        Bundle notice = getIntent() == null ? null : getIntent().getBundleExtra("bundle_extra");
        // A missing int in a Bundle reads as 0, so a notice without a sender is ignored. Example:
        // {type: 1, sender: 42, message_user_name: "Ann"} opens Chat with messageUserID 42 and
        // name "Ann".
        if (notice != null && notice.getInt("type") == 1 && notice.getInt("sender") != 0) {
            Bundle chat = new Bundle();
            chat.putInt("messageUserID", notice.getInt("sender"));
            chat.putString("extra_user_name", notice.getString("message_user_name"));
            openPage("Chat", chat);
        }
    }

    protected abstract void createLeftMenu();

    /**
     * 把菜单放进 flLeftMenuFrame，并标出 currentMenuItem
     */
    protected abstract void setLeftMenuFocus();

    public abstract void onLeftMenuItemClickEvent(MainMenuItemClickEvent event);

    protected abstract void openSuspendPage();

    protected Fragment gotoPage(int containerId, String pageName, String oldPageName) {
        return gotoPage(containerId, pageName, oldPageName, null);
    }

    /**
     * 在 containerId 里显示页面 pageName，隐藏其他页面；没有这个页面时什么也不做，返回当前显示的页面
     */
    protected Fragment gotoPage(int containerId, String pageName, String oldPageName, Bundle bundle) {
        closeLeftMenu();
        FragmentManager fm = getSupportFragmentManager();
        Fragment page = fm.findFragmentByTag(pageName);
        // The existing fragment is dropped only when new arguments arrive for a page other than
        // the current one. Re-showing the current page with a bundle keeps its old arguments and
        // ignores the new bundle.
        if (page != null && bundle != null && !pageName.equals(oldPageName)) {
            // 带参数重新进入：换一个新页面
            fm.beginTransaction().remove(page).commitNow();
            page = null;
        }
        if (page == null) {
            Class<?> cls = CorePageManager.getInstance().getFragmentByName(pageName);
            // An unknown name, or a class that is not a Fragment, changes nothing except closing
            // the drawer. It returns the old page's fragment, which is null if that has none.
            if (cls == null || !Fragment.class.isAssignableFrom(cls)) {
                Log.w(TAG, "no fragment page named " + pageName);
                return fm.findFragmentByTag(oldPageName);
            }
            try {
                // The page class needs a public no-argument constructor; any failure here becomes
                // an IllegalStateException.
                page = (Fragment) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            page.setArguments(bundle);
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Only fragments in the same container are hidden. Fragments in other containers keep
        // their visibility.
        for (Fragment f : fm.getFragments()) {
            if (f != page && f.getId() == containerId) {
                ft.hide(f);
            }
        }
        if (page.isAdded()) {
            ft.show(page);
        } else {
            // The tag is the page name, so the next findFragmentByTag(pageName) reuses this
            // instance.
            ft.add(containerId, page, pageName);
        }
        // The commit is allowed after state is saved, so a page switch from an event callback does
        // not throw. The change may then be missing after a restore.
        ft.commitNowAllowingStateLoss();
        return page;
    }

    protected void closeLeftMenu() {
        // Does nothing if either view was not found in the layout.
        if (drawerLayout != null && flLeftMenuFrame != null) {
            drawerLayout.closeDrawer(flLeftMenuFrame);
        }
    }

    protected void setLeftImgVisible(int visibility) {
        if (ivLeft != null) {
            ivLeft.setVisibility(visibility);
        }
    }

    protected void setLeftTextVisible(int visibility) {
        if (tvLeft != null) {
            tvLeft.setVisibility(visibility);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These run on every return to the foreground, not just the first.
        requestProfile();
        requestNotice();
    }

    /**
     * 自己的资料：存进当前用户，再交给 mRequestProfileSuccessCallback
     */
    private void requestProfile() {
        // Without a logged-in user, no request is made.
        final UserBean user = getUser_2();
        if (user == null) {
            return;
        }
        profileCall = RestClient.getUserProfile(user.getUsr_id());
        profileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // The profile is merged into the cached user and saved before the callback runs,
                // so the callback sees stored data.
                user.setComplete_profile_info(bean);
                saveUser(user);
                if (mRequestProfileSuccessCallback != null) {
                    mRequestProfileSuccessCallback.requestProfileSuccess(bean);
                }
            }
        });
    }

    private void requestNotice() {
        if (getUser_2() == null) {
            return;
        }
        noticeCall = RestClient.getNewMessages();
        noticeCall.enqueue(new CustomCallBack<NoticeBean>() {
            @Override
            public void onSuccess(Call<NoticeBean> call, NoticeBean bean) {
                // The counts are cached first, then the event is posted, so subscribers read fresh
                // numbers from App.
                App.getInstance().cache_noticeBean = bean;
                EventUtils.post(new NoticeUpdateEvent());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is closed.
        if (drawerLayout != null && flLeftMenuFrame != null && drawerLayout.isDrawerOpen(flLeftMenuFrame)) {
            closeLeftMenu();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
        if (mLeftMenuView != null) {
            mLeftMenuView.recycle();
        }
        if (profileCall != null) {
            profileCall.cancel();
        }
        if (noticeCall != null) {
            noticeCall.cancel();
        }
    }
}
