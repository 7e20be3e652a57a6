/*
 * Shows a two-column staggered grid of user profiles, a dismissible tip banner and shortcuts to
 * the filter, contest, hobbies and encounter screens. It plugs into DataLoadFragment by supplying
 * the views, adapter, layout manager, filter and sort order that the base class uses to load and
 * page the shared userProfileList. Tapping the favourite control on an item flips its isFavorited
 * flag at once, sends the add or remove request, and sets the flag back if the request fails. A
 * successful add posts a FavoriteEvent and may open a mutual-follow dialog or a rating prompt.
 * EventBus subscribers refresh the filter, scroll back to the top and update chat flags. Retrofit
 * calls are held in fields so onDestroy can cancel any that are still pending.
 */
package com.norrovel.dating.browse.fragment.libra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.EncounterActivity;
import com.norrovel.dating.browse.activity.HobbyActivity;
import com.norrovel.dating.browse.activity.MonthlyStarActivity;
import com.norrovel.dating.browse.activity.SearchHobbiesActivity;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.libra.BrowseAdapterLibra;
import com.norrovel.dating.browse.bean.EncounterNewCountBean;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBasicsBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.cache.RateUsStatusStore;
import com.norrovel.dating.lib.cache.RateUsTimeStore;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.FollowsEachOtherDialog;
import com.norrovel.dating.lib.dialog.MessageRateUsDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BrowseFragmentLibra extends DataLoadFragment {

    /**
     * Never bound by injection, unlike the annotated fields below; clicks on the contest icon
     * arrive through onClickListener by id.
     */
    private ImageView ivContest;
    /**
     * Starts true and is cleared after the first browse list load finishes; nothing else in this
     * class reads it.
     */
    private boolean showBanner = true;
    @BindViewById
    private ImageView ivFilter;
    @BindViewById
    private ImageView ivEncounter;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private XRecyclerView mRecyclerView;
    @BindViewById
    private View lnlBrowseTip;
    @BindViewById
    private TextView tvBrowseTip;

    /**
     * Kept so onDestroy can cancel the badge request if it is still pending.
     */
    private Call getEncounterNewCountCall;

    /**
     * The favourite calls are replaced on every toggle, so only the latest add or remove can be
     * cancelled.
     */
    private Call addFavCall;
    private Call removeFavCall;
    private Call addLikeCall;
    private Call removeLikeCall;
    private BrowseAdapterLibra adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_libra, container, false);
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        setToolBar();
        if (App.getUser_2().isGolden()){
            lnlBrowseTip.setVisibility(View.GONE);
        }else {
            if (CacheUtils.getInstance().getShowChatWithOneTip()) {
                lnlBrowseTip.setVisibility(View.VISIBLE);
                String tvBrowseTipString = tvBrowseTip.getText().toString();
                SpannableString spannableString = new SpannableString(tvBrowseTipString);
                // Bolds characters 40 up to 49 of the layout's tip text. SpannableString.setSpan
                // throws if the text is shorter than 49 characters, so any change to that string
                // must keep this range valid.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 40, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvBrowseTip.setText(spannableString);
            } else {
                lnlBrowseTip.setVisibility(View.GONE);
            }
        }
        getEncounterNewCount();
    }

    /**
     * Shows a numeric badge on the encounter icon only when the server reports a positive count. A
     * zero count, a null body and errors all leave the icon unchanged.
     */
    private void getEncounterNewCount(){
        getEncounterNewCountCall = HttpApiClient.getNewEncounterCount();
        getEncounterNewCountCall.enqueue(new CustomCallBack<EncounterNewCountBean>() {
            @Override
            public void onSuccess(Call call, EncounterNewCountBean bean) {
                if (bean != null && bean.getNew_cnt() > 0){
                    showNumRedPoint(ivEncounter, bean.getNew_cnt());
                }
            }

            @Override
            public void onError(BaseBean bean) {

            }
        });
    }

    /**
     * Casts the host to ToolbarActivity, so a ClassCastException is thrown if this fragment is
     * placed in any other activity.
     */
    public void setToolBar() {
        ((ToolbarActivity) getActivity()).getToolBar().setVisibility(View.GONE);
    }

    @Override
    protected void onHiddenChanged() {
        if (isVisible) {
            setToolBar();
        }
    }

    @Override
    protected int getSortBy() {
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            return CacheUtils.getInstance().getFilterBean().getSort_by();
        } else {
            return 0;
        }
    }

    @Override
    protected FilterBean getFilter() {
        FilterBean filterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(filterBean, CacheUtils.getInstance().getFilterBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        adapter = new BrowseAdapterLibra(mContext, userProfileList);
        adapter.setContentView(getContentView());
        adapter.setBrowseItemListener(new BrowseAdapterLibra.BrowseItemListener() {
            @Override
            public void onFaveClick(int position) {
                addDelFavorite(position);
            }
        });
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ScreenUtils.dip2px(mActivity, 14));
        mRecyclerView.addItemDecoration(spaceItemDecoration);
    }
    @Override
    protected void onGetBrowseListFinished() {
        if (showBanner) {
            showBanner = false;
        }
    }

    @Override
    protected boolean showRecentGoldMembers() {
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @Override
    @OnClickEvent(ids = {"btnChangeFilter"})
    public void changeFilterOptions(View v) {
        super.changeFilterOptions(v);
    }

    @OnClickEvent(ids = {"ivFilter", "ivContest", "iv_delete", "llHobbies", "llContest", "llFilter", "llEncounter"})
    public void onClickListener(View view) {
        int id = view.getId();
        if (id == R.id.ivFilter || id == R.id.llFilter) {
            openPage("BrowseFilter");

        } else if (id == R.id.ivContest || id == R.id.llContest) {
            startActivity(new Intent(mActivity, MonthlyStarActivity.class));

        } else if (id == R.id.iv_delete) {
            // Records the dismissal in the cache so viewCreated keeps the tip hidden afterwards.
            CacheUtils.getInstance().putShowChatWithOneTip();
            lnlBrowseTip.setVisibility(View.GONE);

        }else if (id == R.id.llHobbies) {
            // Every level of the profile chain is checked for null, and if any is missing the tap
            // does nothing. An empty or null kink type opens the hobby search screen; otherwise
            // the hobby screen opens.
            UserBean userBean = getUser();
            if (userBean != null) {
                UserProfileBean userProfileBean = userBean.getComplete_profile_info();
                if (userProfileBean != null) {
                    UserProfileDetailBean userProfileDetailBean = userProfileBean.getDetail();
                    if (userProfileDetailBean != null) {
                        UserProfileBasicsBean userProfileBasicsBean = userProfileDetailBean.getBasics();
                        if (userProfileBasicsBean != null) {
                            if (TextUtils.isEmpty(userProfileBasicsBean.getKink_type())){
                                startActivity(new Intent(mActivity, SearchHobbiesActivity.class));
                            }else{
                                startActivity(new Intent(mActivity, HobbyActivity.class));
                            }
                        }
                    }
                }
            }

        }else if (id == R.id.llEncounter) {
            startActivity(new Intent(mActivity, EncounterActivity.class));

        }
    }


    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent browseRefreshEvent) {
        doFilter();
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent mainMenuItemClickEvent) {
        if (realVisible()) {
            if (mainMenuItemClickEvent != null && mRecyclerView != null) {
                if (mainMenuItemClickEvent.menuItem == MainMenuItemEnum.NONE) {
                    mRecyclerView.scrollToPosition(0);
                    mRecyclerView.refresh();
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent updateMessageIconEvent) {
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(updateMessageIconEvent.userId)) {
                if (!updateMessageIconEvent.isDelete) {
                    if (userProfileList.get(i).getIs_chatted() != 1) {
                        userProfileList.get(i).setIs_chatted(1);
                    }
                } else {
                    userProfileList.get(i).setIs_chatted(0);
                }
                return;
            }
        }
    }

    /**
     * Choose to add, remove the favorite
     */
    public void addDelFavorite(int pos) {
        // pos must be a valid index into userProfileList or get throws. A null entry is ignored.
        final UserProfileItemBean itemBean = userProfileList.get(pos);
        if (itemBean == null) return;
        // Removing an existing favourite asks for confirmation first. Adding one goes straight to
        // the request unless the user's profile is hidden from everyone, in which case the
        // open-profile dialog is shown instead.
        if (itemBean.getIsFavorited() == 1) {
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
            String msg = String.format(ViewUtils.getString(R.string.tips_remove_follow), itemBean.getUsername());
            confirmDialog.builder().setMsg(msg).setPositiveButton(R.string.label_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    delFavorite(itemBean);
                }
            }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            }).show();

        } else {
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else {
                if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    addFavorite(itemBean);
                } else {
                    addFavorite(itemBean);
                }

            }

        }
    }

    /**
     * Display Open Profile dialog
     *
     * @param msg
     */
    private void showOpenProfile(String msg, Runnable runnable) {
        // Passes the runnable to the dialog utility, which uses it for the dialog's action; null
        // is passed from addDelFavorite.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(msg).show();
    }

    private void delFavorite(final UserProfileItemBean itemBean) {
        // The guard makes repeated removals of an already removed item do nothing. The flag is
        // cleared and the list redrawn before the request, so the grid updates without waiting for
        // the server.
        if (itemBean == null || itemBean.getIsFavorited() != 1) return;
        itemBean.setIsFavorited(0);
        mBaseAdapter.notifyDataSetChanged();
        removeFavCall = RestClient.removeFavor(itemBean.getUsr_id());

        removeFavCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // Stops here if the fragment has lost its context, so no FavoriteEvent is posted
                // for a detached screen.
                if (mContext == null) return;

                FavoriteEvent favoriteEvent = new FavoriteEvent(itemBean);
                EventBus.getDefault().post(favoriteEvent);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                itemBean.setIsFavorited(1);
                mBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean bean) {
                if (mContext == null) return;
                itemBean.setIsFavorited(1);
                mBaseAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addFavorite(final UserProfileItemBean itemBean) {
        // This is the optimistic add, mirroring delFavorite: the failure paths reset the same
        // isFavorited flag that the adapter reads.
        itemBean.setIsFavorited(1);
        mBaseAdapter.notifyDataSetChanged();
        addFavCall = RestClient.addFavor(itemBean.getUsr_id());

        addFavCall.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean bean) {
                // Other screens learn of the new favourite through the FavoriteEvent. A mutual
                // follow (is_favorite_each_other == 1) shows the follows-each-other dialog instead
                // of any rating prompt.
                if (mContext == null) return;

                FavoriteEvent favoriteEvent = new FavoriteEvent(itemBean);
                EventBus.getDefault().post(favoriteEvent);
                if (bean != null && bean.is_favorite_each_other == 1) {
                    new FollowsEachOtherDialog(mContext).builder(itemBean).show();
                } else {
                    if (isCanRate()) {
                        createRateDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                itemBean.setIsFavorited(0);
                mBaseAdapter.notifyDataSetChanged();
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean bean) {
                if (mContext == null) return;
                itemBean.setIsFavorited(0);
                mBaseAdapter.notifyDataSetChanged();
                ToastUtils.textToast(mContext, R.string.network_failed_title);
            }
        });
    }

    /**
     * Decides whether to prompt for a rating. A rate_style of 0 never prompts. With no stored
     * status it always prompts. "STATUS_LATER" prompts only if nothing was shown today, and
     * "STATUS_NO" only if nothing was shown in the past week. For example, rate_style 2 with
     * status "STATUS_LATER" and a prompt already shown today returns false. Any other stored
     * status, such as "STATUS_HAVE_RATE", falls through to false.
     */
    private boolean isCanRate() {
        int type = App.getUser_2().getComplete_profile_info().getRate_style();
        if (type != 0) {
            String status = RateUsStatusStore.fetch(mActivity);
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("STATUS_LATER")) {
                    return !RateUsTimeStore.hasShowToday(mActivity);
                } else if (status.equals("STATUS_NO")) {
                    return !RateUsTimeStore.hasShowOneWeek(mActivity);
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * When the server controls the style, 1 and 2 choose different texts for the custom dialog,
     * and 3 skips the dialog and runs the Play in-app review flow directly. Any other non-zero
     * style shows the dialog with its default texts. When the server does not control it, a
     * generic follow-rating text is used.
     */
    private void createRateDialog() {
        final MessageRateUsDialog dialog = new MessageRateUsDialog(mContext);
        if (ViewUtils.getBoolean(R.bool.app_pop_rate_show_image_title)) {
            dialog.displayImgTitle(-1);
        }

        if (ViewUtils.getBoolean(R.bool.rate_us_control_by_server)) {
            int type = App.getUser_2().getComplete_profile_info().getRate_style();
            // Returns without showing anything, even though the dialog was already created above.
            if (type == 0) return;
            if (type == 1) {
                dialog.setMessage(R.string.rate_us_tip_one).setRateTitle(ViewUtils.getString(R.string.rate_us_title_one))
                        .setRateButton(R.string.label_do_like).setNoButton(R.string.label_do_not_like)
                        .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (type == 2) {
                dialog.setMessage(R.string.rate_us_tip_two).setRateTitle(ViewUtils.getString(R.string.rate_us_title_two))
                        .setRateButton(R.string.label_give_it_five).setNoButton(R.string.label_not_satisfied)
                        .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (type == 3) {
                // Asks Play for a ReviewInfo and then launches the review. The outcome is stored
                // as "STATUS_HAVE_RATE" when the flow completes successfully, and as
                // "STATUS_LATER" if either step fails, which isCanRate then reads. The return
                // below keeps the custom dialog from being shown as well.
                final ReviewManager manager = ReviewManagerFactory.create(mActivity);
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
            dialog.setMessage(R.string.label_follows_rate_msg).setRateButton(R.string.btn_follows_rate)
                    .setNoButton(R.string.btn_follows_rate_no);
        }

        // The dialog's rate button starts the same Play review flow but records no status here,
        // and a failed request is silently ignored.
        dialog.setOnRateBtnClickListener(new MessageRateUsDialog.OnRateBtnClickListener() {
            @Override
            public void onRateBtnClick() {
                final ReviewManager manager = ReviewManagerFactory.create(mActivity);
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
                                }
                            });
                        }
                    }
                });

            }
        });
        dialog.show();
    }


    /**
     * Uses textToastOnce for both branches, and the string shown depends on whether a network is
     * currently available.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addFavCall != null) addFavCall.cancel();
        if (removeFavCall != null) removeFavCall.cancel();
        if (addLikeCall != null) addLikeCall.cancel();
        if (removeLikeCall != null) removeLikeCall.cancel();
        if (getEncounterNewCountCall != null) getEncounterNewCountCall.cancel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (addFavCall != null) addFavCall.cancel();
        if (removeFavCall != null) removeFavCall.cancel();
    }

}
