/*
 * Shows a paged, pull-to-refresh list of profiles fetched with HttpApiClient.getEncounterMeList,
 * and lets the user favorite, unfavorite or delete rows. viewCreated wires the XRecyclerView and
 * adapter callbacks, then calls onRefresh for the first page. onRefresh replaces mData with page
 * 0, and onLoadMore appends the next page; both share pageNum and requestEnCounterCall. Favorite
 * changes flip isFavorited on the row before the request, undo it if the request fails, and post a
 * FavoriteEvent on success; a successful add may then show a mutual-follow dialog or a rate-us
 * prompt. onDestroy cancels whichever stored requests remain.
 */
package com.norrovel.dating.browse.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am.utility.utils.Loger;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.EncounterAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.EncounterResultListBean;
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
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Implements XRecyclerView.LoadingListener so the list's pull-down and scroll-to-end gestures call
 * onRefresh and onLoadMore.
 */
public class EncounterMeFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @BindViewById(id = "recycler_view")
    private XRecyclerView mXRecyclerView;

    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;

    /**
     * Index of the next page to request. onRefresh resets it to 0, and it goes up by one after
     * each non-empty refresh and each load-more success. For example, a refresh returning 15 rows
     * sets it to 1, and the next load-more asks for page 1 and sets it to 2.
     */
    private int pageNum;
    /**
     * Page size sent with each list request; onLoadMore also compares the returned row count with
     * it to decide whether more pages may exist.
     */
    private int offset = 15;

    /**
     * The adapter is given this same list object, so the code mutates it in place and calls
     * notifyDataSetChanged instead of assigning a new list.
     */
    private List<UserProfileItemBean> mData = new ArrayList<>();
    private EncounterAdapter mAdapter;

    /**
     * Holds the most recent list request, whether from refresh or load-more, so onRefresh and
     * onDestroy can cancel it.
     */
    protected Call requestEnCounterCall;

    /**
     * Only the latest add and remove calls are kept, and these are what onDestroy cancels.
     */
    private Call addFavCall;
    private Call removeFavCall;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_encounter_me, container, false);
    }

    @Override
    protected void viewCreated(View view, @Nullable Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Rows are separated by an 8dp white divider in a vertical list.
        mXRecyclerView.addItemDecoration(new RecyclerViewDivider(mActivity, RecyclerView.VERTICAL, ScreenUtils.dip2px(8), R.color.white));
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mXRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mXRecyclerView.setHasFixedSize(true);
        mXRecyclerView.setLoadingListener(this);
        // The adapter reads mData directly, so every later change to mData must be followed by a
        // notify call to redraw.
        mAdapter = new EncounterAdapter(mActivity, mData);
        mAdapter.setEncounterItemListener(new EncounterAdapter.EncounterItemListener() {
            @Override
            public void onFaveClick(int position) {
                addDelFavorite(position);
            }
        });
        mAdapter.setEncounterItemLongClick(new EncounterAdapter.EncounterItemLongClick() {
            @Override
            public void onEncounterLongClick(int position) {
                // The row object is captured here, and the later success callback removes it by
                // object rather than by index, so rows that shift before the server replies do not
                // change which one is removed.
                final UserProfileItemBean itemBean = mData.get(position);
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Confirm_Deletion)
                        .setCanceledOnTouchOutside(true).setPositiveButton(R.string.Yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delete request is sent only when the user confirms; choosing No just
                        // closes the dialog.
                        HttpApiClient.deleteEncounterMe(itemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                                // The row read at long-press is removed, only once the server
                                // confirms the deletion; a failed delete leaves the list unchanged.
                                mData.remove(itemBean);
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(BaseBean bean) {

                            }
                        });
                    }
                }).setNegativeButton(R.string.No, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                customAlertDialog.show();
            }
        });
        mXRecyclerView.setAdapter(mAdapter);
        // The spinner stays up until a callback in onRefresh swaps it for content, the empty view
        // or the error view.
        mProgressCombineView.showLoading();
        onRefresh();
    }

    /**
     * Chooses the action from the row's isFavorited flag. A value of 1 asks for confirmation
     * before removing; any other value counts as not favorited. While the hide-to-all preference
     * is set, no add request is sent and a dialog asks the user to unhide the profile instead.
     * Both branches of the favorite-only check call addFavorite.
     */
    public void addDelFavorite(int position) {
        final UserProfileItemBean itemBean = mData.get(position);
        if (itemBean == null) {
            return;
        }
        if (itemBean.getIsFavorited() == 1) {
            //can delfavorite
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
            // The tips_remove_follow string is a format pattern that takes the row's username.
            String msg = String.format(ViewUtils.getString(R.string.tips_remove_follow), itemBean.getUsername());
            confirmDialog.builder().setMsg(msg).
                    setPositiveButton(R.string.label_yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    // The confirm dialog is closed before the removal starts;
                                    // delFavorite then updates the row at once.
                                    delFavorite(itemBean);
                                }
                            }
                    ).
                    setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            }
                    ).show();
        } else {
            if (LockSharedpreferences.getHideToAll(mContext)) {//hide my profile:有开启隐身功能
                String msg = ViewUtils.getString(R.string.unhidden_profile_use_feature);
                showOpenProfile(msg, null);
                return;
            }
            if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {//only show to a favorite:仅收藏
                addFavorite(itemBean);
            } else {
                addFavorite(itemBean);
            }
        }

    }

    /**
     * Builds the dialog through CustomAlertDialogUtil, passes the runnable through unchanged (null
     * here), and replaces its message with notice.
     */
    private void showOpenProfile(String notice, Runnable runnable) {
        CustomAlertDialog openProfileDialog = CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable);
        openProfileDialog.setMsg(notice).show();
    }

    /**
     * Removes a favorite optimistically. The guard returns unless the row is currently favorited,
     * and since the flag drops to 0 before the request, a second tap cannot start a second
     * removal. Both failure paths put the flag back to 1 and redraw the list.
     */
    private void delFavorite(final UserProfileItemBean itemBean) {
        if (itemBean == null || itemBean.getIsFavorited() != 1) {
            return;
        }
        itemBean.setIsFavorited(0);
        mAdapter.notifyDataSetChanged();
        removeFavCall = RestClient.removeFavor(itemBean.getUsr_id());
        removeFavCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // Nothing is posted when mContext is null.
                if (mContext == null) return;
                // The event carries the row with isFavorited already 0, so listeners read the new
                // state from it.
                FavoriteEvent favoriteEvent = new FavoriteEvent(itemBean);
                EventBus.getDefault().post(favoriteEvent);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable e) {
                super.onFailure(call, e);
                itemBean.setIsFavorited(1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean bean) {
                if (mContext == null) return;
                itemBean.setIsFavorited(1);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds a favorite optimistically: the flag becomes 1 and the list redraws before the request
     * goes out. Unlike delFavorite, this method does not check the current flag first. On success,
     * at most one follow-up dialog appears: the mutual-follow dialog or the rate prompt.
     */
    private void addFavorite(final UserProfileItemBean itemBean) {
        itemBean.setIsFavorited(1);
        mAdapter.notifyDataSetChanged();
        addFavCall = RestClient.addFavor(itemBean.getUsr_id());
        addFavCall.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean bean) {
                if (mContext == null) return;
                FavoriteEvent favoriteEvent = new FavoriteEvent(itemBean);
                EventBus.getDefault().post(favoriteEvent);
                // A server reply with is_favorite_each_other equal to 1 shows the mutual-follow
                // dialog for this row and skips any rate prompt.
                if (bean != null && bean.is_favorite_each_other == 1) {//互为follow用户提示
                    new FollowsEachOtherDialog(mContext).builder(itemBean).show();
                } else {
                    if (isCanRate()) {
                        createRateDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable e) {
                super.onFailure(call, e);
                itemBean.setIsFavorited(0);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean bean) {
                if (mContext == null) return;
                // onError undoes the optimistic flag and shows a network-failed toast, while
                // onFailure only undoes the flag.
                itemBean.setIsFavorited(0);
                mAdapter.notifyDataSetChanged();
                ToastUtils.textToast(mContext, R.string.network_failed_title);
            }
        });
    }

    /**
     * Decides whether to show a rate prompt. A rate style of 0 means never. With no stored status,
     * the user has not been asked yet, so the answer is yes. After STATUS_LATER, yes unless
     * RateUsTimeStore says a prompt was shown today. After STATUS_NO, yes unless one was shown
     * within the past week. Any other stored value, such as the STATUS_HAVE_RATE written by
     * createRateDialog, means no.
     */
    private boolean isCanRate() {
        int rateStyle = App.getUser_2().getComplete_profile_info().getRate_style();
        if (rateStyle == 0) {
            return false;
        }

        String curStatus = RateUsStatusStore.fetch(mActivity);
        if (!TextUtils.isEmpty(curStatus)) {
            if (curStatus.equals("STATUS_LATER")) {
                return !RateUsTimeStore.hasShowToday(mActivity);
            } else if (curStatus.equals("STATUS_NO")) {
                return !RateUsTimeStore.hasShowOneWeek(mActivity);
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the prompt. If the rate_us_control_by_server flag is false, the follows wording is
     * always used. If it is true, style 0 shows nothing, styles 1 and 2 set different texts, and
     * style 3 skips the custom dialog and starts the Play review flow directly. Any other style
     * keeps the dialog as constructed and still shows it.
     */
    private void createRateDialog() {
        MessageRateUsDialog dialog = new MessageRateUsDialog(mContext);
        if (ViewUtils.getBoolean(R.bool.app_pop_rate_show_image_title)) {
            dialog.displayImgTitle(-1);
        }
        if (ViewUtils.getBoolean(R.bool.rate_us_control_by_server)) {
            int rateStyle = App.getUser_2().getComplete_profile_info().getRate_style();
            if (rateStyle == 0) {
                //both hide.
                return;
            } else if (rateStyle == 1) {
                dialog.setMessage(R.string.rate_us_tip_one).setRateTitle(ViewUtils.getString(R.string.rate_us_title_one))
                        .setRateButton(R.string.label_do_like).setNoButton(R.string.label_do_not_like)
                        .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (rateStyle == 2) {
                dialog.setMessage(R.string.rate_us_tip_two).setRateTitle(ViewUtils.getString(R.string.rate_us_title_two))
                        .setRateButton(R.string.label_give_it_five).setNoButton(R.string.label_not_satisfied)
                        .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (rateStyle == 3) {
                // Style 3 calls the two asynchronous steps in order: launchReviewFlow needs the
                // ReviewInfo returned by requestReviewFlow, so it runs only inside the first
                // task's success branch.
                final ReviewManager manager = ReviewManagerFactory.create(mActivity);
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
                                        // STATUS_HAVE_RATE is stored whenever the launch task
                                        // succeeds, and from then on isCanRate returns false. A
                                        // failure at either step stores STATUS_LATER, which allows
                                        // the prompt again on a later day.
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
                // Returning here keeps the custom dialog from also appearing for style 3.
                return;
            }
        } else {
            dialog.setMessage(R.string.label_follows_rate_msg).setRateButton(R.string.btn_follows_rate).setNoButton(R.string.btn_follows_rate_no);
        }
        // The rate button runs the same Play review flow, but this path stores no status, and the
        // flow's result is ignored.
        dialog.setOnRateBtnClickListener(new MessageRateUsDialog.OnRateBtnClickListener() {
            @Override
            public void onRateBtnClick() {
                final ReviewManager manager = ReviewManagerFactory.create(mActivity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(@NonNull Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();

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
        dialog.show();
    }

    @Override
    public void onRefresh() {
        mXRecyclerView.setLoadingMoreEnabled(true);
        // A refresh always restarts from page 0 and re-enables load-more, which the last short
        // page may have turned off; a page still loading would land after it, so it is dropped.
        pageNum = 0;
        if (requestEnCounterCall != null) {
            requestEnCounterCall.cancel();
        }
        // Page 0 is requested with the fixed page size, and the call is kept so a later refresh or
        // onDestroy can cancel it.
        requestEnCounterCall = HttpApiClient.getEncounterMeList(pageNum, offset);
        CustomCallBack callback = new CustomCallBack<EncounterResultListBean>() {
            @Override
            public void onError(BaseBean bean) {
                // An error code of "100" leaves the view as it is. Any other code shows the server
                // message as a toast and an error view whose retry shows the spinner and asks the
                // list to refresh.
                if (!bean.getErrcode().equals("100")) {
                    ToastUtils.textToast(mActivity, bean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProgressCombineView.showLoading();
                            mXRecyclerView.refresh();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<EncounterResultListBean> call, EncounterResultListBean result) {
                // Results that arrive when mActivity is null are dropped without touching the
                // list.
                if (mActivity == null) return;
                // An empty or missing page clears old rows and shows the custom empty view, and
                // pageNum stays 0, so a load-more would ask for page 0 again.
                if (result.getRes() == null || result.getRes().size() == 0) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mProgressCombineView.showCustom();
                } else {
                    // After a non-empty first page, pageNum becomes 1, so the next load-more asks
                    // for page 1.
                    pageNum = pageNum + 1;
                    mProgressCombineView.showContent();
                    mData.clear();
                    // A refresh replaces the whole list rather than appending, so rows from
                    // earlier pages are discarded.
                    mData.addAll(result.getRes());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<EncounterResultListBean> call, Throwable t) {
                super.onFailure(call, t);
                // When the request fails and rows are already on screen, they stay visible. Only
                // an empty list switches to the network error view with retry.
                if (mData != null && mData.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProgressCombineView.showLoading();
                            mXRecyclerView.refresh();
                        }
                    });
                }
            }

            @Override
            public void onFinish(Call<EncounterResultListBean> call) {
                super.onFinish(call);
                // The pull-to-refresh indicator is stopped here in onFinish, outside the success
                // and failure handlers.
                mXRecyclerView.refreshComplete();
            }

        };
        requestEnCounterCall.enqueue(callback);
    }

    @Override
    public void onLoadMore() {
        // Requests the page at pageNum and appends it to mData. The new call replaces the stored
        // one, so onDestroy cancels only this latest list request.
        requestEnCounterCall = HttpApiClient.getEncounterMeList(pageNum, offset);
        requestEnCounterCall.enqueue(new CustomCallBack<EncounterResultListBean>() {

            @Override
            public void onSuccess(Call<EncounterResultListBean> call, EncounterResultListBean result) {
                // A page shorter than offset, or none, is taken as the last one and load-more is
                // switched off; a page of exactly offset items leaves it on, so one more request
                // may come back empty.
                if (result.getRes() == null || result.getRes().size() != offset) {
                    mXRecyclerView.setLoadingMoreEnabled(false);
                }
                // pageNum advances even after a short or empty page. Load-more is off by then, and
                // only the next refresh resets pageNum to 0.
                pageNum = pageNum + 1;
                if (result.getRes() != null) {
                    // New rows are added after the existing ones, so positions already on screen
                    // keep their indexes.
                    mData.addAll(result.getRes());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<EncounterResultListBean> call) {
                super.onFinish(call);
                // The load-more footer is stopped here once the request has ended.
                mXRecyclerView.loadMoreComplete();
            }

            @Override
            public void onFailure(Call<EncounterResultListBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onError(BaseBean bean) {
                // Server errors during load-more are only logged; the list, pageNum and the
                // load-more setting stay unchanged.
                Loger.e(bean.getErrmsg());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestEnCounterCall != null) {
            requestEnCounterCall.cancel();
        }
        if (addFavCall != null) {
            addFavCall.cancel();
        }
        if (removeFavCall != null) {
            removeFavCall.cancel();
        }
    }
}
