/*
 * Abstract frame layout for a menu that turns the app's cached notice counts into badge counts and
 * draws badges on its item views. Construction registers with the event bus, computes every
 * counter from the cached NoticeBean, then lets the subclass inflate its layout and build its UI,
 * so the counters are already filled when initUI runs. Subclasses implement onStateChanged and
 * call showRedPoint with a view and a count; the badge lives in the view's tag, so a later call on
 * the same view reuses it. recycle undoes the constructor's event bus registration.
 */
package com.norrovel.dating.basic.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.LinkedList;
import java.util.regex.Pattern;

public abstract class MenuView extends FrameLayout {
    protected Context mContext;
    /**
     * Badge position code; 16 is the position that createBadgeView gives badge margins of 20 and
     * 0.
     */
    protected int redPointPos = 16;

    /**
     * Counters filled by getNewNoticeNum; when no NoticeBean is cached that method returns early,
     * so each keeps its previous value.
     */
    protected int profileNoticeNum = 0;
    protected int connectionNum = 0;
    protected int interestedNum = 0;
    protected int viewedNum = 0;
    protected int matchNum = 0;
    protected int momentNewNoticeNum = 0;
    protected int blogNewCommentNum = 0;
    protected int newMessageNum = 0;
    //----------private album--------------
    protected int mPrivateRequestNum = 0;
    /**
     * Order matters: the counts are computed before setContextView and initUI, so the subclass can
     * read them while it builds its views.
     */
    public MenuView(Context context){
        super(context);
        mContext = context;
        EventUtils.registerEventBus(this);
        getNewNoticeNum();
        setContextView();
        initUI();
    }

    /**
     * redPointPos is set only after this(context) returns, so getNewNoticeNum, setContextView and
     * initUI, all called inside it, still see the default 16.
     */
    public MenuView(Context context, int badgePosition) {
        this(context);
        this.redPointPos = badgePosition;
    }

    abstract protected void setContextView();

    /**
     * 初始化UI
     */
    abstract protected void initUI();

    /**
     * Recomputes the counters from the cached NoticeBean and the current user. profileNoticeNum
     * adds new comments (if profile_comment is on), new gifts (if app_has_gift is on) and private
     * album requests; e.g. 2 comments, 1 gift and 3 requests give 6.
     */
    protected void getNewNoticeNum() {
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        if (noticeBean == null) {
            return;
        }

        mPrivateRequestNum = noticeBean.getNew_requested_private_album_count();
        UserBean userBean = App.getUser_2();
        if (userBean != null) {
            UserProfileBean userProfileBean = userBean.getComplete_profile_info();
            if (userProfileBean != null) {
                LinkedList<PictureBean> privatePictures = userProfileBean.getPrivate_pictures();
                if (privatePictures != null) {
                    privatePictures.size();
                }
            }
        }

        // Reset first so repeated calls do not keep adding to the old total.
        profileNoticeNum = 0;
        if (true == ViewUtils.getBoolean(R.bool.profile_comment)) {
            profileNoticeNum += noticeBean.getProfile_comments_cnt_new();
        }

        if(ViewUtils.getBoolean(R.bool.app_has_gift)){
            profileNoticeNum += noticeBean.getNew_gift_count();
        }

         profileNoticeNum +=mPrivateRequestNum;

        // New meets plus likes, forced to 0 when app_have_spark is off; e.g. 4 + 2 gives 6, or 0
        // with the flag off.
        matchNum = noticeBean.new_meet_count + noticeBean.meet_like_me_count;
        if (false == ViewUtils.getBoolean(R.bool.app_have_spark)) {
            matchNum = 0;
        }

        // Built from friend requests when is_friend is on, otherwise from interested counts, plus
        // viewed counts in both cases. E.g. is_friend off, a golden user with 3 new interested and
        // 2 new viewed, and connection_has_who_like_me on with 1 like gives 3 + 2 + 1 = 6.
        connectionNum = 0;
        if (ViewUtils.getBoolean(R.bool.is_friend)) {
            if (noticeBean.friend_request_count != 0) {
                connectionNum += noticeBean.friend_request_count;
            }
        } else {
            if (noticeBean.interested_count != null) {
                // With no user loaded the counts are a free member's.
                if(userBean != null && userBean.isGolden()){//金牌用户只显示new_count
                    interestedNum = noticeBean.interested_count.getNew_count();
                }else{
                    interestedNum = noticeBean.interested_count.getTotal();
                }
                connectionNum += interestedNum;
            }
        }

        if (noticeBean.viewed_count != null) {
            if(userBean != null && userBean.isGolden()){//金牌用户只显示new_count
                viewedNum = noticeBean.viewed_count.getNew_count();
            }else{
                viewedNum = noticeBean.viewed_count.getTotal();
            }
            connectionNum += viewedNum;
        }

        if (ViewUtils.getBoolean(R.bool.connection_has_who_like_me)) {
            // Only a positive like count is added here.
            if (noticeBean.meet_like_me_count > 0) {
                connectionNum += noticeBean.meet_like_me_count;
            }
        }

        // Copied as they are, with no feature flag.
        momentNewNoticeNum = noticeBean.moment_new_notification_count;
        blogNewCommentNum = noticeBean.new_blog_comment_count;
        newMessageNum = noticeBean.getMessage_count();
    }

