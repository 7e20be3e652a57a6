/*
 * Manages three things on the main screen: a scrolling banner, a one-line tip bar, and the
 * complete-profile dialog. The tip text lives in pendingTip, which survives hiding. showTip sets
 * and shows it, dismissTips only hides the bar, showTips shows it again, and tapping the bar
 * clears it. Banner views exist only after initBanner finds flBannerFrame; before that,
 * showOrHideBanner and dismissBanner do nothing.
 */
package com.norrovel.dating.basic.main.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.MenuView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.widget.SimpleImageBanner;

/**
 * 主界面的横幅、提示条和完善资料提示
 */
public class MainActivityHelper {

    public interface OnBannerClickListener {
        void onBannerClick(SimpleImageBanner.BannerBean bean);
    }

    private final WindowManager mWindowManager;
    private final Activity mActivity;
    private FrameLayout flBannerFrame;
    private SimpleImageBanner mBanner;
    private TextView tvMainTip;
    /**
     * 等着显示的提示：界面停止时收起，回来时（showTips）再显示，点掉后清空
     */
    private String pendingTip;
    private OnBannerClickListener mListener;

    public MainActivityHelper(WindowManager windowManager, Activity activity, Toolbar toolbar, MenuView menuView) {
        mWindowManager = windowManager;
        mActivity = activity;
        // If the layout has no tip bar, every tip method leaves the screen unchanged.
        tvMainTip = activity.findViewById(R.id.tvMainTip);
        if (tvMainTip != null) {
            tvMainTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing pendingTip keeps a later showTips from bringing this tip back.
                    pendingTip = null;
                    tvMainTip.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 账号被暂停
     */
    public static boolean isUserSuspended() {
        UserBean user = App.getUser_2();
        // Returns false when no user is logged in.
        return user != null && user.isSuspended();
    }

    /**
     * 横幅放在 flBannerFrame，高度为屏幕宽度的五分之一，有内容时才显示
     */
    public void initBanner() {
        flBannerFrame = mActivity.findViewById(R.id.flBannerFrame);
        if (flBannerFrame == null) {
            return;
        }
        // The banner height is a fifth of the screen width; a 1080 px wide display gives 216 px.
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mBanner = new SimpleImageBanner(mActivity);
        flBannerFrame.addView(mBanner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                metrics.widthPixels / 5));
        mBanner.setOnItemClickListener(new SimpleImageBanner.OnItemClickListener() {
            @Override
            public void onItemClick(SimpleImageBanner.BannerBean bean) {
                if (mListener != null) {
                    mListener.onBannerClick(bean);
                }
            }
        });
        // The banner stays hidden until showOrHideBanner receives a non-empty list.
        flBannerFrame.setVisibility(View.GONE);
    }

    public void setListener(OnBannerClickListener listener) {
        mListener = listener;
    }

    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        if (mBanner == null) {
            return;
        }
        // The banner shows only when show is set and the list is non-empty. Otherwise it stops
        // scrolling and hides.
        if (event.show && event.banners != null && !event.banners.isEmpty()) {
            mBanner.setSource(event.banners);
            flBannerFrame.setVisibility(View.VISIBLE);
            mBanner.startScroll();
        } else {
            dismissBanner();
        }
    }

    public void dismissBanner() {
        if (mBanner != null) {
            mBanner.stopScroll();
            flBannerFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 资料没填完时提示去完善，去完善打开自己的资料并滚到未填的部分
     */
    public void showCompleteProfileDialog(UserProfileBean bean) {
        // Skipped while the activity is finishing, so the dialog is not attached to a window that
        // is going away.
        if (mActivity.isFinishing()) {
            return;
        }
        new CustomAlertDialog(mActivity).builder()
                .setMsg(R.string.tips_complete_profile)
                .setPositiveButton(R.string.label_complete_profile, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posting the event lets the main activity route to the profile page, and
                        // LeftMenuViewLibra highlights PROFILE_WITH_SCROLL as PROFILE.
                        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE_WITH_SCROLL));
                    }
                })
                .setNegativeButton(R.string.label_later, null)
                .show();
    }

    private void showTip(String tip) {
        // Only one tip is held at a time; a new tip replaces any pending one.
        pendingTip = tip;
        showTips();
    }

    public void showTips() {
        if (tvMainTip != null && pendingTip != null) {
            tvMainTip.setText(pendingTip);
            tvMainTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the bar but keeps pendingTip, so showTips can bring the tip back.
     */
    public void dismissTips() {
        if (tvMainTip != null) {
            tvMainTip.setVisibility(View.GONE);
        }
    }

    public void showNetWorkTip() {
        showTip(mActivity.getString(R.string.tips_network_unavailable));
    }

    public void showUploadFailed() {
        showTip(mActivity.getString(R.string.tips_avatar_upload_failed));
    }

    public void addWaitForApprovalWindow(ApprovalEvent e) {
        String tip = mActivity.getString(R.string.tips_photo_waiting_approval);
        if (e.show) {
            showTip(tip);
        } else if (tip.equals(pendingTip)) {
            pendingTip = null;
            dismissTips();
        }
    }
}
