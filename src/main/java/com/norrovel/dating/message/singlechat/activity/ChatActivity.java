/*
 * Runs a one-to-one chat screen. It reads the other user from the launching intent and hands
 * loading, syncing, sending, blocking, favoriting and photo sharing to a SingleChatPresenter,
 * which reports back through the ISingleChatView callbacks below. Those callbacks update the
 * toolbar, the banner tips, the input row (sendRoot) and a ChatListAdapter over Realm results,
 * whose show size starts at pageSize, grows by pageSize on each pull-to-refresh and by one per new
 * message. Most state changes end in showTips, which decides which banner is visible and whether
 * input is allowed. Images go from the picker or camera, through a permission request, to
 * ImagePreviewActivity and back via onActivityResult to presenter.sendPhoto; EventBus is
 * registered in initUI and unregistered in onDestroy.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.cache.RateUsStatusStore;
import com.norrovel.dating.lib.cache.RateUsTimeStore;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.MessageRateUsDialog;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MessageSendSuccessfulEvent;
import com.norrovel.dating.lib.event.NewMessageCurrentEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.callback.OnMoreBtnClickListener;
import com.norrovel.dating.message.dialog.UnlockFeaturesDialog;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.mvp.ISingleChatView;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.widget.ChatListView;
import com.norrovel.dating.message.widget.MessageRelativeLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 单聊界面
 *
 */
