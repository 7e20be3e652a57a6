/*
 * Shows a pull-to-refresh, paged list of user profiles fetched from the server, and lets the user
 * follow, unfollow or delete each row. viewCreated builds the list and adapter and loads the first
 * page through onRefresh. onLoadMore then appends further pages, and both methods share pageNum,
 * offset and the mData list that the adapter displays. Follow and unfollow change the row's
 * favorited flag at once, send the request, and put the flag back if the request fails; a
 * successful follow may then open a mutual-follow dialog or a rate prompt. onDestroy cancels the
 * latest pending list, follow and unfollow requests.
 */
package com.norrovel.dating.browse.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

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

public class IEncounterFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Page size sent with every list request; onLoadMore compares the length of each returned page
     * with it to decide whether more pages remain.
     */
    private int offset = 15;
    /**
     * Index of the next page to ask for. onRefresh resets it to 0 and each successful page raises
     * it by one, so after a first non-empty load it is 1.
     */
    private int pageNum;
    @BindViewById(id = "recycler_view")
    private XRecyclerView mXRecyclerView;
    /**
     * Holds whichever list request was sent last, refresh or load-more, so onDestroy can cancel
     * only that one.
     */
    protected Call requestEnCounterCall;
    /**
     * Backing list shared with the adapter. It is changed in place, and every change is followed
     * by notifyDataSetChanged so the rows match.
     */
    private List<UserProfileItemBean> mData = new ArrayList<UserProfileItemBean>();
    /**
     * Latest follow request, kept only so onDestroy can cancel it; a newer tap replaces the
     * reference, and removeFavCall below works the same way for unfollow.
     */
    private Call addFavCall;
    private Call removeFavCall;
    private EncounterAdapter mAdapter;
    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_i_encounter, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider(mActivity, LinearLayoutManager.VERTICAL, ScreenUtils.dip2px(8.0F), R.color.white);
        mXRecyclerView.addItemDecoration(recyclerViewDivider);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mXRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mXRecyclerView.setHasFixedSize(true);
        // The fragment itself receives the pull-to-refresh and load-more callbacks, which drive
        // onRefresh and onLoadMore.
        mXRecyclerView.setLoadingListener(this);
        // The adapter gets the same mData instance, so later edits to the list reach it without
        // passing a new list.
        mAdapter = new EncounterAdapter(mActivity, mData);
        mAdapter.setEncounterItemListener(new EncounterAdapter.EncounterItemListener() {
            @Override
            public void onFaveClick(int position) {
                addDelFavorite(position);
            }
        });
        mAdapter.setEncounterItemLongClick(new EncounterAdapter.EncounterItemLongClick() {
            @Override
            public void onEncounterLongClick(final int position) {
                // The item is read before the dialog opens and removed as itself, so a list
                // refreshed or changed while the request runs loses no other row.
                final UserProfileItemBean itemBean = mData.get(position);
                // Deletion waits for the server: the row leaves the list only when the delete
                // request succeeds, and the empty onError leaves it in place.
                new CustomAlertDialog(getActivity())
                        .builder()
                        .setMsg(R.string.Confirm_Deletion)
                        .setCanceledOnTouchOutside(true)
                        .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HttpApiClient.deleteIEncounter(itemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onError(BaseBean baseBean) {
                                    }

                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                                        mData.remove(itemBean);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.No, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });
        mXRecyclerView.setAdapter(mAdapter);
        // The first page is requested by calling onRefresh directly; its callbacks then replace
        // the loading view with content, the empty view or an error view.
        mProgressCombineView.showLoading();
        onRefresh();
    }

    /**
     * 收藏、取消收藏
     *
     * @param position
     */
    public void addDelFavorite(int position) {
        // get throws if position is out of range; the null check only covers a null element stored
        // in the list.
        final UserProfileItemBean itemBean = mData.get(position);

        if (itemBean == null) return;

        // A row already followed (flag 1) needs a confirmation before unfollowing; any other value
        // is treated as not followed.
        if (itemBean.getIsFavorited() == 1) {
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
            // The message is a format string filled in with the row's username.
            String msg = String.format(ViewUtils.getString(R.string.tips_remove_follow), itemBean.getUsername());
            confirmDialog.builder().setMsg(msg).
                    setPositiveButton(R.string.label_yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            delFavorite(itemBean);
                        }
                    }).
                    setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }).
                    show();
        } else {

            // A profile hidden from everyone cannot follow: the open-profile dialog is shown with
            // no follow-up action, and no request is sent.
            if (LockSharedpreferences.getHideToAll(mContext)) {
                String msg = ViewUtils.getString(R.string.unhidden_profile_use_feature);
                showOpenProfile(msg, null);
                return;
            }
            // With the show-to-favorites-only setting on, the follow goes ahead exactly as in the
            // default case below.
            if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                addFavorite(itemBean);
                return;
            }
            addFavorite(itemBean);
        }
    }


    /**
     * The runnable is handed to the dialog built by CustomAlertDialogUtil; the only caller here
     * passes null.
     */
    private void showOpenProfile(String msg, final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(msg)
                .show();
    }

    /**
     * Unfollow changes the row first: the flag drops to 0 and the list redraws before the request
     * is sent, so the button changes at once.
     */
    private void delFavorite(final UserProfileItemBean itemBean) {
        // Only a row currently flagged 1 is unfollowed. A second call on the same row while the
        // first is still pending finds 0 and does nothing.
        if (itemBean != null && itemBean.getIsFavorited() == 1) {
            itemBean.setIsFavorited(0);
            mAdapter.notifyDataSetChanged();
            removeFavCall = RestClient.removeFavor(itemBean.getUsr_id());
            removeFavCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                    // When the fragment has lost its context the event is not posted, and the flag
                    // keeps its new value.
                    if (mContext == null) {
                        return;
                    }
                    // Other screens learn of the change through the event bus, which carries the
                    // updated item.
                    FavoriteEvent event = new FavoriteEvent(itemBean);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    // A transport failure sets the flag back to 1 without checking the context,
                    // unlike onError below.
                    super.onFailure(call, t);
                    itemBean.setIsFavorited(1);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);

                }

                @Override
                public void onError(final BaseBean bean) {
                    // A server-side error restores the followed state only while the fragment
                    // still has a context.
                    if (mContext == null) {
                        return;
                    }
                    itemBean.setIsFavorited(1);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void addFavorite(final UserProfileItemBean itemBean) {
        // Marks the row as followed before the request is sent. The failure callbacks undo this
        // on the same flag.
        itemBean.setIsFavorited(1);
        mAdapter.notifyDataSetChanged();
        addFavCall = RestClient.addFavor(itemBean.getUsr_id());
        addFavCall.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean bean) {
                if (mContext == null) {
                    return;
                }
                // The event is posted before any dialog, so listeners update whatever happens with
                // the prompts.
                FavoriteEvent event = new FavoriteEvent(itemBean);
                EventBus.getDefault().post(event);
                // A mutual follow (flag 1 in the result) shows the mutual-follow dialog instead of
                // the rate prompt, so the two never appear together.
                if (bean != null && bean.is_favorite_each_other == 1) {
                    FollowsEachOtherDialog followsEachOtherDialog = new FollowsEachOtherDialog(mContext);
                    followsEachOtherDialog.builder(itemBean).show();
                } else {
                    if (isCanRate()) {
                        createRateDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure sets the flag back to 0 with no toast; the server-error path
                // below does the same and also shows a toast.
                itemBean.setIsFavorited(0);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(final BaseBean bean) {
                if (mContext == null) {
                    return;
                }
                itemBean.setIsFavorited(0);
                mAdapter.notifyDataSetChanged();
                ToastUtils.textToast(mContext, R.string.network_failed_title);
            }
        });
    }

    /**
     * 跳转是否可以执行评价操作
     *
     * @return true：可评价
     */
    private boolean isCanRate() {
        // A rate style of 0 in the user's profile turns off rate prompts entirely.
        if (App.getUser_2().getComplete_profile_info().getRate_style() == 0) {
            return false;
        }
        // The decision rests on the stored status. With none stored the prompt is allowed.
        // STATUS_LATER allows it if it was not shown today, and STATUS_NO allows it if it was not
        // shown within a week. Any other status, such as STATUS_HAVE_RATE written below, blocks
        // it; for example, a user stored as STATUS_HAVE_RATE always gets false.
        String rateUsStatus = RateUsStatusStore.fetch(mActivity);
        boolean isCan = true;
        if (!TextUtils.isEmpty(rateUsStatus)) {// 当前用户点击过Rate us
            if (rateUsStatus.equals("STATUS_LATER")) {
                isCan = !RateUsTimeStore.hasShowToday(mActivity);
            } else if (rateUsStatus.equals("STATUS_NO")) {
                isCan = !RateUsTimeStore.hasShowOneWeek(mActivity);
            } else {
                isCan = false;
            }
        }
        return isCan;
    }

    private void createRateDialog() {
        MessageRateUsDialog messageRateUsDialog = new MessageRateUsDialog(mContext);
        // displayImgTitle is called only when the resource flag enables an image title.
        boolean isShowTitle = ViewUtils.getBoolean(R.bool.app_pop_rate_show_image_title);
        if (isShowTitle) {
            messageRateUsDialog.displayImgTitle(-1);
        }
        // With server control on, the profile's rate style picks the dialog text. Styles 1 and 2
        // set different messages and buttons, style 3 skips the dialog for the Play in-app review
        // flow, and style 0 returns with nothing shown. Any other value falls through and shows
        // the dialog without setting its texts here.
        boolean isServerControl = ViewUtils.getBoolean(R.bool.rate_us_control_by_server);
        if (isServerControl) {
            int rateStyle = App.getUser_2().getComplete_profile_info().getRate_style();
            if (rateStyle == 0) {
                return;
            } else if (rateStyle == 1) {
                messageRateUsDialog.setMessage(R.string.rate_us_tip_one).setRateTitle(ViewUtils.getString(R.string.rate_us_title_one))
                        .setRateButton(R.string.label_do_like).setNoButton(R.string.label_do_not_like).setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (rateStyle == 2) {
                messageRateUsDialog.setMessage(R.string.rate_us_tip_two).setRateTitle(ViewUtils.getString(R.string.rate_us_title_two))
                        .setRateButton(R.string.label_give_it_five).setNoButton(R.string.label_not_satisfied).setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (rateStyle == 3) {
                // Style 3 asks Play for review info first; the review flow is launched only when
                // that request succeeds.
                final ReviewManager manager = ReviewManagerFactory.create(mActivity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            final Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // The stored status feeds isCanRate: STATUS_HAVE_RATE
                                        // blocks future prompts, while STATUS_LATER allows one
                                        // again on a later day.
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
                // Returning here keeps the custom dialog from also showing after the Play flow.
                return;
            }
        } else {
            // Without server control, the follow-rate texts are used and no cancel text is set.
            messageRateUsDialog.setMessage(R.string.label_follows_rate_msg)
                    .setRateButton(R.string.btn_follows_rate).setNoButton(R.string.btn_follows_rate_no);
        }
        // The rate button starts the same Play review flow as style 3 but stores no status
        // afterwards.
        messageRateUsDialog.setOnRateBtnClickListener(new MessageRateUsDialog.OnRateBtnClickListener() {
            @Override
            public void onRateBtnClick() {
                final ReviewManager manager = ReviewManagerFactory.create(mActivity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            final Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // Nothing to do once the review flow ends.
                                }
                            });
                        }
                    }
                });
            }
        });
        messageRateUsDialog.show();
    }

    @Override
    public void onRefresh() {
        // A previous load-more may have turned paging off after a short page, so a refresh turns
        // it back on.
        mXRecyclerView.setLoadingMoreEnabled(true);
        pageNum = 0;
        requestEnCounterCall = HttpApiClient.getIEncounterList(pageNum, offset);
        CustomCallBack customCallBack = new CustomCallBack<EncounterResultListBean>() {
            @Override
            public void onError(BaseBean baseBean) {
                // Error code "100" is passed over silently. Any other code shows the server's
                // message and an error view whose retry shows loading and triggers a refresh.
                if (!baseBean.getErrcode().equals("100")) {
                    ToastUtils.textToast(mActivity, baseBean.getErrmsg());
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
            public void onSuccess(Call<EncounterResultListBean> call, EncounterResultListBean encounterResultListBean) {
                // Results that arrive after the fragment has lost its activity are dropped.
                if (mActivity == null) {
                    return;
                }
                // An empty or missing first page clears the list and shows the custom empty view,
                // and pageNum stays 0.
                if (encounterResultListBean.getRes() == null || encounterResultListBean.getRes().size() == 0) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mProgressCombineView.showCustom();
                    return;
                }
                // A non-empty first page sets pageNum to 1, so the next load-more asks for the
                // second page, and it replaces the whole list.
                pageNum += 1;
                mProgressCombineView.showContent();
                mData.clear();
                mData.addAll(encounterResultListBean.getRes());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<EncounterResultListBean> call, Throwable t) {
                super.onFailure(call, t);
                // A failed refresh shows the error view only when no rows are shown yet; otherwise
                // the existing rows stay visible.
                if (mData == null || mData.size() <= 0) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            mXRecyclerView.refresh();
                        }
                    });
                } else {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onFinish(Call<EncounterResultListBean> call) {
                super.onFinish(call);
                // Runs after both success and failure to stop the pull-to-refresh indicator.
                mXRecyclerView.refreshComplete();
            }
        };
        requestEnCounterCall.enqueue(customCallBack);
    }

    @Override
    public void onLoadMore() {
        // The new call overwrites requestEnCounterCall, so a refresh that is still running can no
        // longer be cancelled through it.
        requestEnCounterCall = HttpApiClient.getIEncounterList(pageNum, offset);
        requestEnCounterCall.enqueue(new CustomCallBack<EncounterResultListBean>() {
            @Override
            public void onError(BaseBean baseBean) {
                // Server errors during paging are only logged; the list and the paging flag stay
                // as they were.
                Loger.e(baseBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<EncounterResultListBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onSuccess(Call<EncounterResultListBean> call, EncounterResultListBean encounterResultListBean) {
                // A short page, or none, means the server has no more items. With offset 15, a
                // page of 7 turns off load-more.
                if (encounterResultListBean.getRes() == null || encounterResultListBean.getRes().size() != offset) {
                    mXRecyclerView.setLoadingMoreEnabled(false);
                }
                // pageNum advances even when the page comes back null. For example, after a
                // refresh pageNum is 1, and a full page of 15 makes it 2 and keeps load-more on.
                pageNum += 1;
                if (encounterResultListBean.getRes() != null) {
                    mData.addAll(encounterResultListBean.getRes());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<EncounterResultListBean> call) {
                super.onFinish(call);
                // Clears the loading state of the load-more footer whatever the outcome.
                mXRecyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the most recent list, follow and unfollow requests; earlier calls whose
        // references were replaced in these fields are not reached.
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