    public abstract void onStateChanged();
    // 显示红点的提示
    protected void showRedPoint(View v, int count, int badgePosition) {
        if (v == null) {
            return;
        }
        int textNum = 0;
        boolean isShow = count > 0;
        BadgeView badgeView = (BadgeView) v.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(getContext(), v, badgePosition);
        }

        if (isShow) {
            if (!TextUtils.isEmpty(badgeView.getText())) {
                if (badgeView.getText().toString().contains("+")) {
                    textNum = 99;
                } else {
                    // Checking the text before parseInt turns any non-numeric text into 0.
                    Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
                    String num = badgeView.getText().toString();
                    if (!pattern.matcher(num).matches()) {
                        num = "0";
                    }
                    textNum = Integer.parseInt(num);
                }
            }

            // Counts 1 to 9 get a square 16 dp bubble.
            if (count < 10 && count > 0) {
                // 改变气泡大小
                int bigSize = ScreenUtils.dip2px(getContext(), 16);
                badgeView.setWidth(bigSize);
                badgeView.setHeight(bigSize);
            }

            // Going from a single-digit display to 10 or more hides the old badge and builds a
            // fresh one on the same view, which replaces the tag. E.g. a badge that shows "7" and
            // gets count 12 is rebuilt, while one that shows the max text reads as 99 and is not.
            if (textNum < 10 && count >= 10) {
                badgeView.hide();
                badgeView = createBadgeView(getContext(), badgeView.getTarget(), badgePosition);
            }
            badgeView.show();
        } else {
            badgeView.hide();
        }

        // The text is set even when the badge is hidden, so the next call reads it as the current
        // number; counts above 99 show message_number_max.
        if (count > 99) {
            badgeView.setText(R.string.message_number_max);
        } else {
            badgeView.setText(String.valueOf(count));
        }
    }

    /**
     * Dot-style overload with no number: a 5 dp badge at position 2 with no margin. v must not be
     * null, since its tag is read at once. A count of 0 hides the dot and any other value shows
     * it.
     */
    protected void showRedPoint(View v, int count) {
        BadgeView badgeView = (BadgeView) v.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, v);
            v.setTag(badgeView);
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(0);
            int bigSize = (int) ViewUtil.dip2px(mContext, 5);
            badgeView.setWidth(bigSize);
            badgeView.setHeight(bigSize);
        }

        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    /**
     * Stores the badge in v's tag, which showRedPoint reads back, and gives it a 13 dp height.
     * Positions 2 and 4 become a small centred circle with empty text; the later setBadgeMargin(0,
     * 0) call is the one that stands. Position 17 is passed to setBadgeViewCenterLeftInfo.
     */
    private BadgeView createBadgeView(Context context, View v, int badgePosition) {
        BadgeView badgeView = new BadgeView(context, v);
        v.setTag(badgeView);
        badgeView.setBadgePosition(badgePosition);
        badgeView.setHeight(ScreenUtils.dip2px(context, 13));

        if (badgePosition == 16) {
            badgeView.setBadgeMargin(20, 0);
        } else if (badgePosition == 2
            || badgePosition == 4) {
            badgeView.setBadgeMargin(ScreenUtils.dip2px(context, 3), ScreenUtils.dip2px(context, 3));
            badgeView.setTextSize(8);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setText("");
            badgeView.setBadgeMargin(0,0);
            badgeView.setHasCircle(true);
        } else if (badgePosition == 17) {
            setBadgeViewCenterLeftInfo(badgeView);
        }
        return badgeView;
    }

    /**
     * Empty here; a subclass can override it to style position 17 badges.
     */
    public void setBadgeViewCenterLeftInfo(BadgeView badgeView) {
    }

    public void recycle() {
        EventUtils.unregisterEventBus(this);
    }
}