@BindLayoutById(layoutId = "activity_single_chat")
public class ChatActivity extends ToolbarActivity implements ISingleChatView, TextWatcher,
        SwipeRefreshLayout.OnRefreshListener, MessagePopupWindow.MessagePopCallBack {

    /**
     * Message input; this activity is its TextWatcher, which enables sendBtn and trims blank or
     * repeated-newline input.
     */
    @BindViewById
    public EditText inputEditText;

    @BindViewById
    public View sendBtn;

    /**
     * btnFeedback is shown only for the SUPPORT user type and opens the Feedback page; btnBrowse
     * posts a MATCH menu event and closes the chat.
     */
    @BindViewById
    public Button btnFeedback, btnBrowse;
    /**
     * Safety tip whose first 13 characters are made bold in initImUserSuccess.
     */
    @BindViewById
    private TextView tvSafeTip;
    /**
     * Row holding the safety tip; hidden for good once ivDelete stores the dismissal through
     * CacheUtils.
     */
    @BindViewById
    private View lnlSafeTip;
    @BindViewById
    public ChatListView mChatListView;

    @BindViewById
    public SwipeRefreshLayout mSwipeRefreshLayout;

    @BindViewById
    public TopReminder mTopReminder;

    @BindViewById
    public TextView tvUpgrade;

    /**
     * sendRoot is the whole input row; showTips and initImUserSuccess hide it whenever the user
     * may not write, such as for support, deleted, blocked or disabled users.
     */
    @BindViewById
    public View sendImageByCamera, sendImageByAlbum, sendRoot;

    @BindViewById
    public ProgressCombineView mProgressCombineView;
    @BindViewById
    public MessageRelativeLayout mMessageRelativeLayout;
    /**
     * Container made visible only by showProfileIsHiddenTips, when my own profile is hidden to
     * all.
     */
    @BindViewById
    public LinearLayout lnlTipsContainer;
    @BindViewById
    public TextView tvBlockedTips, btnOpenProfile;

    public ChatListAdapter mAdapter;

    private Dialog loadingDialog;

    /**
     * Request codes for startActivityForResult; onActivityResult tells the three results apart
     * only by these values, so they must stay distinct.
     */
    private final int IMAGE_STORE = 200;
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private final int IMAGE_PREVIEW = 400;

    /**
     * Compared with the current user's gender and photo_verify status in checkSendPermissions to
     * pick the verify-photo dialog.
     */
    public final String GENDER_WOMAN = "1";
    public final String PHOTO_VERIFY = "0";

    /**
     * Set together with fileUri in sendImageByCamera; the preview gets the content URI on API 29
     * and up and this file path below it.
     */
    private String mCurrentPhotoPath;
    private Uri fileUri;
    private boolean isOpenImage = false;
    private CustomProgressDialog progressDialog;
    /**
     * Keys in the per-user ACache; CACHE_KEY_IS_SAME_DAY holds a millisecond timestamp that initUI
     * uses to clear the guest first-message key once per calendar day.
     */
    private static final String CACHE_KEY_IS_FIRST_MESSAGE_FOR_GUEST = "is_first_message_for_guest";
    private static final String CACHE_KEY_IS_FIRST_MESSAGE_WHEN_FOLLOWS = "is_first_message_when_follows";
    private static final String CACHE_KEY_IS_SAME_DAY = "is_same_day";
    /**
     * Taken from the intent; when true and the user is not a support type, initImUserSuccess hides
     * the input row.
     */
    private boolean isProfileDelete;
    /**
     * When it equals "notification", back() opens the Main page on the MESSAGE tab instead of just
     * closing.
     */
    protected String openFrom = "";
    private int userID;
    /**
     * Re-read from the intent on every send-success event; selects which rate-us branch applies.
     */
    private boolean isFollowEachOther;
    protected boolean isShowKeyboard = true;
    /**
     * Number of messages shown at first load and the step size for each pull-to-refresh sync.
     */
    private final int pageSize = 16;
    /**
     * True while rows exist below the visible ones; controls the new-message badge.
     */
    public boolean isShowNewMsg = false;
    @BindViewById
    public RelativeLayout new_message_rl;
    @BindViewById
    public TextView new_message_tv_num;
    /**
     * Adapter count taken when a refresh starts; syncMessageSuccess subtracts it to find how many
     * older rows were added.
     */
    private int oldSize = 0;
    /**
     * Built at field initialisation with this activity as its view, so it already exists when
     * getExtraData and the callbacks run.
     */
    public final SingleChatPresenter presenter = new SingleChatPresenter(this);
    /**
     * Counts NewMessageCurrentEvent posts; reset to zero when the badge is tapped.
     */
    public int newMessageCount = 0;

    /**
     * Picks how the chat is opened: with no user id and no profile, the user is resolved by name
     * through the initImUserByUserName callbacks, and with an empty name nothing is started;
     * otherwise the presenter is set up from the id and profile at once.
     */
    @Override
    protected void getExtraData() {
        // An id of 0 is treated as no id.
        userID = getIntent().getIntExtra("messageUserID", 0);
        String userName = getIntent().getStringExtra("extra_user_name");
        isProfileDelete = getIntent().getBooleanExtra("extra_user_is_delete", false);
        UserProfileItemBean userProfile = (UserProfileItemBean) getIntent().getSerializableExtra("messageUserProfile");
        openFrom = getIntent().getStringExtra("extra_open_from");

        if (userID == 0 && userProfile == null) {
            if (!TextUtils.isEmpty(userName)) {
                presenter.initByUserName(userName);
            }
        } else {
            if (mProgressCombineView != null) {
                mProgressCombineView.showContent();
            }
            // The title set just after this is provisional; initImUserSuccess later replaces it
            // according to the user type.
            presenter.init(userID, userProfile);
            if (userProfile != null) {
                String username = userProfile.getUsername();
                if (!TextUtils.isEmpty(username)) {
                    setCenterTitle(username);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here for photo sharing; startProgress recreates it if it is still null.
        progressDialog = new CustomProgressDialog(mContext);
        // Keeps the soft keyboard closed when the chat opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * The lock page stays off while the picker or camera is open, so coming back from them does
     * not trigger it; their result resets isOpenImage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every return so that close() again shuts the presenter; only opening the
        // profile from the more menu sets it.
        isOpenUserProfile = false;
        if (!isOpenImage) {
            LifeCycleHandler.allowShowLockPage = true;
        }
    }

    @Override
    public void initImUserSuccess(IMUser user) {
        // Marks this conversation read as soon as the user is known.
        presenter.clearUnread();
        mToolbar.setTitle("");
        // The type comes from the username plus the is_show_MMCounselor config flag.
        UserType type = LibIMUtils.getImUserType(user.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        if (type == UserType.SUPPORT) {
            setCenterTitle(R.string.Support);
            btnFeedback.setVisibility(View.VISIBLE);
            sendRoot.setVisibility(View.GONE);
        } else if (type == UserType.LIVESUPPORT) {
            setCenterTitle(R.string.Live_Support);
            tvUpgrade.setText(R.string.chat_upgrade_tip_for_livesupport);
            tvUpgrade.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if (type == UserType.MMCOUNSELOR) {
            setCenterTitle(R.string.MM_Counselor);
            tvUpgrade.setText(R.string.chat_upgrade_tip_for_mmcounselor);
            tvUpgrade.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if (isProfileDelete) {
            setCenterTitle(user.getReal_username());
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.GONE);
        } else if ("1".equals(user.getBlock_by_me())) {   //屏蔽
            setCenterTitle(user.getUsername());
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.GONE);
        } else {
            setCenterTitle(user.getUsername());
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        }
        // The watcher is added (once) before the draft is restored, so setText fires onTextChanged
        // and enables or disables the send button to match the draft; text typed meanwhile stays.
        inputEditText.removeTextChangedListener(this);
        inputEditText.addTextChangedListener(this);
        String draft = presenter.getDraft();
        if (TextUtils.isEmpty(inputEditText.getText())) {
            inputEditText.setText(draft);
        }
        // Removes pending notifications for this chat, since it is now on screen.
        presenter.cancelChatUserNotifications();
        SpannableString spannableString = new SpannableString(tvSafeTip.getText().toString());
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Re-applied to the current text on every call, so the bold span covers its first 13
        // characters again.
        spannableString.setSpan(styleSpan, 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSafeTip.setText(spannableString);
        if (CacheUtils.getInstance().getShowChatSafeTip()) {
            lnlSafeTip.setVisibility(View.VISIBLE);
        } else {
            lnlSafeTip.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the toolbar menu, refreshes the tips and, when a chat user is known, reruns
     * initImUserSuccess so the title and input row match the freshly loaded data.
     */
    @Override
    public void loadUserInfoSuccess() {
        activateMenu();
        showTips();
        IMUser user = presenter.getChatUser();
        if (user != null) {
            initImUserSuccess(user);
        }
    }

    /**
     * A user status of "0", or no status, is handled like a success; any other status only
     * refreshes the tips, which can then show the disabled or blocked banner.
     */
    @Override
    public void loadUserInfoFailure() {
        String status = presenter.getUserStatus();
        if ("0".equals(status) || presenter.getUserStatus() == null) {
            loadUserInfoSuccess();
        } else {
            showTips();
        }
    }

    @Override
    public void initImUserByUserNameSuccess(IMUser user) {
        initImUserSuccess(user);
    }

    /**
     * When the local lookup by name fails, the profile is fetched from the server instead.
     */
    @Override
    public void initImUserByUserNameFailure() {
        loadUserInfoByUserName();
    }

    /**
     * Reads the name from the intent again so it can be retried from the network-error view; with
     * an empty name it does nothing and the loading view is not shown.
     */
    public void loadUserInfoByUserName() {
        String userName = getIntent().getStringExtra("extra_user_name");
        if (!TextUtils.isEmpty(userName)) {
            if (mProgressCombineView != null) {
                mProgressCombineView.showLoading();
            }
            presenter.loadUserInfoByUserName(userName);
        }
    }

    @Override
    public void loadUserInfoByNameSuccess() {
        if (mProgressCombineView != null) {
            mProgressCombineView.showContent();
        }
        // initImUserSuccess runs here and again inside loadUserInfoSuccess when the chat user is
        // non-null; the listener is re-added rather than stacked, so the repeat only refreshes the
        // views.
        initImUserSuccess(presenter.getChatUser());
        loadUserInfoSuccess();
    }

    @Override
    public void loadUserInfoByNameFailure() {
        if (mProgressCombineView != null) {
            mProgressCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUserInfoByUserName();
                }
            });
        }
    }
    /**
     * Left empty; the title comes from setCenterTitle in the user callbacks instead.
     */
    @Override
    protected void initTopBar() {
    }

    /**
     * Binds the local history, shows pageSize rows and asks the presenter to sync the newest page
     * from offset 0.
     */
    @Override
    public void initMessageHistorySuccess(RealmResults<Msg> coll) {
        mAdapter = getAdapter(coll);
        mAdapter.setShowSize(pageSize);
        mChatListView.setAdapter(mAdapter);
        presenter.syncMessages(0, pageSize);

        // Posted so it runs after the adapter is attached: the show size is raised to one past the
        // current count so every loaded row is shown, then the list jumps to the last row.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setShowSize(mAdapter.getCount() + 1);
                mChatListView.setSelection(mAdapter.getCount() - 1);
                mChatListView.smoothScrollToPosition(mChatListView.getBottom());
            }
        });
    }

    /**
     * Needs presenter.getChatUser() to be non-null. The blocked flag is read once here, and resend
     * requests from a blocked chat open the unblock dialog instead of running the posted resend.
     */
    public ChatListAdapter getAdapter(RealmResults<Msg> coll) {
        return new ChatListAdapter(
                (BaseActivity) mActivity,
                coll,
                presenter.getChatUser(),
                new ChatListAdapter.MessageChatResend() {
                    @Override
                    public void sendMessageAgain(Msg msg, Runnable sendAgain) {
                        if (presenter.isBlockByMe()) {
                            showUnblockDialog();
                        } else {
                            App.getHandler().post(sendAgain);
                        }
                    }
                }, this, "1".equals(presenter.getChatUser().getBlock_by_me()), presenter, new OnMoreBtnClickListener() {
            @Override
            public void onMoreBtnClick() {
                showMoreDialog();
            }
        });
    }
    /**
     * Rebuilt on each opening of showMoreDialog; clicks are matched by label text, not by
     * position.
     */
    protected List<String> reportTypeList = new ArrayList<>();

    /**
     * Offers Report plus either Unblock or Block, whichever fits the current block state.
     */
    private void showMoreDialog() {
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.label_report));
        if (presenter.isBlockByMe()) {
            reportTypeList.add(ViewUtils.getString(R.string.label_unblock));
        } else {
            reportTypeList.add(ViewUtils.getString(R.string.label_block));
        }
        new ActionSheetDialog(this)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.Cancel_all_caps))
                .setNeedTitle(false).addItems(reportTypeList.toArray(new String[0])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // isFastClick drops rapid repeat taps so one tap does not open two screens or
                // dialogs.
                if (!ViewUtils.isFastClick()) {
                    String method = reportTypeList.get(position);
                    if (method.equals(ViewUtils.getString(R.string.label_report))) {
                        // While Utils.isReportingConcern is set, Report does nothing.
                        if (Utils.isReportingConcern) {
                            return;
                        }
                        openReport();
                    } else if (method.equals(ViewUtils.getString(R.string.label_block))) {
                        blockUser();
                    } else if (method.equals(ViewUtils.getString(R.string.label_unblock))) {
                        unBlockUser();
                    }
                }
            }
        }).showMenu();
    }

    /**
     * Scans the changed results before refreshing the list. An invalid message returns at once
     * without refreshing; a message in send state 2004 reloads the user info and stops the scan;
     * and an incoming message of any type other than the six listed sets can_reply to 1 on the
     * chat user when that user is gold.
     */
    @Override
    public void messageListChanged(final RealmResults<Msg> element) {
        if (element != null) {
            for (Msg msg : element) {
                if (!msg.isValid()) {
                    return;
                }
                if (msg.getSendState() == 2004) {
                    presenter.loadUserInfo();
                    break;
                }
                if (msg.getFromMe() == 0 && !MsgType.TYPE.SYSINFO.toString().equals(msg.getType()) &&
                        !MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType()) &&
                        !MsgType.TYPE.ALBUM_ACCEPT.toString().equals(msg.getType()) &&
                        !MsgType.TYPE.ALBUM_REQUEST.toString().equals(msg.getType()) &&
                        !MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(msg.getType()) &&
                        !MsgType.TYPE.WINK.toString().equals(msg.getType())) {
                    if (presenter.isChatUserGold()) {
                        presenter.getChatUser().setCan_reply(1);
                    }
                }
            }
        }
        // The refresh is posted and checks validity again, since the results may be invalidated
        // before the post runs.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (element != null && element.isValid()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void openProfile() {
        showTips();
    }

    /**
     * Adds one to the show size so the new wink row is included, refreshes list and tips, then
     * moves the selection to the end.
     */
    @Override
    public void hasANewWink() {
        mAdapter.setShowSize(mAdapter.getShowSize() + 1);
        notifyDataChange();
        mChatListView.setSelection(mChatListView.getBottom());
    }

    /**
     * Same steps as hasANewWink, for an incoming message.
     */
    @Override
    public void hasANewMessage() {
        mAdapter.setShowSize(mAdapter.getShowSize() + 1);
        notifyDataChange();
        mChatListView.setSelection(mChatListView.getBottom());
    }

    /**
     * Does nothing until the toolbar menu has visible items; the profile item gets a custom action
     * view whose first child opens the more menu.
     */
    private void activateMenu() {
        Menu menu = mToolbar.getMenu();
        if (menu != null && menu.hasVisibleItems()) {
            MenuItem menuItem = menu.findItem(R.id.action_message_profile);
            if (menuItem != null) {
                menuItem.setEnabled(true);
                menuItem.setActionView(R.layout.menu_chat_layout);
                ((ViewGroup) menuItem.getActionView()).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMoreMenu();
                    }
                });
            }
            activeFavoriteMenu(menu);
        }
    }

    /**
     * Skipped for system users. Shows the favorited icon when getIsFaved() is 1 and the favorite
     * icon otherwise, and expects both items to carry an action view with a first child.
     */
    public void activeFavoriteMenu(Menu menu) {
        if (!presenter.isSystemUser()) {
            MenuItem favoritedItem = menu.findItem(R.id.action_message_favorited);
            MenuItem favoriteItem = menu.findItem(R.id.action_message_favorite);
            if (presenter.getChatUser().getIsFaved() == 1) {
                if (favoritedItem != null) {
                    favoritedItem.setVisible(true);
                }
                if (favoriteItem != null) {
                    menu.findItem(R.id.action_message_favorite).setVisible(false);
                }
            } else {
                if (favoritedItem != null) {
                    menu.findItem(R.id.action_message_favorited).setVisible(false);
                }
                if (favoriteItem != null) {
                    menu.findItem(R.id.action_message_favorite).setVisible(true);
                }
            }
            ((ViewGroup) menu.findItem(R.id.action_message_favorite).getActionView())
                    .getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blocked chat opens the unblock dialog; with my profile hidden to all,
                    // favoriting waits for the open-profile dialog, and in every other case it
                    // runs at once.
                    if (!"1".equals(presenter.getChatUser().getBlock_by_me())) {
                        if (LockSharedpreferences.getHideToAll(mContext)) {
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                                @Override
                                public void run() {
                                    presenter.favoriteChatUser();
                                }
                            });
                        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                            presenter.favoriteChatUser();
                        } else {
                            presenter.favoriteChatUser();
                        }
                    } else {
                        showUnblockDialog();
                    }
                }
            });

            ((ViewGroup) menu.findItem(R.id.action_message_favorited).getActionView()).getChildAt(0)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unfavoriting asks for confirmation first; the message names the chat
                            // user.
                            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                            confirmDialog.builder().setMsg(String.format(getResources().getString(R.string.remove_user_chat), presenter.getChatUser().getUsername()))
                                    .setTitleColor(R.color.black).setPositiveButton(R.string.OK, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    presenter.unFavoriteChatUser();
                                }
                            }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            }).show();
                        }
                    });
        }
    }

    /**
     * Items come from the presenter. The first four are matched against the text after the first
     * underscore of a resource string, so a resource value of "a_b" matches the item "b"; the rest
     * are matched against the whole string.
     */
    public void openMoreMenu() {
        final List<String> moreMenuList = getMoreMenuList();
        new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel))
                .setNeedTitle(false)
                .addItems(moreMenuList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        String method = moreMenuList.get(position);
                        if (method.equals(ViewUtils.getString(R.string.message_menu_viewprofile).split("_")[1])) {
                            // Set before leaving so close() keeps the presenter open while the
                            // profile screen is on top.
                            isOpenUserProfile = true;
                            ScreenUtils.hideSoftKeyboardIfShow(ChatActivity.this);
                            IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean(), "OPEN_FROM_MESSAGE");
                            AnalyticsHelper.logEvent("Messages_View profile");
                        } else if (method.equals(ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1])) {
                            showDeleteConfirmDialog();
                            AnalyticsHelper.logEvent("Messages_View Delete");
                        } else if (method.equals(ViewUtils.getString(R.string.message_menu_report).split("_")[1])) {
                            openReport();
                            AnalyticsHelper.logEvent("Messages_View Report");
                        } else if (method.equals(ViewUtils.getString(R.string.message_menu_blockuser).split("_")[1])) {
                            blockUser();
                            AnalyticsHelper.logEvent("Messages_View Block");
                        } else if (method.equals(ViewUtils.getString(R.string.label_unblock))) {
                            unBlockUser();
                            AnalyticsHelper.logEvent("Messages_View unBlock");
                        } else if (method.equals(ViewUtils.getString(
                                R.string.unshare_private_photos))) {
                            unSharePhotos();
                            AnalyticsHelper.logEvent("Messages_View unshare photo");
                        } else if (method.equals(ViewUtils.getString(
                                R.string.share_private_photos))) {
                            // With my profile hidden to all, the open-profile dialog is shown with
                            // an empty action and nothing is shared.
                            if (LockSharedpreferences.getHideToAll(mActivity)) {
                                CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).setMsg(R.string.open_profile_to_use_feature).show();
                            } else {
                                sharePhotos();
                                AnalyticsHelper.logEvent("Messages_View share photo");
                            }
                        }
                    }
                }).showOrDismissMenu();
    }

    public List<String> getMoreMenuList() {
        return presenter.getMoreMenuList();
    }

    /**
     * Deleting calls finish() directly, so back() and its draft storing are not run on this path.
     */
    public void showDeleteConfirmDialog() {
        new CustomAlertDialog(this).builder()
                .setMsg(R.string.Message_Confirm_Deletion)
                .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.deleteConversion();
                        finish();
                    }
                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * The runnable is handed to the open-profile dialog to run from there.
     */
    private void showOpenProfile(String msg, Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(msg).show();
    }

    /**
     * Uses a single themed button, wired as the negative button, that unblocks.
     */
    private void showUnblockDialog() {
        new CustomAlertDialog(this).builder()
                .setTitle(R.string.unblock_features_index_title)
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.unblock_features_index).setIsThemeSingleButton(true)
                .setNegativeButton(R.string.unlock_features_unblock, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBlockUser();
                    }
                })
                .show();
    }

    /**
     * Passes the user id as text, the reason list, type "message" and the blocked flag under the
     * key USER_PRIFILE_BEAN.
     */
    public void openReport() {
        String[] reportOption = ViewUtils.getStringArray(R.array.reportOption);

        Intent intent = new Intent(this, ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_profile_id", presenter.getChatUser().getUserid() + "");
        bundle.putStringArray("reportList", reportOption);
        bundle.putString("reportType", "message");
        bundle.putBoolean("USER_PRIFILE_BEAN", "1".equals(presenter.getChatUser().getBlock_by_me()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * After confirmation, stops sharing private photos first when they are shared, then blocks;
     * the two are separate presenter calls.
     */
    public void blockUser() {
        new CustomAlertDialog(this).builder().setTitle(R.string.Block_Alert_Tilte).setMsg(R.string.Block_Alert_Message)
                .setPositiveButton(R.string.Block, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter.getChatUser().getIsSharePrivatePhotos() == 1) {
                            presenter.unSharePrivatePhotos();
                        }
                        presenter.blockUser();
                    }
                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    public void unBlockUser() {
        presenter.unBlockUser();
    }

    /**
     * The progress dialog is dismissed by sharePrivatePhotosSuccess.
     */
    private void sharePhotos() {
        progressDialog.show();
        presenter.sharePrivatePhotos();
    }

    /**
     * The progress dialog is dismissed by unSharePrivatePhotosSuccess.
     */
    private void unSharePhotos() {
        progressDialog.show();
        presenter.unSharePrivatePhotos();
    }

    /**
     * Wires list gestures, the new-message badge, popup dismissal, the daily cache reset and
     * EventBus registration.
     */
    @Override
    protected void initUI() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The list never takes focus, so focus stays on the input.
        mChatListView.setFocusable(false);
        mChatListView.setFocusableInTouchMode(false);
        // 滑动时去掉键盘
        mChatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    default:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ScreenUtils.hideSoftKeyboardIfShow(ChatActivity.this);
                        break;
                }
                // Returns false so the list still gets the event and scrolls.
                return false;
            }
        });
        // Gives the custom layout the list view to work with.
        mMessageRelativeLayout.setListView(mChatListView);
        initHint();

        // The mutual-match rate prompt needs both the intent flag and RateUsUtil.shouldShow.
        if (getIntent().getBooleanExtra("messageRateUs", false) && RateUsUtil.shouldShow(mContext)) {
            RateUsUtil.showRateUsDialog(mContext, ViewUtils.getString(R.string.you_have_got_a_mutual_match));
        }

        // 未滑到底部时显示新消息提示
        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mAdapter != null && mAdapter.getColl() != null) {
                    // Example: 40 rows, first visible 20, 10 visible gives 20 > 10, so rows lie
                    // below; with first visible 30, 10 is not greater than 10, so the list is at
                    // the end.
                    if (totalItemCount - firstVisibleItem > visibleItemCount) {
                        isShowNewMsg = true;
                    } else {
                        isShowNewMsg = false;
                    }

                    if (isShowNewMsg && newMessageCount > 0) {
                        new_message_rl.setVisibility(View.VISIBLE);
                        // Counts above 10 show as "10+".
                        new_message_tv_num.setText(newMessageCount > 10 ? "10+" : "" + newMessageCount);
                    } else {
                        new_message_rl.setVisibility(View.GONE);
                    }
                }
            }
        });

        new_message_tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the badge clears the count, jumps to the end and hides the badge.
                newMessageCount = 0;
                mChatListView.setSelection(mChatListView.getBottom());
                new_message_rl.setVisibility(View.GONE);
            }
        });

        mChatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Any change in the list's bounds dismisses an open recall popup, which would
                // otherwise stay at a stale position.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        // Daily reset: the first run stores the current time; on a later calendar day the time is
        // replaced and the guest first-message key is removed.
        ACache aCache = ACache.get(mContext, App.getUser_2().getUsr_id());
        String time = aCache.getAsString(CACHE_KEY_IS_SAME_DAY);
        if (TextUtils.isEmpty(time)) {
            aCache.put(CACHE_KEY_IS_SAME_DAY, System.currentTimeMillis() + "");
        } else if (!isSameDay(time)) {
            aCache.put(CACHE_KEY_IS_SAME_DAY, System.currentTimeMillis() + "");
            aCache.remove(CACHE_KEY_IS_FIRST_MESSAGE_FOR_GUEST);
        }
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Compares era, year and day of year in the default calendar and time zone. Example: a stored
     * time on 31 December against now on 1 January differs in year, so the result is false.
     */
    private boolean isSameDay(String time) {
        Calendar cal = Calendar.getInstance();
        Calendar secondTime = Calendar.getInstance();

        if (cal != null && secondTime != null && !TextUtils.isEmpty(time)) {
            cal.setTime(new Date(Long.parseLong(time)));
            secondTime.setTime(new Date());

            int subEra = cal.get(Calendar.ERA) - secondTime.get(Calendar.ERA);
            int subYear = cal.get(Calendar.YEAR) - secondTime.get(Calendar.YEAR);
            int subDay = cal.get(Calendar.DAY_OF_YEAR) - secondTime.get(Calendar.DAY_OF_YEAR);
            if (subEra == 0 && subYear == 0 && subDay == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gold users get their own hint text.
     */
    public void initHint() {
        inputEditText.setHint(App.getUser_2().isGolden() ? R.string.hint_message_send_gold : R.string.hint_message_send);
    }

    @Override
    @OnClickEvent(ids = {"sendImageByAlbum", "sendImageByCamera", "sendBtn", "btnFeedback", "btnBrowse", "btnOpenProfile", "tvUpgrade", "ivDelete"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnFeedback) {
            openPage("Feedback");
        } else if (id == R.id.btnBrowse) {
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
            finish();
        } else if (id == R.id.btnOpenProfile) {
            openMyProfile();
            // Disabled after one tap so the privacy request is not sent again.
            btnOpenProfile.setEnabled(false);
        } else if (id == R.id.tvUpgrade) {
            if (App.getUser_2().isGolden()) {
                tvUpgrade.setVisibility(View.GONE);

            } else {
                // Only the generic upgrade text leads anywhere; the other tip texts do nothing on
                // tap.
                if (ViewUtils.getString(R.string.tips_chat_upgrade).equals(tvUpgrade.getText().toString())) {
                    AnalyticsHelper.logEvent("Message_Top notes_Upgrade");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Message_Top notes_Upgrade");
                    UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                    // The half-price page needs can_discount 1, a positive countdown and the
                    // has_half_price_activity flag; otherwise the normal Upgrade page opens. The
                    // same choice is repeated in the send and image paths.
                    if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        openPage("HalfPricePayment", bundle);
                    } else {
                        openPage("Upgrade", bundle);
                    }
                }
            }
        } else if (id == R.id.ivDelete) {
            // Stores the dismissal so initImUserSuccess keeps the tip hidden on later visits.
            CacheUtils.getInstance().putShowChatSafeTip();
            lnlSafeTip.setVisibility(View.GONE);
        }
        if (!presenter.checkIMConnection(this)) {
            return;
        }
        if (id == R.id.sendBtn) {
            sendMsg();
        } else if (id == R.id.sendImageByAlbum) {
            sendImageByAlbumAndRequestPermission();
        } else if (id == R.id.sendImageByCamera) {
            sendImageByCameraAndRequestPermission();
        }
    }

    /**
     * Sets the OnlyFavoriteCanSee privacy to "0" on the server and, on success, clears every local
     * privacy flag. All three outcomes refresh the tips, since the hidden-profile tip depends on
     * these flags.
     */
    public void openMyProfile() {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                LockSharedpreferences.saveHideToAll(mActivity, false);
                LockSharedpreferences.saveMyStateOnly(mActivity, false);
                LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                LockSharedpreferences.saveHideMyCity(mActivity, false);
                LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                LockSharedpreferences.saveGenderPrivacy(0);
                //刷新界面
                showTips();
            }

            @Override

            public void onError(BaseBean response) {
                showTips();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showTips();
            }
        });

    }

    public void showUpgradeDialog(String from) {
        CustomAlertDialogUtil.getGoldenMessageUpgradeDialog(mContext, from).show();

    }

    /**
     * Disables the list while syncing and saves the current count in oldSize. Example: with 16
     * rows shown, the next pageSize messages are requested from offset 16.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        mChatListView.setEnabled(false);
        oldSize = mAdapter.getCount();
        // 记录下拉刷新前消息数目
        presenter.syncMessages(mAdapter.getShowSize(), pageSize);
    }

    //撤回消息
    @Override
    public void recall(Msg msg) {
        presenter.recall(msg);
    }

    private MessagePopupWindow popupWindow;

    /**
     * The popup is kept in a field so the layout listener can dismiss it; dismissal clears the
     * field.
     */
    @Override
    public void showRecall(View view, Msg msg) {
        popupWindow = new MessagePopupWindow(this, msg, this);
        popupWindow.show(view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
    }

    @Override
    public void recall(RoomMsg msg) {

    }


    /**
     * The input is cleared only when sending is allowed; otherwise the typed text stays.
     */
    public void sendMsg() {
        if (checkSendPermissions()) {
            presenter.sendMsg(this, inputEditText.getText().toString());
            inputEditText.setText("");
        }
    }

    public boolean checkSendPermissions() {
        if (presenter.isCanReply() || App.getUser_2().isGolden()) {
            return true;
        } else {
            if (ViewUtils.getBoolean(R.bool.verify_photo_in_message)) {
                UserBean userBean = App.getUser_2();
                String gender = userBean.getGender();
                int isGuest = userBean.getIsGuest();
                String photoVerify = userBean.getComplete_profile_info().getVerify_status().getPhoto_verify();
                if (GENDER_WOMAN.equals(gender) && isGuest != 0 && PHOTO_VERIFY.equals(photoVerify)) {
                    final UnlockFeaturesDialog unlockFeaturesDialog = new UnlockFeaturesDialog(mContext);
                    unlockFeaturesDialog.builder()
                            .setUpgradeButton(R.string.unlock_features_upgrade, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsHelper.logEvent("Message_Send button_Upgrade");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("masonPayItFrom", "Message_Send button_Upgrade");
                                    UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                                    if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                                        ActivityUtils.getInstance().openPage(ChatActivity.this, "HalfPricePayment", bundle);
                                    } else {
                                        ActivityUtils.getInstance().openPage(ChatActivity.this, "Upgrade", bundle);
                                    }
                                }
                            })
                            .setVerifyButton(R.string.unlock_features_verify, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY", true);
                                    // Opens my profile scrolled to the photo-verify section.
                                    ActivityUtils.getInstance().openPage(mContext, "MyProfileActivity", bundle);
                                    unlockFeaturesDialog.dismiss();
                                }
                            }).setCancelButton(R.string.unlock_features_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unlockFeaturesDialog.dismiss();
                        }
                    }).show();
                } else {
                    if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                        AnalyticsHelper.logEvent("Message_Unlock_Feature_Upgrade");
                        Bundle bundle = new Bundle();
                        bundle.putString("masonPayItFrom", "Message_Unlock_Feature_Upgrade");
                        UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                        if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                            ActivityUtils.getInstance().openPage(this, "HalfPricePayment", bundle);
                        } else {
                            ActivityUtils.getInstance().openPage(this, "Upgrade", bundle);
                        }
                    } else {
                        showUpgradeDialog("Message_Unlock_Feature_Upgrade");
                    }
                }
            } else {
                if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                    AnalyticsHelper.logEvent("Message_Unlock_Feature_Upgrade");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Message_Unlock_Feature_Upgrade");
                    UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                    if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        ActivityUtils.getInstance().openPage(this, "HalfPricePayment", bundle);
                    } else {
                        ActivityUtils.getInstance().openPage(this, "Upgrade", bundle);
                    }
                } else {
                    showUpgradeDialog("Message_Unlock_Feature_Upgrade");
                }
            }
            return false;
        }
    }

    /**
     * Same reply-or-gold gate as text messages; when it passes, the one-time photo tip may show
     * before the permission request.
     */
    public void sendImageByAlbumAndRequestPermission() {
        if (presenter.isCanReply() || App.getUser_2().isGolden()) {
            showSendImageTips(new Runnable() {
                @Override
                public void run() {
                    requestPermissionForAlbum();
                }
            });
        } else {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("Message_Image_Upgrade");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "Message_Image_Upgrade");
                UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    ActivityUtils.getInstance().openPage(this, "HalfPricePayment", bundle);
                } else {
                    ActivityUtils.getInstance().openPage(this, "Upgrade", bundle);
                }
            } else {
                showUpgradeDialog("Message_Image_Upgrade");
            }
        }
    }

    /**
     * API 33 and up asks for READ_MEDIA_IMAGES; older versions ask for external storage read and
     * write.
     */
    private void requestPermissionForAlbum() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        requestRunTimePermission(permissions, new BasePermissionListener(this) {
            @Override
            public void onGranted() {
                sendImageByAlbum();
            }

            @Override
            public void onGranted(List<String> grantedPermissionList) {
            }

            @Override
            public void onLessTarget() {
                sendImageByAlbum();
            }
        }, PermissionEnum.PHOTO);

    }

    /**
     * The lock page is turned off before leaving for the picker; onActivityResult and onResume
     * restore it.
     */
    private void sendImageByAlbum() {
        Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mIntent.setType("image/*");
        LifeCycleHandler.allowShowLockPage = false;
        isOpenImage = true;
        startActivityForResult(mIntent, IMAGE_STORE); // 打开系统相册
    }

    /**
     * Same gate as the album path, with its own analytics event name.
     */
    public void sendImageByCameraAndRequestPermission() {
        if (presenter.isCanReply() || App.getUser_2().isGolden()) {
            showSendImageTips(new Runnable() {
                @Override
                public void run() {
                    requestPermissionForCamera();
                }
            });
        } else {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("Message_Take photo_Upgrade");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "Message_Take photo_Upgrade");
                UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    ActivityUtils.getInstance().openPage(this, "HalfPricePayment", bundle);
                } else {
                    ActivityUtils.getInstance().openPage(this, "Upgrade", bundle);
                }
            } else {
                showUpgradeDialog("Message_Take photo_Upgrade");
            }
        }
    }

    /**
     * Hides the keyboard; when the cache returns "0" the action waits for OK on the photo tip,
     * otherwise it runs at once.
     */
    private void showSendImageTips(final Runnable runnable) {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        if ("0".equals(CacheUtils.getInstance().getAndSetSendPhoto())) {
            new CustomAlertDialog(mContext).builder()
                    .setMsg(R.string.Select_photo_tips)
                    .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runnable.run();
                        }
                    }).show();
        } else {
            runnable.run();
        }
    }

    /**
     * The camera permission is requested together with the image-read permission for the platform
     * version.
     */
    private void requestPermissionForCamera() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        requestRunTimePermission(permissions, new BasePermissionListener(this) {

            @Override
            public void onGranted() {
                sendImageByCamera();
            }

            @Override
            public void onGranted(List<String> grantedPermissionList) {
            }

            @Override
            public void onLessTarget() {
                sendImageByCamera();
            }

        }, PermissionEnum.CAMERA);
    }

    /**
     * Proceeds only when the device has some camera and a temp file can be made; otherwise nothing
     * happens. The camera writes to a FileProvider URI and gets read permission on it.
     */
    private void sendImageByCamera() {
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (mActivity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_ANY)) {
            File photoFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (photoFile != null) {
                fileUri = FileProviderUriUtil.getUriForFileWithIntent(getApplicationContext(), cameraintent, photoFile);
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                cameraintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                LifeCycleHandler.allowShowLockPage = false;
                isOpenImage = true;
                startActivityForResult(cameraintent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    /**
     * The show size grows to cover the sent row, and the scroll is posted so it runs after the
     * list has taken the new row.
     */
    @Override
    public void sendANewMessage() {
        mAdapter.setShowSize(mAdapter.getCount() + 1);
        mChatListView.post(new Runnable() {
            @Override
            public void run() {
                mChatListView.setSelection(mChatListView.getBottom());
            }
        });
    }

    /**
     * Picks one state in this order: system user leaves everything as is; no IM connection shows
     * the connecting banner; status "125" shows the disabled state; blocked shows the block
     * banner; then the upgrade tip; then the hidden-profile tip; else every tip is hidden and
     * input is shown. Example: a connected, unblocked, non-gold chat with upgrade tips enabled
     * ends in the upgrade branch with the input row visible.
     */
    public void showTips() {
        if (presenter.isSystemUser()) {
            return;
        }
        if (!IMManager.getInstance().isConnected()) {
            tvUpgrade.setVisibility(View.GONE);
            lnlTipsContainer.setVisibility(View.GONE);
            mTopReminder.setVisibility(View.VISIBLE);
            mTopReminder.setTheme(3);
            mTopReminder.show(mContext.getString(R.string.tips_connecting), false, true);
            // Two seconds later (2 * 1000 ms), a login restart is requested only if the connection
            // is still down.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!IMManager.getInstance().isConnected()) {
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());
                    }
                }
            }, 2 * 1000);
        } else if ("125".equals(presenter.getUserStatus())) {
            showUserDisable();
        } else if (presenter.isBlockByMe()) {
            showBlockTips();
        } else if (showUpgradeTips()) {
            mTopReminder.getContent().setVisibility(View.GONE);
            lnlTipsContainer.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if (isNeedshowProfileIsHideTips()) {
            showProfileIsHiddenTips();
        } else {
            mTopReminder.getContent().setVisibility(View.GONE);
            tvUpgrade.setVisibility(View.GONE);
            lnlTipsContainer.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        }
    }

    private void showIsHiddenByMeTip() {
    }

    private void showHiddenFromMeTip() {
        sendRoot.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);
        mTopReminder.show(ViewUtils.getString(R.string.tips_xmpp_error_2004));
    }

    /**
     * Hides tips and input and shows the removal text; for non-system users it hides the profile
     * and favorite items and shows the delete item, so the conversation can still be removed.
     */
    public void showUserDisable() {
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);
        mTopReminder.show(ViewUtils.getString(R.string.message_self_remove_member));
        sendRoot.setVisibility(View.GONE);

        if (mToolbar.getMenu() != null && !presenter.isSystemUser()) {
            MenuItem profileItem = mToolbar.getMenu().findItem(R.id.action_message_profile);
            if (profileItem != null) {
                profileItem.setVisible(false);
            }
            MenuItem favoriteItem = mToolbar.getMenu().findItem(R.id.action_message_favorite);
            if (favoriteItem != null) {
                favoriteItem.setVisible(false);
            }
            MenuItem favoritedItem = mToolbar.getMenu().findItem(R.id.action_message_favorited);
            if (favoritedItem != null) {
                favoritedItem.setVisible(false);
            }
            MenuItem deleteItem = mToolbar.getMenu().findItem(R.id.action_message_delete);
            if (deleteItem != null) {
                deleteItem.setVisible(true);
            }
        }
    }

    /**
     * Hides the upgrade and hidden-profile tips first, then returns early for system users.
     */
    public void showBlockTips() {
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);
        if (presenter.isSystemUser()) {
            return;
        }
        String blockedText = ViewUtils.getString(R.string.message_blocked_member, presenter.getChatUser().getUsername());
        SpannableString spannableText = new SpannableString(blockedText);
        mTopReminder.getContent().setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(spannableText)) {
            mTopReminder.getTextView().setText(spannableText);
            ScreenUtils.hideSoftKeyboardIfShow(this);
            // The link movement method makes spans in the text clickable; a transparent highlight
            // avoids a coloured flash on tap.
            mTopReminder.getTextView().setHighlightColor(Color.TRANSPARENT);
            mTopReminder.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            sendRoot.setVisibility(View.GONE);
        }
        mTopReminder.getIcon().setVisibility(View.GONE);
    }

    /**
     * Returns true when an upgrade tip is shown; when the presenter says no tip is needed, or both
     * users are gold, it returns false. Gold me with a non-gold user shows a non-clickable gold
     * tip. For a non-gold me: can reply shows the match-gold tip after a MATCH_SUCCESS last
     * message when the flag is set, else the standard can-reply tip; a last incoming wink from a
     * non-gold user shows the wink tip; anything else shows the generic text that onClick turns
     * into an upgrade.
     */
    public boolean showUpgradeTips() {
        if (presenter.isShowUpgradeTips()) {
            if (App.getUser_2().isGolden()) {
                if (presenter.isChatUserGold()) {
                    tvUpgrade.setVisibility(View.GONE);
                    return false;
                } else {
                    tvUpgrade.setVisibility(View.VISIBLE);
                    tvUpgrade.setText(ViewUtils.getString(R.string.chat_upgrade_tip_for_gold, presenter.getChatUser().getUsername()));
                    tvUpgrade.setClickable(false);
                }
            } else {
                Msg msg = presenter.getLastMsg();
                if (presenter.isCanReply()) {
                    if (ViewUtils.getBoolean(R.bool.standard_member_match_can_reply_gold_tips) && msg != null && MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())) {
                        tvUpgrade.setVisibility(View.VISIBLE);
                        tvUpgrade.setText(ViewUtils.getString(R.string.msg_standard_can_reply_match_gold, presenter.getChatUser().getUsername()));
                    } else {
                        tvUpgrade.setVisibility(View.VISIBLE);
                        tvUpgrade.setText(ViewUtils.getString(R.string.msg_standard_can_reply, presenter.getChatUser().getUsername()));
                    }
                } else if (!presenter.getChatUser().isGold() && !App.getUser_2().isGolden()
                        && msg != null && MsgType.TYPE.WINK.toString().equals(msg.getType()) && msg.getFromMe() == 0) {
                    tvUpgrade.setVisibility(View.VISIBLE);
                    tvUpgrade.setText(ViewUtils.getString(R.string.tips_chat_upgrade_wink_sos, presenter.getChatUser().getUsername()));
                } else {
                    tvUpgrade.setVisibility(View.VISIBLE);
                    tvUpgrade.setText(R.string.tips_chat_upgrade);
                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Shows only the hidden-profile container and keeps input open.
     */
    public void showProfileIsHiddenTips() {
        mTopReminder.getContent().setVisibility(View.GONE);
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.VISIBLE);
        sendRoot.setVisibility(View.VISIBLE);
    }

    public boolean isNeedshowProfileIsHideTips() {
        return LockSharedpreferences.getHideToAll(mContext) && !presenter.isSystemUser();
    }

    /**
     * The confirmation is delayed by 200 ms before it is shown.
     */
    @Override
    public void reportPhotoSuccess() {
        if (mActivity != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CustomAlertDialog(mActivity).builder()
                            .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                            .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }, 200); // 0.2秒后执行
        }
    }

    /**
     * count is the number the presenter reports after syncing, and the show size is raised to at
     * least that. After a pull-to-refresh the view keeps its place: with oldSize 16 and show size
     * 32, newCount is 16 and finalPos 15, so the last newly loaded row is at the top and the
     * previous first message sits just below it. Without a refresh the list jumps to the end.
     */
    @Override
    public void syncMessageSuccess(int count) {
        mChatListView.setEnabled(true);
        if (mAdapter.getShowSize() < count) {
            mAdapter.setShowSize(count);
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            notifyDataChange();
            mChatListView.clearFocus();
            int newCount = mAdapter.getShowSize() - oldSize;
            int finalPos = newCount;
            if (newCount > 0) {
                finalPos = newCount - 1;
            }
            // Smooth scroll over 100 ms, then setSelection at 110 ms pins the position after the
            // animation ends.
            mChatListView.smoothScrollToPositionFromTop(finalPos, 0, 100);
            final int finalPosItem = finalPos;
            mChatListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatListView.setSelection(finalPosItem);
                }
            }, 110);
        } else {
            notifyDataChange();
            mChatListView.setSelection(mChatListView.getBottom());
        }
    }

    @Override
    public void syncMessageFailure() {
        mChatListView.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        showTips();
    }

    @Override
    public void startProgress() {
        if (null == progressDialog) {
            progressDialog = new CustomProgressDialog(mContext);
        }
        progressDialog.show();
    }

    @Override
    public void endProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Switches the banner theme and reruns showTips, which replaces the connecting banner now that
     * IM is up.
     */
    @Override
    public void loginImSuccess() {
        if (mTopReminder == null) {
            return;
        }
        mTopReminder.setTheme(2);
        showTips();
    }

    /**
     * The loading dialog is made once and cancelled by both retract outcomes.
     */
    @Override
    public void retractMessageNeedASync() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        }
        loadingDialog.show();

    }

    @Override
    public void retractMessageSuccess() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        notifyDataChange();
    }

    @Override
    public void retractMessageFailure() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        showNetWorkTips();
        notifyDataChange();
    }

    @Override
    public void becomeGold() {
        showTips();
    }

    @Override
    public void favoriteChatUserSuccess() {
        Menu menu = mToolbar.getMenu();
        if (menu != null) {
            MenuItem favoritedItem = menu.findItem(R.id.action_message_favorited);
            if (favoritedItem != null) {
                favoritedItem.setVisible(true);
            }
            MenuItem favoriteItem = menu.findItem(R.id.action_message_favorite);
            if (favoriteItem != null) {
                favoriteItem.setVisible(false);
            }
        }
    }

    @Override
    public void favoriteChatUserFailure() {
        showNetWorkTips();
    }

    @Override
    public void unFavoriteChatUserSuccess() {
        Menu menu = mToolbar.getMenu();
        if (menu != null) {
            MenuItem favoritedItem = menu.findItem(R.id.action_message_favorited);
            if (favoritedItem != null) {
                favoritedItem.setVisible(false);
            }
            MenuItem favoriteItem = menu.findItem(R.id.action_message_favorite);
            if (favoriteItem != null) {
                favoriteItem.setVisible(true);
            }
        }
    }

    @Override
    public void unFavoriteChatUserFailure() {
        showNetWorkTips();
    }

    @Override
    public void sharePrivatePhotosSuccess() {
        progressDialog.dismiss();
        ToastUtils.textToastOnce(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
    }

    @Override
    public void unSharePrivatePhotosSuccess() {
        progressDialog.dismiss();
        ToastUtils.textToastOnce(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
    }

    @Override
    public void deleteConversationSuccess() {

    }

    @Override
    public void deleteConversationFailure() {

    }

    @Override
    public void blockUserSuccess() {
        showTips();
    }

    @Override
    public void unBlockUserSuccess() {
        showTips();
    }

    /**
     * Every list refresh also reruns showTips, since the last message decides which upgrade tip
     * applies.
     */
    private void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
        showTips();
    }

    /**
     * A null URI does nothing. The from value "100" or "200" marks camera or album, and the
     * preview returns path, height and width under IMAGE_PREVIEW.
     */
    private void viewFullImage(String uri, String from) {
        if (uri == null) return;
        Intent it = new Intent(this, ImagePreviewActivity.class);
        it.putExtra("path", uri);
        it.putExtra("from", from);
        startActivityForResult(it, IMAGE_PREVIEW);
    }

    /**
     * @param requestCode the integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode  the integer result code returned by the child activity through its setResult().
     * @param intent      an Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Set on every result, whatever the request.
        isShowKeyboard = false;
        // back from the picker or camera: onResume turns the lock page on again
        isOpenImage = false;
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (fileUri != null) {
                    // On API 29 and up the content URI is passed as text; below it the plain file
                    // path is passed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        viewFullImage(fileUri.toString(), "100");
                    } else {
                        viewFullImage(mCurrentPhotoPath, "100");
                    }
                }
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == RESULT_OK) {
                // A picker that returns no URI sends nothing.
                if (intent != null && intent.getData() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        viewFullImage(intent.getData().toString(), "200");
                    } else {
                        viewFullImage(FileUtil.getFilePath(mActivity, intent.getData()), "200");
                    }
                }
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                // The preview result must carry a path; height and width default to 0 when absent.
                String path = intent.getStringExtra("path");
                int height = intent.getIntExtra("height", 0);
                int width = intent.getIntExtra("width", 0);
                File fileToChat = new File(path);

                // Sends only an existing, non-empty file of at most 10 * 1024 * 1024 = 10,485,760
                // bytes; an 11 MB file gets the too-large toast.
                if (!fileToChat.exists() || fileToChat.length() <= 0) {
                    ToastUtils.textToast(R.string.chat_file_not_exist);
                    return;
                } else if (fileToChat.length() > 10 * 1024 * 1024) {
                    ToastUtils.textToast(R.string.chat_file_too_large);
                    return;
                } else {
                    presenter.sendPhoto(mActivity, path, height, width);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message, menu);
        return true;
    }

    /**
     * System users lose profile, delete and favorite; for others the profile item is shown, delete
     * is hidden and the favorite icons are set by activeFavoriteMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (presenter.isSystemUser()) {
            menu.findItem(R.id.action_message_profile).setVisible(false);
            menu.findItem(R.id.action_message_delete).setVisible(false);
            menu.findItem(R.id.action_message_favorite).setVisible(false);
        } else {
            menu.findItem(R.id.action_message_profile).setVisible(true);
            menu.findItem(R.id.action_message_delete).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard before any menu action.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        int id = item.getItemId();

        if (id == android.R.id.home) {
            back();
        } else if (id == R.id.action_message_delete) {
            //该用户已删除,不能再发消息给他
            presenter.deleteConversion();
            // Deleting goes through back(), so the draft is stored before closing.
            back();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text enables the button briefly, but afterTextChanged then clears it,
        // which disables it again.
        if (!TextUtils.isEmpty(s)) {
            sendBtn.setEnabled(true);
        } else {
            sendBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // All-whitespace text is cleared. When the last character is a newline and the text holds
        // three newlines in a row anywhere, the last character is cut. Example: "hi\n\n\n" becomes
        // "hi\n\n", and "a\n\n\nb\n" becomes "a\n\n\nb".
        if (s.length() > 0) {
            String lastLetter = "" + s.charAt(s.length() - 1);
            if (TextUtils.isEmpty(s.toString().trim())) {
                inputEditText.setText("");
            } else if ("\n".equals(lastLetter)) {
                if (s.toString().contains("\n\n\n")) {
                    // The watcher is removed before setText so the change does not re-enter this
                    // method; cutN adds it back.
                    inputEditText.removeTextChangedListener(this);
                    cutN(inputEditText, s.toString());
                }
            }
        }
    }

    /**
     * Sets the text without its last character, moves the cursor to the end and re-attaches the
     * watcher.
     */
    private void cutN(EditText editText, String result) {
        if (editText != null) {
            // 删掉字符串的最后一个字符,并把光标移到末尾
            editText.setText(result.substring(0, result.length() - 1));
            if (result.length() > 0 && result.length() - 1 <= editText.getText().length()) {
                editText.setSelection(result.length() - 1);
            }
            editText.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Stores the draft before anything else, so it can be restored in initImUserSuccess; both
     * branches then close and finish.
     */
    public void back() {
        presenter.storeDraft(inputEditText.getText().toString());
        if (!TextUtils.isEmpty(openFrom) && openFrom.equals("notification")) {
            Bundle data = new Bundle();
            data.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
            // Passed to the Main page with the MESSAGE tab as target.
            data.putBoolean("is_ignore_profile_hidden", true);
            openPage("Main", data);
            close();
            finish();
        } else {
            close();
            finish();
        }
    }

    private void showNetWorkTips() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        close();
    }

    /**
     * True only while the profile opened from the more menu is on top; reset in onResume.
     */
    private boolean isOpenUserProfile;

    /**
     * Detaches the watcher and shuts the presenter unless the profile screen was opened from here.
     */
    private void close() {
        inputEditText.removeTextChangedListener(this);
        if (!isOpenUserProfile) {
            presenter.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Runs on the main thread; the count shows on the badge at the next scroll callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageChat(NewMessageCurrentEvent event) {
        newMessageCount++;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSendSuccessfullEvent(MessageSendSuccessfulEvent messageSendSuccessfulEvent) {
        // Builds a rate prompt after a sent message. When rate_us_control_by_server is set,
        // rate_style 0 shows nothing, 1 uses the first text set and any other value the second;
        // otherwise the follow texts are used. Mutual follows may be asked whenever isCanRate
        // allows; other users only when the guest flag is 1 and app_pop_rate_when_free_message is
        // set. A rate_style of 3 skips the dialog and starts the Play in-app review.
        if (mActivity != null) {

            if (messageSendSuccessfulEvent == null) {
                return;
            }
            isFollowEachOther = mActivity.getIntent().getBooleanExtra("follows_each_other", false);
            ACache aCache = ACache.get(mContext, App.getUser_2().getUsr_id());
            aCache.getAsString(ACacheKeyConfig.CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FOLLOWS);
            aCache.getAsString(ACacheKeyConfig.CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FREE);
            final MessageRateUsDialog rateUsDialog = new MessageRateUsDialog(mContext);
            if (ViewUtils.getBoolean(R.bool.app_pop_rate_show_image_title)) {
                rateUsDialog.displayImgTitle(-1);
            }

            int rate_style = App.getUser_2().getComplete_profile_info().getRate_style();
            if (ViewUtils.getBoolean(R.bool.rate_us_control_by_server)) {
                if (rate_style == 0) {
                    return;
                } else if (rate_style == 1) {
                    rateUsDialog.setMessage(R.string.rate_us_tip_one)
                            .setRateTitle(ViewUtils.getString(R.string.rate_us_title_one))
                            .setRateButton(R.string.label_do_like)
                            .setNoButton(R.string.label_do_not_like)
                            .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
                } else {
                    rateUsDialog.setMessage(R.string.rate_us_tip_two)
                            .setRateTitle(ViewUtils.getString(R.string.rate_us_title_two))
                            .setRateButton(R.string.label_give_it_five)
                            .setNoButton(R.string.label_not_satisfied)
                            .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
                }
            } else {
                rateUsDialog.setMessage(R.string.label_follows_rate_msg)
                        .setRateButton(R.string.btn_follows_rate)
                        .setNoButton(R.string.btn_follows_rate_no);
            }

            rateUsDialog.setOnRateBtnClickListener(new MessageRateUsDialog.OnRateBtnClickListener() {
                @Override
                public void onRateBtnClick() {
                    // 应用内评价
                    ReviewManager manager = ReviewManagerFactory.create(mActivity);
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                        @Override
                        public void onComplete(@NonNull Task<ReviewInfo> request) {
                            if (request.isSuccessful()) {
                                // We can get the ReviewInfo object
                                ReviewInfo reviewInfo = request.getResult();
                                Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                    }
                                });
                            }
                        }
                    });
                }
            });

            if (isFollowEachOther) {
                if (isCanRate()) {
                    if (rate_style == 3) {
                        showReviewInApp();
                    } else {
                        // The negative cache key tells the dialog which flag to store when the
                        // user declines.
                        rateUsDialog
                                .setNegativeCacheKey(ACacheKeyConfig.CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FOLLOWS)
                                .show();
                    }
                }
            } else {
                if (App.getUser_2().getIsGuest() == 1 && ViewUtils.getBoolean(R.bool.app_pop_rate_when_free_message)) {
                    if (isCanRate()) {
                        if (rate_style == 3) {
                            showReviewInApp();
                        } else {
                            rateUsDialog
                                    .setNegativeCacheKey(ACacheKeyConfig.CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FREE)
                                    .show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests review info and launches the flow. A flow that completes successfully stores
     * STATUS_HAVE_RATE; a failed flow or failed request stores STATUS_LATER.
     */
    private void showReviewInApp() {
        ReviewManager manager = ReviewManagerFactory.create(mActivity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> request) {
                if (request.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = request.getResult();
                    Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                RateUsStatusStore.store(mContext, RateUsStatusStore.STATUS_HAVE_RATE);
                            } else {
                                RateUsStatusStore.store(mContext, RateUsStatusStore.STATUS_LATER);
                            }
                        }
                    });
                } else {
                    RateUsStatusStore.store(mContext, RateUsStatusStore.STATUS_LATER);
                }
            }
        });
    }

    /**
     * No stored status allows a prompt; STATUS_LATER allows one unless
     * RateUsTimeStore.hasShowToday is true; STATUS_NO allows one unless hasShowOneWeek is true;
     * any other status blocks it.
     */
    private boolean isCanRate() {
        String currentStatus = RateUsStatusStore.fetch(mActivity);
        if (TextUtils.isEmpty(currentStatus)) {
            return true;
        } else if (currentStatus.equals(RateUsStatusStore.STATUS_LATER)) {
            if (!RateUsTimeStore.hasShowToday(mActivity)) {
                return true;
            } else {
                return false;
            }
        } else if (currentStatus.equals(RateUsStatusStore.STATUS_NO)) {
            if (!RateUsTimeStore.hasShowOneWeek(mActivity)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
