/*
 * Shows another user's profile. It reads a UserProfileItemBean from the intent extras and fetches
 * the full UserProfileBean by its user id. It then fills the header, the public and private photo
 * tabs, the bio fields, the looking-for fields, the follow state and the block tip. The overflow
 * menu offers sharing or unsharing my private photos, blocking or unblocking, and reporting. The
 * follow button adds or removes a favorite and may open a rating prompt. Each action updates both
 * beans and posts events to subscribers. onDestroy cancels the five stored calls, and isFinished
 * stops a delayed dialog after destruction.
 */
package com.norrovel.dating.basic.profile.activity.libra;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.libra.PrivatePhotoFragmentLibra;
import com.norrovel.dating.basic.profile.fragment.libra.PublicPhotoFragmentLibra;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.cache.FollowUserRateStore;
import com.norrovel.dating.lib.cache.RateUsStatusStore;
import com.norrovel.dating.lib.cache.RateUsTimeStore;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.FollowsEachOtherDialog;
import com.norrovel.dating.lib.dialog.MessageRateUsDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditLayout;
import com.norrovel.dating.lib.widget.MyProfileBasicInfoLayout;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile_libra")
public class UserProfileActivityLibra extends ToolbarActivity {

    private static final String TAG = "UserProfileActivityLibra";
    /**
     * Reassigned on every requestUserProfile call, including retries from the network error view;
     * only the latest call is kept for cancelling in onDestroy.
     */
    private Call<UserProfileBean> mUserProfileBeanCall;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private ImageView imgChat;
    @BindViewById
    private ImageView imgFollowing;
    /**
     * Copied from the intent's item bean in initArguments; when it is null or empty,
     * requestUserProfile returns at once and no profile is ever fetched.
     */
    public String userId;
    /**
     * Null until the first successful fetch; showReportDialog, isBlocked and the status writes use
     * it, and isBlocked treats null as blocked.
     */
    private UserProfileBean userProfileBean;
    /**
     * Bean passed in through the intent; this screen updates its blocked, favorite and
     * mutually_like values and sends it in FavoriteEvent and UserProfileItemBeanEvent.
     */
    protected UserProfileItemBean userProfileItemBean;

    @BindViewById
    private TextView tvUserName, tvUserRegion;
    /**
     * Badges shown or hidden by initUserAndRegion from the guest flag and the photo verify flag.
     */
    @BindViewById
    private ImageView ivGold, ivVerify;


    /**
     * Each of these calls is kept only so that onDestroy can cancel it; a new request overwrites
     * the field.
     */
    private Call<BaseBean> mRemoveFavorCall;
    private Call<FaveResultBean> mAddFavorCall;
    private Call<BaseBean> mOpenPrivateAlbumCall;
    /**
     * This is the call unSharePrivatePhoto issues, which the success handler treats as stopping
     * the share.
     */
    private Call<ResultBean> mApprovePrivateAlbumRequest;

    /**
     * String ids for the two tabs, index 0 for public and 1 for private, in the same order
     * initPhotoViewPager adds the fragments.
     */
    private int[] tabNames = {R.string.public_photos, R.string.private_photos};
    @BindViewById
    private FixedIndicatorView mIndicatorView;
    private IndicatorViewPager mIndicatorViewPager;
    /**
     * initPhotoViewPager appends the public and then the private fragment and reads them back at
     * indexes 0 and 1.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>(2);
    @BindViewById(id = "vp_photo")
    private ViewPager mPhotoViewPager;

    /**
     * Text shown in the custom state of mProgressCombineView; requestProfileError sets it for the
     * deleted and pending error codes.
     */
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    /**
     * Container handed to ProfileBlockTip; showBlockOrBottom toggles its visibility and attaches
     * the tip view into it.
     */
    @BindViewById
    private RelativeLayout rlBlockTip;
    /**
     * Each layout shows one profile attribute; the show*Content methods fill each one with either
     * its lookup text or a placeholder.
     */
    @BindViewById
    private BeautyEditLayout betPositiverFor, betHeight, betEthnicity, betDrinking, betSmoking,
            betLivingWith, betHobbies, betLookingForGender, betLookingForAgeRange;
    @BindViewById(id = "mySelfSummary")
    private MyProfileBasicInfoLayout mSelfSummary;
    /**
     * Instance from getInstance; the show*Content methods write each field's selected value on it
     * before reading display text from it.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Loaded from the same string resource as dataDefaultStr in initUI; placeholderStr is the text
     * displayed, and dataDefaultStr is what lookup results are compared against.
     */
    private String placeholderStr;
    private String dataDefaultStr;
    private List<SubTabBean> subTabList;
    private ThemeIndicatorAdapter photoPageAdapter;
    /**
     * Zero until showLookForAgeRangeContent parses both bounds; if either bound is empty the
     * previous values stay, so a first load shows "0-0".
     */
    private int mMinAge;
    private int mMaxAge;

    /**
     * Set in onDestroy and read by onReportSuccessEvent so that no report dialog is scheduled once
     * the screen is gone.
     */
    private boolean isFinished;

