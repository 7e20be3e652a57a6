/*
 * Shows a two-column staggered grid of user profiles filtered by a cached hobby filter, and lets
 * the viewer favorite or unfavorite a profile from its card. The base fragment drives loading and
 * refreshing through the overridden hooks for filter, sort key, view, adapter and layout manager.
 * Favoriting edits the item inside the shared userProfileList before the network call, redraws the
 * list, and puts the old flag back on failure or error. A successful add posts a FavoriteEvent and
 * then shows either a mutual-follow dialog or, when the rating rules allow it, a rate-us prompt. A
 * HobbyListRefreshEvent re-runs the filter, and pending favorite calls are cancelled in onDestroy
 * and onAttach.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.Event.HobbyListRefreshEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.HobbyFilterActivity;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.libra.BrowseAdapterLibra;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.cache.RateUsStatusStore;
import com.norrovel.dating.lib.cache.RateUsTimeStore;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.FollowsEachOtherDialog;
import com.norrovel.dating.lib.dialog.MessageRateUsDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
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

import retrofit2.Call;

public class HobbyFragment extends DataLoadFragment {

    /**
     * Filled by view injection rather than looked up by hand, then handed to the base class
     * through getProgressCombineView.
     */
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    /**
     * Filled the same way and handed to the base class through getRecyclerView; initLayoutManager
     * configures it.
     */
    @BindViewById
    private XRecyclerView mRecyclerView;

    /**
     * Replaced with a new instance on every getAdapter call.
     */
    private BrowseAdapterLibra adapter;

    /**
     * Handles of the latest request of each kind, kept only so onDestroy and onAttach can cancel
     * them. A new request overwrites the stored handle, so only the most recent call of each kind
     * can be cancelled.
     */
    private Call addFavCall;
    private Call removeFavCall;
    private Call addLikeCall;
    private Call removeLikeCall;

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected int getSortBy() {
        return 0;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_* attributes on the root of the XML are not
        // resolved against container.
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_hobby, null);
    }

    @Override
    protected FilterBean getFilter() {
        // Read from the cache on every call rather than kept in a field, so each load uses
        // whatever filter is stored at that moment.
        return CacheUtils.getInstance().getHobbyFilterBean();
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
        // The adapter wraps the same userProfileList the favorite methods edit, so changing an
        // item's flag and calling notifyDataSetChanged redraws that card. The only card callback
        // wired here is the favorite click, which passes a list position to addDelFavorite.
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
        // Two vertical columns of uneven height, with a 14dp gap converted to pixels for the
        // current screen.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        final SpaceItemDecoration itemDecoration = new SpaceItemDecoration(ScreenUtils.dip2px(mActivity, 14));
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Registered for the llFilter id only; the handler also accepts R.id.ivFilter, and either id
     * opens the hobby filter screen.
     */
    @OnClickEvent(ids = {"llFilter"})
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.ivFilter || id == R.id.llFilter) {
            startActivity(new Intent(mActivity, HobbyFilterActivity.class));
        }
    }
    /**
     * Toggles the favorite state of the card at position, which must be a valid index in
     * userProfileList or get throws. Null entries are ignored. A favorited item (flag 1) asks for
     * confirmation before removal. Otherwise, a profile hidden from everyone gets an open-profile
     * prompt instead of a favorite, and any other profile is favorited at once.
     */
    public void addDelFavorite(final int position) {
        final UserProfileItemBean itemBean = userProfileList.get(position);
        if (itemBean == null) {
            return;
        }
        if (itemBean.getIsFavorited() == 1) {
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
            final String sDel = String.format(ViewUtils.getString(R.string.tips_remove_follow),
                    itemBean.getUsername());
            confirmDialog.builder()
                    .setMsg(sDel)
                    .setPositiveButton(R.string.label_yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            delFavorite(itemBean);
                        }
                    })
                    .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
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
     * The dialog comes from the shared dialog util with the given runnable; only the message is
     * set here before it is shown.
     */
    private void showOpenProfile(String tips, final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(tips).show();
    }


    /**
     * Optimistic removal: the flag is cleared and the list redrawn before the request, so the card
     * updates at once. onFailure (transport failure) and onError (error reported by the server)
     * both restore the flag to 1. Because the flag flips first, a second tap while the removal is
     * pending takes the add path rather than sending a second removal.
     */
    private void delFavorite(final UserProfileItemBean itemBean) {
        if (itemBean != null) {
            if (itemBean.getIsFavorited() == 1) {
                itemBean.setIsFavorited(0);
                mBaseAdapter.notifyDataSetChanged();
                removeFavCall = RestClient.removeFavor(itemBean.getUsr_id());
                removeFavCall.enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                        // Skips posting when mContext has been cleared, which happens when the
                        // reply arrives after the fragment has lost its context.
                        if (mContext == null) {
                            return;
                        }
                        // The event carries the same bean object, so subscribers see the
                        // already-updated flag.
                        FavoriteEvent event = new FavoriteEvent(itemBean);
                        EventBus.getDefault().post(event);
                    }
                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        // Unlike onError, no mContext check here; showNetWorkTip uses the
                        // application instance, so it does not need the fragment's context.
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
                    public void onError(BaseBean baseBean) {
                        if (mContext == null) {
                            return;
                        }
                        itemBean.setIsFavorited(1);
                        mBaseAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Mirror of delFavorite: the flag is set to 1 and the list redrawn before the request. onError
     * reverts the flag and shows a toast, and onFailure reverts it and shows the network tip. This
     * method does not check the current flag; addDelFavorite only calls it for items not already
     * favorited.
     */
    private void addFavorite(final UserProfileItemBean itemBean) {
        itemBean.setIsFavorited(1);
        mBaseAdapter.notifyDataSetChanged();

        addFavCall = RestClient.addFavor(itemBean.getUsr_id());
        addFavCall.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean faveResultBean) {
                if (mContext == null) {
                    return;
                }
                FavoriteEvent event = new FavoriteEvent(itemBean);
                EventBus.getDefault().post(event);

                // A mutual follow shows its own dialog and skips the rate prompt, so one add shows
                // at most one of the two dialogs.
                if (faveResultBean != null && faveResultBean.is_favorite_each_other == 1) {
                    FollowsEachOtherDialog followsEachOtherDialog = new FollowsEachOtherDialog(mContext);
                    followsEachOtherDialog.builder(itemBean).show();
                } else if (isCanRate()) {
                    createRateDialog();
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                if (mContext == null) {
                    return;
                }
                itemBean.setIsFavorited(0);
                mBaseAdapter.notifyDataSetChanged();
                ToastUtils.textToast(mContext, R.string.network_failed_title);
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
        });
    }

    /**
     * Decides whether the rate prompt may appear. A rate style of 0 from the user's profile info
     * turns it off. With no stored status the prompt is allowed. "STATUS_LATER" allows it unless
     * it was already shown today, and "STATUS_NO" allows it unless it was shown within the past
     * week. Any other status, such as "STATUS_HAVE_RATE", blocks it. Example: status
     * "STATUS_LATER" with hasShowToday false gives true.
     */
    private boolean isCanRate() {
        int app_pop_rate_style_cloud_control = App.getUser_2().getComplete_profile_info().getRate_style();
        if (app_pop_rate_style_cloud_control == 0) {
            return false;
        }

        String status = RateUsStatusStore.fetch(mActivity);
        if (TextUtils.isEmpty(status)) {
            return true;
        }
        if (status.equals("STATUS_LATER")) {
            return !RateUsTimeStore.hasShowToday(mActivity);
        } else if (status.equals("STATUS_NO")) {
            return !RateUsTimeStore.hasShowOneWeek(mActivity);
        }
        return false;
    }

    /**
     * Two boolean resources pick the prompt. Under server control, styles 1 and 2 set different
     * texts on the custom dialog, style 3 skips the dialog and goes straight to the Play in-app
     * review, and style 0 shows nothing. Without server control, fixed follow-related texts are
     * used.
     */
    private void createRateDialog() {
        final MessageRateUsDialog rateUsDialog = new MessageRateUsDialog(mContext);
        if (ViewUtils.getBoolean(R.bool.app_pop_rate_show_image_title)) {
            rateUsDialog.displayImgTitle(-1);
        }

        if (ViewUtils.getBoolean(R.bool.rate_us_control_by_server)) {
            int app_pop_rate_style_cloud_control = App.getUser_2().getComplete_profile_info().getRate_style();
            if (app_pop_rate_style_cloud_control == 0) {
                return;
            } else if (app_pop_rate_style_cloud_control == 1) {
                rateUsDialog.setMessage(R.string.rate_us_tip_one)
                        .setRateTitle(ViewUtils.getString(R.string.rate_us_title_one))
                        .setRateButton(R.string.label_do_like)
                        .setNoButton(R.string.label_do_not_like)
                        .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (app_pop_rate_style_cloud_control == 2) {
                rateUsDialog.setMessage(R.string.rate_us_tip_two)
                        .setRateTitle(ViewUtils.getString(R.string.rate_us_title_two))
                        .setRateButton(R.string.label_give_it_five)
                        .setNoButton(R.string.label_not_satisfied)
                        .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (app_pop_rate_style_cloud_control == 3) {
                // Style 3: the Play review flow is requested and then launched. The stored status
                // becomes "STATUS_HAVE_RATE" when the launch task succeeds, which makes isCanRate
                // return false from then on. It becomes "STATUS_LATER" when the request or the
                // launch fails, which allows the prompt again on a later day.
                ReviewManager manager = ReviewManagerFactory.create(mActivity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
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
                // Returning here means the custom dialog never gets a rate listener and is never
                // shown.
                return;
            }
        } else {
            // This branch sets a message and two button labels only; no title or cancel text is
            // set.
            rateUsDialog.setMessage(R.string.label_follows_rate_msg)
                    .setRateButton(R.string.btn_follows_rate)
                    .setNoButton(R.string.btn_follows_rate_no);
        }
        // The rate button starts the Play review flow and ignores its result; this listener stores
        // no rate status.
        rateUsDialog.setOnRateBtnClickListener(new MessageRateUsDialog.OnRateBtnClickListener() {
            @Override
            public void onRateBtnClick() {
                ReviewManager manager = ReviewManagerFactory.create(mActivity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // The flow has finished. The API does not indicate whether the user
                                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                                    // matter the result, we continue our app flow.
                                }
                            });
                        }
                    }
                });
            }
        });
        // Showing a dialog on a finishing or absent activity can fail because the window is going
        // away, so the dialog is only shown while the activity is live.
        if (mActivity != null && !mActivity.isFinishing()) {
            rateUsDialog.show();
        }
    }

    /**
     * Picks between two toasts by connectivity: network_offline when a network is reported
     * available, network_offline_msg when none is. It uses the application instance, so it still
     * works after the fragment loses its context.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    @Subscribe
    public void refreshHobbyList(HobbyListRefreshEvent event) {
        doFilter();
    }


    /**
     * Also bound to btnChangeFilter; it opens the same filter screen as the filter bar.
     */
    @Override
    @OnClickEvent(ids = {"btnChangeFilter"})
    public void changeFilterOptions(View v) {
        startActivity(new Intent(mActivity, HobbyFilterActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addFavCall != null)
            addFavCall.cancel();
        if (removeFavCall != null)
            removeFavCall.cancel();
        if (addLikeCall != null)
            addLikeCall.cancel();
        if (removeLikeCall != null)
            removeLikeCall.cancel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (addFavCall != null)
            addFavCall.cancel();
        if (removeFavCall != null)
            removeFavCall.cancel();
        if (addLikeCall != null)
            addLikeCall.cancel();
        if (removeLikeCall != null)
            removeLikeCall.cancel();
    }

}
