/*
 * Hosts the main screen, where a left menu picks the page shown in flContentFrame; currentPageStr
 * holds that page's name and currPage holds the fragment gotoPage returned. getExtraData takes the
 * starting menu item from the intent and falls back to SEARCH, which setLeftMenuFocus then turns
 * into MATCH. Menu choices arrive as MainMenuItemClickEvent, either from the event bus or by
 * direct calls from the banner listener and the toolbar Home button. When the user is suspended,
 * the suspended page replaces every item except the two profile ones. The event-bus subscribers
 * forward network, banner, approval and upload events to a MainActivityHelper created in initUI,
 * which also owns the banner and tip windows that onStop dismisses.
 */
package com.norrovel.dating.basic.main.activity.libra;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.ConnectionRefreshPageEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_libra")
public class MainActivityLibra extends MainBaseActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * onBackPressed offers the back press to this fragment before the activity handles it.
     */
    private Fragment currPage;

    /* 消息当前显示子Tab */
    private String targetForTabMessage = "Message";
    /**
     * Created in initUI; the subscribers, onResume's callback and onStop all dereference it, so
     * they rely on initUI having run.
     */
    private MainActivityHelper mMainActivityHelper;

    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            // The extra key is read exactly as spelled here; if it is missing, the cast yields
            // null and the default below applies.
            currentMenuItem = (MainMenuItemEnum) getIntent().getSerializableExtra("extra_taeget_menu_item");
            isIgnoreProfileHidden = getIntent().getBooleanExtra("is_ignore_profile_hidden", false);
        }

        if (currentMenuItem == null) {
            currentMenuItem = MainMenuItemEnum.SEARCH;
        }
    }

    @Override
    protected void setContentBefore() {
        // Read once here and kept in the field, which onLeftMenuItemClickEvent checks for each
        // menu choice.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home only acts on UserProfileFragment, where it clears the navigation icon and resends
        // the current menu item to bring its page back. The press is consumed on any page so the
        // superclass never handles it.
        if (id == android.R.id.home) {
            if (currentPageStr.equals("UserProfileFragment")) {
                mToolbar.setNavigationIcon(null);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        // onResume calls this again, so the toolbar is hidden on every resume.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        super.initUI();

        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();

        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean bean) {
                // Type 0 opens LetsmeetMatch in a new task. Type 1 opens Fav when the is_friend
                // resource is true and otherwise acts like types 2 and 3, which switch to
                // CONNECTION through the menu handler. Any other type does nothing.
                switch (bean.getType()) {
                    case 0:
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if (ViewUtils.getBoolean(R.bool.is_friend)) {
                            openPage("Fav");
                        } else {
                            currentMenuItem = MainMenuItemEnum.CONNECTION;
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        }
                        break;
                    case 2:
                    case 3:
                        currentMenuItem = MainMenuItemEnum.CONNECTION;
                        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTopBar();
        // Replaced on each resume. The complete-profile dialog needs MATCH to be current, the
        // terms to be accepted and shouldShow to return true; store runs before the dialog is
        // shown.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean bean) {
                if (currentMenuItem == MainMenuItemEnum.MATCH
                        && getUser_2().isAgreeServiceAndPrivacy()
                        && ProfileCompletionPreferences.shouldShow(MainActivityLibra.this)) {
                    ProfileCompletionPreferences.store(mContext);
                    mMainActivityHelper.showCompleteProfileDialog(bean);
                }
            }
        };
    }

    @Override
    protected void setLeftMenuFocus() {

        // MATCH stands in for the default SEARCH, which this menu does not have; an item taken
        // from the intent is kept.
        if (currentMenuItem == MainMenuItemEnum.SEARCH) currentMenuItem = MainMenuItemEnum.MATCH;
        mLeftMenuView.initItems(currentMenuItem);

        flLeftMenuFrame.addView(mLeftMenuView);
    }


    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event){
        // NONE and GO_TOP return before the focus, the left toolbar items or the page change.
        if (event.menuItem == MainMenuItemEnum.NONE || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }

        setLeftImgVisible(View.GONE);
        setLeftTextVisible(View.GONE);

        if (event == null || event.menuItem == null) {
            return;
        }

        mLeftMenuView.setItemFocus(event.menuItem);

        // currentMenuItem still records the chosen item, but the suspended page opens in its
        // place; PROFILE and PROFILE_WITH_SCROLL fall through to the switch.
        if (App.getUser_2() != null && isUserSuspended && event.menuItem != MainMenuItemEnum.PROFILE && event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL) {
            currentMenuItem = event.menuItem;
            openSuspendPage();
            return;
        }

        switch (event.menuItem) {
            case MATCH:
            case MATCH_RESET:
                // gotoPage is given the page being left, so currentPageStr is updated after each
                // call for the next switch.
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                break;
            case MESSAGE:
                // Reopens whichever Message sub-page targetForTabMessage names.
                currPage = gotoPage(R.id.flContentFrame, targetForTabMessage, currentPageStr);
                currentPageStr = targetForTabMessage;
                break;
            case MESSAGE_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";

                // 当前默认在 Chat 列表
                targetForTabMessage = "Message";
                break;
            case CONNECTION:
                currPage = gotoPage(R.id.flContentFrame, "Connection", currentPageStr);

                // When Connection is already shown, it posts a refresh. Otherwise the sub-page
                // comes from the cached counts: viewed new_count 0 and interested new_count 3
                // posts ConnectionChangePageEvent(2); viewed 1 posts 0; both at 0 posts nothing.
                if ("Connection".equals(currentPageStr)) {
                    EventUtils.post(new ConnectionRefreshPageEvent());
                } else {
                    if (App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
                        EventUtils.post(new ConnectionChangePageEvent(0));
                    } else if (App.getInstance().cache_noticeBean.viewed_count.getNew_count() == 0 &&
                            App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
                        EventUtils.post(new ConnectionChangePageEvent(2));
                    }
                }

                currentPageStr = "Connection";
                break;
            case PROFILE:
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                currentPageStr = "MyProfile";
                break;
            case PROFILE_WITH_SCROLL: {
                // Same page as PROFILE, plus a bundle flag that the fragment receives.
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                currentPageStr = "MyProfile";
                break;
            }
            case CONTEST:
                currPage = gotoPage(R.id.flContentFrame, "Contest", currentPageStr);
                currentPageStr = "Contest";
                break;
        }

        // Items without a case, such as SEARCH, still become current but leave the page unchanged.
        currentMenuItem = event.menuItem;
    }

    @Override
    protected void openSuspendPage() {
        // Loaded into the same content frame, so the next gotoPage call leaves "UserSuspended".
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuViewLibra(this, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 triggers the tips.
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }

    @Override
    public void onBackPressed() {
        // 内部栈
        if (currPage != null && currPage instanceof BaseFragment) {
            // A false result from back() means the fragment handled the press itself; only true
            // lets the activity go back.
            if (!((BaseFragment) currPage).back()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // The network tip appears only when the network is lost and the current page is neither
        // Chatroom nor Message.
        if ((!event.networkAvailable) &&
                (!currentPageStr.equals("Chatroom")) &&
                (!currentPageStr.equals("Message"))) {
            mMainActivityHelper.showNetWorkTip();
        }
    }

    /**
     * Delivered on the main thread; the other subscribers here use EventBus's default posting
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        mMainActivityHelper.showOrHideBanner(event);
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent e) {
        mMainActivityHelper.addWaitForApprovalWindow(e);
    }

    /**
     * 头像上传失败提示
     */
    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // A static flag equal to 1 suppresses the upload-failed notice.
        if (ImageUploadFailedEvent.PHTOT_FROM == 1) return;

        mMainActivityHelper.showUploadFailed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //关掉弹窗悬浮窗
        mMainActivityHelper.dismissBanner();
        mMainActivityHelper.dismissTips();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {}
}