    /**
     * Set by the fetch error handler when errcode is "125", and checked again in
     * requestProfileError before the deleted-profile text is shown.
     */
    protected boolean isProfileDelete = false;
    ProfileBlockTip blockTipLego;
    /**
     * Rebuilt on every showReportDialog call; the item click handler looks up the tapped label by
     * index here and matches it against the same string resources.
     */
    private List<String> reportTypeList = new ArrayList<>();

    private Call<BaseBean> callUnblock;

    /**
     * Called by ProfileBlockTip when a block or unblock changes; it forwards to updateBlockStatus
     * so both beans and the tip container stay in step.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            updateBlockStatus(isBlock);
        }
    };

    /**
     * Set by openLoadingDialog and cleared by closeLoadingDialog once the showing dialog is
     * cancelled.
     */
    private CustomProgressDialog mLoadingDialog = null;

    @Override
    protected void getExtraData() {
        // Reads the intent data before the toolbar and UI setup, both of which read
        // userProfileItemBean.
        initArguments();
    }

    // 获取传入的用户数据
    protected void initArguments() {
        Bundle bundle = getIntent().getExtras();
        // With no extras both userProfileItemBean and userId stay null.
        if (bundle == null) {
            return;
        }
        // The extra is stored under the key "user_profile" as a Serializable.
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        if (userProfileItemBean != null) {
            // The bean is broadcast to subscribers of UserProfileItemBeanEvent as soon as it is
            // read, before any view setup.
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
            userId = userProfileItemBean.getUsr_id();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in initUI, then flags the screen finished and cancels
        // every stored request that has been started.
        EventUtils.unregisterEventBus(this);
        isFinished = true;
        if (mUserProfileBeanCall != null) {
            mUserProfileBeanCall.cancel();
        }
        if (mRemoveFavorCall != null) {
            mRemoveFavorCall.cancel();
        }
        if (mAddFavorCall != null) {
            mAddFavorCall.cancel();
        }
        if (mOpenPrivateAlbumCall != null) {
            mOpenPrivateAlbumCall.cancel();
        }
        if (mApprovePrivateAlbumRequest != null) {
            mApprovePrivateAlbumRequest.cancel();
        }
    }

    @Override
    protected void initTopBar() {
        // Tints the toolbar's first child's navigation icon with the disabled colour on
        // ACTION_DOWN and restores the nav colour on ACTION_UP. Returning false leaves the touch
        // to the view's own handling, so the tap still acts as a click.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ViewUtils.getColor(R.color.text_theme_disable),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ViewUtils.getColor(R.color.color_nav_activity),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // Needs userProfileItemBean from initArguments; the title is the username from the intent
        // bean, not from the fetched profile.
        setCenterTitle(userProfileItemBean.getUsername());
    }

    @Override
    protected void initUI() {
        // Registers for @Subscribe methods such as onReportSuccessEvent; onDestroy undoes this.
        EventUtils.registerEventBus(this);
        placeholderStr = ViewUtils.getString(R.string.mustache_data_default_value);
        dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        // The block tip is built from the intent bean and the rlBlockTip container, and its
        // listener routes changes back to updateBlockStatus.
        blockTipLego = ProfileBlockTip.getInstance(mContext,
                userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);
        // Living-with content may list several values joined by ";", so the field is allowed to
        // wrap.
        betLivingWith.setSingleLine(false);
        if (betLookingForGender != null) {
            betLookingForGender.setTvContentGravity();
        }

        // The fetch starts last so the views and block tip that its success handler fills are
        // already set up.
        requestUserProfile();
    }

    /**
     * Mirrors the block flag in both beans, as the string "1" or "0" in the fetched status and as
     * a boolean in the item bean. The fetched bean may still be null if the block changes before
     * loading ends, and then only the item bean is updated.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        showBlockOrBottom(isBlock);
    }

    private void showBlockOrBottom(boolean isBlocked) {
        if (isBlocked) {
            // The show is posted to the current thread's looper so it runs after the current work.
            // The parent check keeps addBlockTip from adding a view that is already attached,
            // which Android rejects with IllegalStateException.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rlBlockTip.setVisibility(View.VISIBLE);
                    if (blockTipLego != null
                            && blockTipLego.getBlockTip() != null
                            && blockTipLego.getBlockTip().getParent() == null) {
                        blockTipLego.addBlockTip();
                    }
                }
            });
        } else {
            // Unblocking only hides the container; any attached tip view stays in place.
            rlBlockTip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_libra, menu);
        // The action view of action_more_libra opens the report/block sheet; showReportDialog
        // itself returns early until the profile has loaded.
        View actionView = MenuItemCompat.getActionView(menu.findItem(R.id.action_more_libra));
        if (actionView != null) {
            if (userProfileBean == null) {
                actionView.setClickable(false);
            } else {
                actionView.setClickable(true);
            }
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReportDialog();
                }
            });
        }
        return true;
    }

    /**
     * Builds the action sheet in this order: share or unshare (optional), then block or unblock,
     * then report. For example, if my profile has three private pictures and the status says
     * block_by_user "0", isBlocked "0" and user_can_access_my_private_ablum "0", the items are
     * Share, Block and Report.
     */
    private void showReportDialog() {
        if (userProfileBean == null) {
            return;
        }
        reportTypeList.clear();

        boolean canShareToUser = false;
        // The profile from getUser_2().getComplete_profile_info(); sharing is offered only if it
        // has at least one private picture.
        UserProfileBean self = getUser_2().getComplete_profile_info();
        if (self != null) {
            LinkedList<PictureBean> private_pictures = self.getPrivate_pictures();
            if (private_pictures != null
                    && private_pictures.size() > 0) {
                canShareToUser = true;
            }
        }
        // Sharing also requires that block_by_user is not "1" and isBlocked is exactly "0"; a null
        // isBlocked hides the share item.
        if (canShareToUser && userProfileBean != null
                && userProfileBean.getStatus() != null
                && !"1".equals(userProfileBean.getStatus().getBlock_by_user())
                && "0".equals(userProfileBean.getStatus().getIsBlocked())) {
            // 用户是否授予了user查看其隐私相册
            if ("0".equals(userProfileBean.getStatus().getUser_can_access_my_private_ablum())) {
                reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }
        }
        // Any isBlocked value other than "1", including null, gives the Block label.
        reportTypeList.add(ViewUtils.getString(!"1".equals(userProfileBean.getStatus().getIsBlocked()) ?
                R.string.BLOCK_USER : R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

        new ActionSheetDialog(mContext).
                setCancelableOnTouchMenuOutside(true).
                setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel)).
                setNeedTitle(false).
                addItems(reportTypeList.toArray(new String[0])).
                setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Drops taps that isFastClick reports as too close to the previous one.
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        // Labels are matched as text, so each branch below fires only when the
                        // tapped label equals that resource string.
                        String selectedType = reportTypeList.get(which);
                        if (selectedType.equals(ViewUtils.getString(R.string.share_private_photos)) ||
                                selectedType.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                            shareOrUnsharePhoto();
                        }
                        if (selectedType.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                            // While Utils.isReportingConcern is true, choosing Report does
                            // nothing.
                            if (Utils.isReportingConcern) return;
                            openReport();
                        }

                        if (selectedType.equals(ViewUtils.getString(R.string.BLOCK_USER)) ||
                                selectedType.equals(ViewUtils.getString(R.string.Unblock_user))) {
                            // Whether to block or unblock is decided from the item bean's flag,
                            // while the label came from the fetched status; updateBlockStatus
                            // keeps the two in step.
                            if (!userProfileItemBean.isBlocked()) {
                                if (blockTipLego != null) {
                                    blockTipLego.blockUser(userProfileBean);
                                }
                            } else {
                                if (blockTipLego != null) {
                                    blockTipLego.unBlock(userProfileBean);
                                }
                            }
                        }
                    }
                }).
                showMenu();
    }

    /**
     * 打开举报页面
     */
    private void openReport() {
        // Starts ReportActivity with the reported user's id from the fetched account, the
        // reportOption titles and the type "profile".
        String[] titleArray = ViewUtils.getStringArray(R.array.reportOption);
        Intent intent = new Intent(mActivity, ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
        bundle.putStringArray("reportList", titleArray);
        bundle.putString("reportType", "profile");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Runs on the main thread. A 200 ms delayed post shows the confirmation dialog, and nothing is
     * scheduled once isFinished is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSuccessEvent(ReportSuccessEvent event) {
        if (event != null) {
            if (isFinished) {
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showReportSuccessDialog();
                }
            }, 200);
        }
    }

    private void showReportSuccessDialog() {
        // The OK handler is empty, so the dialog only shows the Reported_common_words title.
        new CustomAlertDialog(mActivity).builder().setCanceledOnTouchOutside(true)
                .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    private void shareOrUnsharePhoto() {
        // "0" means the other user cannot see my private album, so sharing is offered; any other
        // value leads to unsharing with isBlock false.
        boolean isAccess = userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0") ? false : true;
        if (!isAccess) {
            // skipDirectShare is true when the direct share must be skipped. When hidden to all, nothing
            // is shared at all. When shown to favorites only and this user is not a favorite,
            // sharing waits for the open-profile dialog's runnable. Otherwise sharing starts at
            // once.
            boolean skipDirectShare = false;
            // 是否隐身状态
            if (LockSharedpreferences.getHideToAll(mContext)) {
                skipDirectShare = true;
            } else {
                if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    boolean isFavorite = false;
                    if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite()) &&
                            userProfileBean.getStatus().getIsFavorite().equals("1")) {
                        isFavorite = true;
                    }
                    if (!isFavorite) {
                        skipDirectShare = true;
                        String content = ViewUtils.getString(R.string.open_profile_to_use_feature);
                        showOpenProfile(content, new Runnable() {
                            @Override
                            public void run() {
                                sharePrivatePhoto();
                            }
                        });
                    }
                }
            }
            if (!skipDirectShare) {
                sharePrivatePhoto();
            }
        } else {
            unSharePrivatePhoto(false);
        }
    }

    private void showOpenProfile(String content, Runnable runnable) {
        // The runnable is handed to the open-profile dialog from CustomAlertDialogUtil, and
        // content becomes its message.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    /**
     * 停止分享隐私相册
     *
     * @param isBlock
     */
    private void unSharePrivatePhoto(final boolean isBlock) {
        // Opens the loading dialog before the request; onFinish closes it. On success the status
        // is set to "0", so the next menu shows Share again. Then a RefuseApproveEvent with value
        // 0 is posted, carrying isBlock. onError does nothing beyond the loading dialog closing in
        // onFinish.
        openLoadingDialog();
        mApprovePrivateAlbumRequest = RestClient.approvePrivateAlbumRequest(userId);
        mApprovePrivateAlbumRequest.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent event = new RefuseApproveEvent(0);
                event.setBlock(isBlock);
                EventUtils.post(event);
            }

            @Override
            public void onError(BaseBean baseBean) {

            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    /**
     * 分享隐私相册
     */
    private void sharePrivatePhoto() {
        // Mirrors unSharePrivatePhoto: on success it marks access as "1" and posts
        // RefuseApproveEvent with value 1. When a MessageManager is available it also sends a
        // share message, whose body is formatted with userProfileItemBean's username. Failures
        // show the network tip, and onFinish closes the loading dialog.
        openLoadingDialog();
        mOpenPrivateAlbumCall = RestClient.openPrivateAlbumToUser(userId);
        mOpenPrivateAlbumCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                // 标记对方可查看隐私相册
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                // 更新页面
                RefuseApproveEvent event = new RefuseApproveEvent(1);
                EventUtils.post(event);
                // 发送分享隐私相册消息
                MessageManager messageManager = Utils.getMessageManager();
                if (null != messageManager) {
                    messageManager.sendShareMessage(userProfileItemBean,
                            ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
                }
            }

            @Override
            public void onError(BaseBean baseBean) {

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Shows the loading state, then on success stores the profile, copies mutually_like into the
     * item bean, switches to content and fills the page. If the context is gone or the body is
     * null, the loading state stays. Errors go to requestProfileError and transport failures show
     * a retry view.
     */
    private void requestUserProfile() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        mProgressCombineView.showLoading();
        mUserProfileBeanCall = RestClient.getUserProfile(userId);
        mUserProfileBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                if (mContext == null) {
                    return;
                }
                if (userProfileBean == null) {
                    return;
                }
                // The callback parameter shadows the field, so the field is reached through the
                // outer-class reference.
                UserProfileActivityLibra.this.userProfileBean = userProfileBean;
                // mutually_like arrives as a string and is parsed with Integer.parseInt, so a
                // non-empty value must be a decimal integer.
                if (!TextUtils.isEmpty(userProfileBean.getStatus().getMutually_like())) {
                    UserProfileActivityLibra.this.userProfileItemBean.
                            setMutually_like(Integer.parseInt(userProfileBean.getStatus().getMutually_like()));
                }
                mProgressCombineView.showContent();
                showUserInfo();
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Marks the profile deleted before requestProfileError runs, since that method
                // shows the deleted text only when this flag is set.
                if ("125".equals(baseBean.getErrcode())) {
                    isProfileDelete = true;
                }

                requestProfileError(baseBean.getErrcode(), baseBean);
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry runs the whole request again, which shows loading and replaces
                        // mUserProfileBeanCall.
                        requestUserProfile();
                    }
                });
            }
        });
    }

    private void showUserInfo() {
        // Fills the page from userProfileBean; the block tip is shown last from the status
        // isBlocked flag, where exactly "1" counts as blocked.
        initPhotoViewPager();
        initUserAndRegion();
        initAboutMe();
        initMyBio();
        initLookingFor();
        showFavorite();
        showBlockOrBottom("1".equals(userProfileBean.getStatus().getIsBlocked()));
    }

    private void initAboutMe() {
        String aboutMe = userProfileBean.getAbout().getAbout_me();
        // Shows the about-me text as read-only with no divider.
        mSelfSummary.setTvEdit(false);
        mSelfSummary.setTvContent(aboutMe);
        mSelfSummary.setDividerVisibility(false);
    }

    private void initLookingFor() {
        showLookForGenderContent();
        showLookForAgeRangeContent();
    }

    private void initMyBio() {
        showLivingWithContent();
        showPositiverForContent();
        showHeightContent();
        showEthnicityContent();
        showSmokingContent();
        showMyHobbiesContent();

        showDrinkingContent();
    }

    /**
     * Builds the header as "name, age" and appends ", gender" only when the gender lookup gives a
     * non-empty text. For example, username "Sam", age "29" and an empty lookup give "Sam, 29".
     */
    private void initUserAndRegion() {

        UserProfileAccountBean account = userProfileBean.getAccount();
        if (account != null) {
            // Maps the account's own gender through the gender lookup, with "" as the fallback
            // when there is no match.
            String seekingGender = mMustacheManager.getGender().
                    getSourceData(account.getGender(),
                            "");
            StringBuilder sb = new StringBuilder();
            String userName = account.getUsername();
            String userAge = account.getAge();
            sb.append(userName).append(", ")
                    .append(userAge);
            if (!TextUtils.isEmpty(seekingGender)) {
                sb.append(", ").append(seekingGender);
            }
            tvUserName.setText(sb.toString());

            // The region text comes from StringUtils.getAddressString with country, state and
            // city.
            String userRegion = StringUtils.getAddressString(
                    account.getCountry_name(),
                    account.getState_name(), account.getCity());
            tvUserRegion.setText(userRegion);
        }
        UserProfileStatusBean status = userProfileBean.getStatus();
        if (status != null) {
            // The gold badge shows only when isGuest is exactly "0"; with a null status the badge
            // keeps its layout visibility.
            if (TextUtils.equals("0", status.getIsGuest())) {
                ivGold.setVisibility(View.VISIBLE);
            } else {
                ivGold.setVisibility(View.GONE);
            }
        }

        VerifyStatus verifyStatus = userProfileBean.getVerify_status();
        // The verify badge needs photo_verify "1"; a missing verify status hides it.
        if (verifyStatus != null && "1".equals(verifyStatus.getPhoto_verify())) {
            ivVerify.setVisibility(View.VISIBLE);
        } else {
            ivVerify.setVisibility(View.GONE);
        }
    }

    private void requestProfileError(String errcode, BaseBean bean) {
        // Always switches to the custom state. For "125" with isProfileDelete set, it shows the
        // deleted text and sets the title to Oops. For "137" it shows the pending text. For any
        // other code, mEmptyContent keeps its current text.
        mProgressCombineView.showCustom();
        if ("125".equals(errcode)) {
            if (isProfileDelete) {
                mEmptyContent.setText(R.string.profile_delete_tips);
                ((ToolbarActivity) mActivity).setCenterTitle(R.string.Oops);
            }
        } else if ("121".equals(errcode)) {
            if (bean != null) {
                UserProfileBean requestLocationBean = (UserProfileBean) bean;
            }
        } else if ("137".equals(errcode)) {
            mEmptyContent.setText(R.string.profile_pending_tips);
        }
    }

    /**
     * Both tab fragments are built from the same fetched bean. The scroll bar uses the text_theme
     * colour and is 1.5 dp thick, converted to pixels.
     */
    private void initPhotoViewPager() {

        PublicPhotoFragmentLibra publicPhotoFragment = PublicPhotoFragmentLibra.newInstance(userProfileBean);
        PrivatePhotoFragmentLibra privatePhotoFragment = PrivatePhotoFragmentLibra.newInstance(userProfileBean);

        mFragmentsList.add(publicPhotoFragment);
        mFragmentsList.add(privatePhotoFragment);

        ColorBar colorScrollBar = new ColorBar(mContext,
                ViewUtils.getColor(R.color.text_theme), ScreenUtils.dip2px(mContext, 1.5f));
        mIndicatorView.setScrollBar(colorScrollBar);

        subTabList = new ArrayList<>();
        subTabList.add(new SubTabBean(tabNames[0], mFragmentsList.get(0)));
        subTabList.add(new SubTabBean(tabNames[1], mFragmentsList.get(1)));

        photoPageAdapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mPhotoViewPager);
        // A limit of 2 keeps both tab pages alive when switching between them.
        mIndicatorViewPager.setPageOffscreenLimit(2);
        mIndicatorViewPager.setAdapter(photoPageAdapter);

        // On a page change, the previous tab's title gets the primary text colour and the current
        // one gets the theme colour; the soft keyboard is also hidden.
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                View preView = null;
                View currentView = null;
                Indicator indicatorView = mIndicatorViewPager.getIndicatorView();
                if (indicatorView != null) {
                    if (indicatorView.getItemView(preItem) != null) {
                        preView = indicatorView.getItemView(preItem);
                    }

                    if (indicatorView.getItemView(currentItem) != null) {
                        currentView = indicatorView.getItemView(currentItem);
                    }

                }
                if (preView != null) {
                    TextView indicatorTitle = ViewUtils.findViewById(preView, R.id.tvSubTab);
                    indicatorTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                }
                if (currentView != null) {
                    TextView indicatorTitle = ViewUtils.findViewById(currentView, R.id.tvSubTab);
                    indicatorTitle.setTextColor(ViewUtils.getColor(R.color.text_theme));
                }
                ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            }
        });

        // Starts on the public tab, index 0, before the adapter is told its data changed.
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);

        mIndicatorViewPager.setCurrentItem(0, true);
        ViewUtils.setTabText(mIndicatorViewPager, 0, "1");

        mIndicatorViewPager.notifyDataSetChanged();

    }

    /**
     * Reads the about bean's disability value. When it is empty, or when the looked-up text is
     * empty or equals the default, the Edit label is shown. Otherwise the stored number is
     * expanded by getAllMustacheDataSingleLine into one ";" joined line and passed through
     * StringUtils.liveWithNoParenthese.
     */
    private void showLivingWithContent() {
        String emptyStr = ViewUtils.getString(R.string.mustache_data_default_value);
        // 新增编辑
        String editStr = ViewUtils.getString(R.string.label_edit);
        mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();
        if (TextUtils.isEmpty(mMustacheManager.getDisability().selected)) {
            betLivingWith.showContent(editStr, true);
        } else {
            // The selected value must be a decimal string here; Long.parseLong throws
            // NumberFormatException otherwise.
            String stringField = mMustacheManager.getDisability().getAllMustacheDataSingleLine(
                    Long.parseLong(mMustacheManager.getDisability().selected),
                    ";",
                    ViewUtils.getString(R.string.browse_default_living_with_value));
            stringField = StringUtils.liveWithNoParenthese(stringField);
            if (TextUtils.isEmpty(stringField) || stringField.equals(emptyStr)) {
                betLivingWith.showContent(editStr, true);
            } else {
                betLivingWith.showContent(stringField, true);
            }
        }


    }

    private void showPositiverForContent() {

        mMustacheManager.getBeenPositiveFor().selected = userProfileBean.getAbout().getPositive_for();
        // A positive_for value of "0" means nothing was chosen, so the placeholder is shown. Here
        // placeholderStr holds the mustache default value, not the "Edit" label that
        // showLivingWithContent shows.
        if ("0".equals(userProfileBean.getAbout().getPositive_for())) {
            betPositiverFor.showContent(placeholderStr, true);
        } else {
            // Unlike the other fields, positive_for is looked up by passing the raw value to
            // getData.
            String stringField = mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for());
            if (TextUtils.isEmpty(stringField) || stringField.equals(dataDefaultStr)) {
                betPositiverFor.showContent(placeholderStr, true);
            } else {
                betPositiverFor.showContent(stringField, true);
            }
        }
    }

    /**
     * Stores the height selection on the manager entry and reads its display text with getData();
     * an empty result or the default text shows the placeholder.
     */
    private void showHeightContent() {
        mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();

        String stringField = mMustacheManager.getHeight().getData();
        if (TextUtils.isEmpty(stringField) || stringField.equals(dataDefaultStr)) {
            betHeight.showContent(placeholderStr, true);
        } else {
            betHeight.showContent(stringField, true);
        }
    }


    /**
     * Besides an empty or default lookup, the placeholder also shows when isBlank reports that the
     * raw ethnicity value is blank.
     */
    private void showEthnicityContent() {
        mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
        String stringField = mMustacheManager.getEthnicity().getData();
        if (TextUtils.isEmpty(stringField) || stringField.equals(dataDefaultStr) ||
                mMustacheManager.getEthnicity().isBlank(userProfileBean.getDetail().getBasics().getEthnicity())) {
            betEthnicity.showContent(placeholderStr, true);
        } else {
            betEthnicity.showContent(stringField, true);
        }
    }

    /**
     * Uses the same three fallback checks as ethnicity, applied to the lifestyle drinking value.
     */
    private void showDrinkingContent() {
        mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
        String stringField = mMustacheManager.getDrinking().getData();
        if (TextUtils.isEmpty(stringField) || stringField.equals(dataDefaultStr) ||
                mMustacheManager.getDrinking().isBlank(userProfileBean.getDetail().getLifestyle().getDrinking())) {
            betDrinking.showContent(placeholderStr, true);
        } else {
            betDrinking.showContent(stringField, true);
        }
    }

    /**
     * Uses the same three fallback checks as ethnicity, applied to the lifestyle smoking value.
     */
    private void showSmokingContent() {
        mMustacheManager.getSmoking().selected = userProfileBean.getDetail().getLifestyle().getSmoking();
        String stringField = mMustacheManager.getSmoking().getData();
        if (TextUtils.isEmpty(stringField) || stringField.equals(dataDefaultStr) ||
                mMustacheManager.getSmoking().isBlank(userProfileBean.getDetail().getLifestyle().getSmoking())) {
            betSmoking.showContent(placeholderStr, true);
        } else {
            betSmoking.showContent(stringField, true);
        }
    }

    /**
     * Reads kink_type and follows the living-with pattern, with the same Long.parseLong
     * precondition, but falls back to placeholderStr instead of the Edit label.
     */
    private void showMyHobbiesContent() {
        mMustacheManager.getMyHobbies().selected = userProfileBean.getDetail().getBasics().getKink_type();
        if (TextUtils.isEmpty(mMustacheManager.getMyHobbies().selected)) {
            betHobbies.showContent(placeholderStr, true);
        } else {
            String stringField = mMustacheManager.getMyHobbies().
                    getAllMustacheDataSingleLine(
                            Long.parseLong(mMustacheManager.getMyHobbies().selected),
                            ";",
                            ViewUtils.getString(R.string.browse_default_living_with_value));
            stringField = StringUtils.liveWithNoParenthese(stringField);
            if (TextUtils.isEmpty(stringField) || stringField.equals(dataDefaultStr)) {
                betHobbies.showContent(placeholderStr, true);
            } else {
                betHobbies.showContent(stringField, true);
            }
        }
    }

    //  显示喜欢的性别
    public void showLookForGenderContent() {
        // An empty match gender clears the selection and shows No_preference; otherwise the
        // selection is set and getData(1) gives the shown text.
        String matchGender = userProfileBean.getAbout().getMatch_gender();

        if (TextUtils.isEmpty(matchGender)) {
            mMustacheManager.getMatchGender().selected = "";
            betLookingForGender.showContent(ViewUtils.getString(R.string.No_preference), true);
        } else {
            mMustacheManager.getMatchGender().selected = matchGender;
            String matchGenderStr = mMustacheManager.getMatchGender().getData(1);
            betLookingForGender.showContent(matchGenderStr, true);
        }

    }

    /**
     * Parses both bounds when both are present and clamps them to the age picker's resource
     * bounds. For example, if those bounds were 18 and 80, stored values 16 and 99 would show as
     * "18-80". If the about bean is null, nothing is shown.
     */
    public void showLookForAgeRangeContent() {
        UserProfileAboutBean about = userProfileBean.getAbout();

        if (about != null) {
            if (!TextUtils.isEmpty(about.getMatch_age_min()) &&
                    !TextUtils.isEmpty(about.getMatch_age_max())) {
                // Both bounds are parsed with Integer.parseInt, so each must be a decimal integer
                // string.
                mMinAge = Integer.parseInt(about.getMatch_age_min());
                mMaxAge = Integer.parseInt(about.getMatch_age_max());
                int age_picker_min_age = ViewUtils.getInteger(R.integer.age_picker_min_age);
                int age_picker_max_age = ViewUtils.getInteger(R.integer.age_picker_max_age);

                if (mMinAge < age_picker_min_age) {
                    mMinAge = age_picker_min_age;
                }

                if (mMaxAge > age_picker_max_age) {
                    mMaxAge = age_picker_max_age;
                }
            }

            String stringField = mMinAge + "-" + mMaxAge;
            betLookingForAgeRange.showContent(stringField, true);
        }
    }

    private void showFavorite() {
        if (userProfileBean != null && userProfileBean.getStatus() != null) {
            // Only "1" marks the follow icon selected; any other value clears it. Nothing changes
            // when the status is missing.
            if (TextUtils.equals("1", userProfileBean.getStatus().getIsFavorite())) {
                imgFollowing.setSelected(true);
            } else {
                imgFollowing.setSelected(false);
            }
        }
    }

    private boolean isBlocked() {
        // A profile that has not loaded counts as blocked, so a follow tap before loading ends
        // opens the unblock dialog.
        return userProfileBean == null ||
                "1".equals(userProfileBean.getStatus().getIsBlocked());
    }

    /**
     * 解除屏蔽用户
     *
     * @param receiver_id
     */
    private void unBlockRequestPhoto(final String receiver_id) {
        // Does nothing unless the status isBlocked is "1". On success it sets the flag to "0" and
        // posts ProfileRequestPrivateAlbumEvent with true. It then calls Utils.upBlockStatus with
        // the id parsed as an int, so receiver_id must be a decimal integer string.
        boolean isBlock = "1".equals(userProfileBean.getStatus().getIsBlocked());
        if (!isBlock) {
            return;
        }
        callUnblock = RestClient.block("un_block", receiver_id);
        callUnblock.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onError(BaseBean baseBean) {
            }

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (mContext == null) {
                    return;
                }
                ToastUtils.textToast(mContext
                        , ViewUtils.getString(R.string.unblock_success)
                        , ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setIsBlocked("0");

                EventUtils.post(new ProfileRequestPrivateAlbumEvent(receiver_id, true));

                Utils.upBlockStatus(Integer.parseInt(receiver_id), 0);

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);

            }
        });
    }

    /**
     * Handles the chat, follow and browse buttons. Taps that isFastClick flags are dropped.
     */
    @OnClickEvent(ids = {"imgChat", "imgFollowing", "btnBrowse"})
    public void onClickEvent(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.imgChat) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.imgFollowing) {
            if (isBlocked()) {
                showUnBlockDialog();
            } else {
                // The loading dialog opened here is closed in the onFinish of addFave or
                // removeFave.
                openLoadingDialog();
                // Only "1" counts as already followed; any other value, including null, sends an
                // add.
                if (TextUtils.equals("1", userProfileBean.getStatus().getIsFavorite())) {
                    removeFave();
                } else {
                    addFave();
                }
            }
        } else if (id == R.id.btnBrowse) {
            // go to Browse
            CorePageManager.getInstance().openPage(mContext, "Main", null,
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // Brings the "Main" page to the front and then posts MATCH_RESET.
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        }
    }

    private void showUnBlockDialog() {
        CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // blockTipLego is set in initUI, so the direct unBlockRequestPhoto path runs only
                // if that setup did not happen.
                if (blockTipLego != null) {
                    blockTipLego.unBlock(userProfileBean);
                } else {
                    unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
                }
            }
        }).show();
    }

    /**
     * 关注
     */
    private void addFave() {
        // On success it selects the icon, sets the status to "1", marks the item bean favorited
        // and posts FavoriteEvent. A mutual follow, where is_favorite_each_other is 1, opens
        // FollowsEachOtherDialog. Otherwise a toast shows, and when rating is allowed a stored
        // counter moves toward a rating prompt. onError shows the server's errmsg.
        mAddFavorCall = RestClient.addFavor(userProfileItemBean.getUsr_id());
        mAddFavorCall.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                // 设置为选中状态
                imgFollowing.setSelected(true);
                userProfileBean.getStatus().setIsFavorite("1");

                userProfileItemBean.setIsFavorited();
                FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                event.itemBean = userProfileItemBean;
                EventBus.getDefault().post(event);

                if (response != null && response.is_favorite_each_other == 1) {
                    FollowsEachOtherDialog followsEachOtherDialog = new FollowsEachOtherDialog(mContext);
                    followsEachOtherDialog.builder(userProfileItemBean).show();
                } else {
                    ToastUtils.textToast(ViewUtils.getString(R.string.label_following_libra), ToastUtils.TOAST_LEVEL_SUCCESS);
                    if (isCanRate()) {
                        // With stored counts 0, 1 and 2, the first two qualifying follows raise
                        // the count and the next one clears the store and opens the rate dialog.
                        int count = FollowUserRateStore.fetch(mActivity);
                        if (FollowUserRateStore.fetch(mActivity) < 2) {
                            count++;
                            FollowUserRateStore.store(mActivity, count);
                        } else {
                            FollowUserRateStore.clear(mActivity);
                            createRateDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Returns false when rate_style is 0 and true when no rate status has been stored. After
     * "STATUS_LATER" it returns true unless RateUsTimeStore.hasShowToday is true. After
     * "STATUS_NO" it returns true unless hasShowOneWeek is true. Any other stored status, such as
     * "STATUS_HAVE_RATE", gives false.
     */
    private boolean isCanRate() {
        int rate_style = App.getUser_2().getComplete_profile_info().getRate_style();
        if (rate_style == 0) {// no need rate
            return false;
        }

        String waitRate = RateUsStatusStore.fetch(mActivity);
        if (TextUtils.isEmpty(waitRate)) {
            return true;
        }

        if (waitRate.equals("STATUS_LATER")) {
            return !RateUsTimeStore.hasShowToday(mActivity);
        } else if (waitRate.equals("STATUS_NO")) {
            return !RateUsTimeStore.hasShowOneWeek(mActivity);
        }

        return false;
    }

    private void createRateDialog() {
        // With server control, style 0 returns without showing anything. Styles 1 and 2 set their
        // own texts. Style 3 runs the Play in-app review instead of this dialog. Any other style
        // shows the dialog with its default texts. Without server control the follow-specific
        // texts are used.
        MessageRateUsDialog dialog = new MessageRateUsDialog(mContext);
        if (ViewUtils.getBoolean(R.bool.app_pop_rate_show_image_title)) {
            dialog.displayImgTitle(-1);
        }
        if (ViewUtils.getBoolean(R.bool.rate_us_control_by_server)) {
            int rate_style = App.getUser_2().getComplete_profile_info().getRate_style();
            if (rate_style == 0) {// no need rate
                return;
            } else if (rate_style == 1) {// cancel, do like
                dialog.setMessage(R.string.rate_us_tip_one)
                        .setRateTitle(ViewUtils.getString(R.string.rate_us_title_one))
                        .setRateButton(R.string.label_do_like)
                        .setNoButton(R.string.label_do_not_like)
                        .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (rate_style == 2) {// cancel, give it five
                dialog.setMessage(R.string.rate_us_tip_two)
                        .setRateTitle(ViewUtils.getString(R.string.rate_us_title_two))
                        .setRateButton(R.string.label_give_it_five)
                        .setNoButton(R.string.label_not_satisfied)
                        .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (rate_style == 3) {// in-app review flow
                // Requests review info and launches the flow only if that request succeeds. A
                // successful flow stores "STATUS_HAVE_RATE". A failure at either step stores
                // "STATUS_LATER", which isCanRate later limits to once a day.
                ReviewManager manager = ReviewManagerFactory.create(mActivity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        RateUsStatusStore.store(mContext, "STATUS_HAVE_RATE");
                                    } else {
                                        RateUsStatusStore.store(mContext, "STATUS_LATER");
                                    }
                                }
                            });
                        } else {
                            RateUsStatusStore.store(mContext, "STATUS_LATER");
                        }
                    }
                });
                return;
            }
        } else {
            dialog.setMessage(R.string.label_follows_rate_msg)
                    .setRateButton(R.string.btn_follows_rate)
                    .setNoButton(R.string.btn_follows_rate_no);
        }
        dialog.show();
    }

    /**
     * 取消关注
     */
    private void removeFave() {
        // Mirrors addFave. On success it clears the icon, sets the status to "0" when the profile
        // is loaded, marks the item bean unfavorited, posts FavoriteEvent and shows the unfollow
        // toast. No rate logic runs here.
        mRemoveFavorCall = RestClient.removeFavor(userProfileItemBean.getUsr_id());
        mRemoveFavorCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // 取消选中状态
                imgFollowing.setSelected(false);
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("0");
                }

                userProfileItemBean.setIsUnFavorited();
                FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                event.itemBean = userProfileItemBean;
                EventBus.getDefault().post(event);

                ToastUtils.textToast(ViewUtils.getString(R.string.label_unfollow), ToastUtils.TOAST_LEVEL_SUCCESS);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    private void openLoadingDialog() {
        // Each call builds and shows a new progress dialog and keeps only the newest in
        // mLoadingDialog.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // The dialog is cancelled and the field cleared only if it is still showing; a dialog
        // already dismissed stays referenced.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    private void showNetWorkTip() {
        // When NetworkUtil reports the network available, the network_offline string is shown with
        // the activity context; otherwise network_offline_msg is shown with the application
        // context.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(mContext, R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }
}
