/*
 * Shows a paged, vertically scrolling list of contest pictures from the contest-list request
 * sorted by votes, and handles the per-item actions the adapter reports back: like, block, report
 * and reply. The base DataLoadFragment runs the request from getRequestCall and hands each page to
 * onRefreshSuccess or onLoadMoreSuccess, which edit the shared dataList that the adapter also
 * reads. A like can also open a rate-us prompt, gated by isCanRate and built by createRateDialog
 * from the server's rate style. Blocking sends a request, then posts a UserBlockEvent that this
 * fragment also receives in updateWhenBlock, so registration in viewCreated must precede any block
 * and is undone in onDestroy.
 */
package com.norrovel.dating.contest.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norrovel.dating.contest.R;
import com.norrovel.dating.contest.adapter.ContestAdapter;
import com.norrovel.dating.contest.http.HttpApiClient;
import com.norrovel.dating.contest.model.ContestBean;
import com.norrovel.dating.contest.model.ContestBeanList;
import com.norrovel.dating.contest.model.OnPageChangeListener;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.cache.FollowUserRateStore;
import com.norrovel.dating.lib.cache.LikeContestRateStore;
import com.norrovel.dating.lib.cache.RateUsStatusStore;
import com.norrovel.dating.lib.cache.RateUsTimeStore;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.MessageRateUsDialog;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewNoBugLinearLayoutManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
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
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class SortByVotesFragment extends DataLoadFragment<ContestBeanList> implements ContestAdapter.ContestItemListener {
    @BindViewById(id = "recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * Set by the host; it may stay null, so the create-contest click checks it before use.
     */
    private OnPageChangeListener mOnPagechangeListener;
    private Call sortByVotesCall;
    /**
     * Each holds only the most recent request of its kind, so onDestroy can cancel whatever is
     * still pending.
     */
    private Call likeCall, blockCall;
    /**
     * Rebuilt on every more-button tap; the tapped label is read back from here by index.
     */
    protected List<String> reportTypeList = new ArrayList<>();

    public void setOnPagechangeListener(OnPageChangeListener onPagechangeListener) {
        mOnPagechangeListener = onPagechangeListener;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Registering here lets updateWhenBlock receive UserBlockEvents, including the ones
        // doBlock posts itself.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort_by_votes, container, false);
    }

    @Override
    protected Call getRequestCall() {
        // The page number comes from the base class, which moves it between refresh and load-more
        // requests.
        return HttpApiClient.getContestList(mPageNum, "1", "0");
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // The adapter gets the same dataList instance, so every add or remove below followed by
        // notifyDataSetChanged is what redraws the list.
        ContestAdapter contestAdapter = new ContestAdapter(mActivity, dataList, true);
        contestAdapter.setContestItemListener(SortByVotesFragment.this);
        // getActivity() must be non-null here, so the adapter has to be created while the fragment
        // is attached.
        contestAdapter.mFragmentManager = getActivity().getSupportFragmentManager();
        return contestAdapter;
    }

    @Override
    protected void initLayoutManager() {
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }


    @Override
    protected void onRefreshSuccess(ContestBeanList entity) {
        // A refresh replaces the whole list rather than appending, so stale entries from earlier
        // pages are dropped.
        dataList.clear();
        dataList.addAll(entity.getList());
        mProgressCombineView.showContent();
        mBaseAdapter.notifyDataSetChanged();
        // Re-enabled on each refresh because an empty load-more page turns it off in
        // onLoadMoreSuccess.
        mXRecyclerView.setLoadingMoreEnabled(true);
    }

    @Override
    protected void onLoadMoreSuccess(ContestBeanList entity) {
        // An empty page is taken as the end of the data: nothing is added and further load-more is
        // switched off until the next refresh.
        if (entity.getList().size() > 0) {
            dataList.addAll(entity.getList());
            mBaseAdapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void onLikeBtnClick(int position) {
        // The like count and flag change before the request is sent, so the list responds at once;
        // the callbacks below undo both if the request fails.
        final ContestBean contestBean = (ContestBean) dataList.get(position);
        contestBean.setNumber_of_like(contestBean.getNumber_of_like() + 1);
        contestBean.setIs_picture_liked("1");
        mBaseAdapter.notifyDataSetChanged();

        // 喜歡的行為，做AppRate
        if (isCanRate()) {
            int follows = FollowUserRateStore.fetch(mActivity);
            int like = LikeContestRateStore.fetch(mActivity);
            // Below 1 the store is written and no prompt shows; at 1 or more it is cleared and the
            // rate dialog opens, so the prompt appears on a later like rather than the first.
            if (like < 1) {
                LikeContestRateStore.store(mActivity, follows + 1);
            } else {
                LikeContestRateStore.clear(mActivity);
                createRateDialog();
            }
        }

        likeCall = HttpApiClient.likeContest(contestBean.getExtra_picture().getItem_id());
        likeCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean result) {
                Log.d("likeTag", "success");
            }

            @Override
            public void onError(BaseBean baseBean) {
                // A server-side error rolls back the optimistic like: the count drops by one and
                // the flag returns to "0".
                contestBean.setNumber_of_like(contestBean.getNumber_of_like() - 1);
                contestBean.setIs_picture_liked("0");
                mBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // A transport failure is rolled back in the same way as a server error, so the
                // count stays in step with the server.
                contestBean.setNumber_of_like(contestBean.getNumber_of_like() - 1);
                contestBean.setIs_picture_liked("0");
                mBaseAdapter.notifyDataSetChanged();
            }
        });

    }

    private boolean isCanRate() {
        // 0 不显示
        // 1 - 3 对应 rate_style 各个版本
        int rateType = App.getUser_2().getComplete_profile_info().getRate_style();
        // Rate style 0 from the user profile turns the prompt off whatever the stored status.
        if (rateType == 0) {
            return false;
        }
        // 检查用户动作 不再提醒或已做过 return false
        String status = RateUsStatusStore.fetch(mActivity);
        // With no stored status the user has never answered, so the prompt may show.
        if (TextUtils.isEmpty(status)) {
            return true;
        }
        // "Later" allows the prompt again once it has not been shown today; "no" waits a full
        // week. Any other status, such as the "have rate" value written by the review flow, blocks
        // it for good.
        if (status.equals("STATUS_LATER")) {
            return !RateUsTimeStore.hasShowToday(mActivity);
        } else if (status.equals("STATUS_NO")) {
            return !RateUsTimeStore.hasShowOneWeek(mActivity);
        }
        return false;
    }

    private void createRateDialog() {
        final MessageRateUsDialog dialog = new MessageRateUsDialog(mContext);
        // The image title is a build-time resource switch, independent of the server's rate style.
        if (ViewUtils.getBoolean(R.bool.app_pop_rate_show_image_title)) {
            dialog.displayImgTitle(-1);
        }

        // When the server controls the prompt, the same rate style that isCanRate checked picks
        // the wording; otherwise a fixed follow-style text is used.
        if (ViewUtils.getBoolean(R.bool.rate_us_control_by_server)) {
            // 以server指定的 安卓端 app内部评价 的契约 标识确定是否可以评价 0-不显示 1-A 版本;2-B 版本;3-应用内评分弹窗
            int rateGuide = App.getUser_2().getComplete_profile_info().getRate_style();
            switch (rateGuide) {
                case 0:
                    // Style 0 already makes isCanRate return false, so this return only matters if
                    // the profile changed in between; no dialog is shown.
                    return;

                case 1:
                    dialog.setMessage(R.string.rate_us_tip_one)
                            .setRateTitle(ViewUtils.getString(R.string.rate_us_title_one))
                            .setRateButton(R.string.label_do_like)
                            .setNoButton(R.string.label_do_not_like)
                            .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
                    break;

                case 2:
                    dialog.setMessage(R.string.rate_us_tip_two)
                            .setRateTitle(ViewUtils.getString(R.string.rate_us_title_two))
                            .setRateButton(R.string.label_give_it_five)
                            .setNoButton(R.string.label_not_satisfied)
                            .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
                    break;
                // Style 3 skips the custom dialog and starts the Play in-app review directly.
                case 3:

                    //Google 内置弹窗
                    // 第一步构建ReviewManager对象，构建对象的方法只接收Activity端的Context
                    final ReviewManager manager = ReviewManagerFactory.create(mActivity);
                    // 第二步构造ReviewInfo对象，这个阶段实际上是向google后台提交请求的阶段
                    manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                        @Override
                        public void onComplete(Task<ReviewInfo> task) {
                            if (task.isSuccessful()) { //请求到评论信息成功的时候
                                // 如果成功那么就可以获取到一个ReviewInfo对象
                                ReviewInfo reviewInfo = task.getResult();
                                //展示评论框
                                Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        // 该回调函数会在评论框消失后执行
                                        if (task.isSuccessful()) {
                                            // The status is recorded only after the review flow
                                            // ends: a successful flow marks the user as having
                                            // rated, which stops isCanRate from prompting again.
                                            RateUsStatusStore.store(mContext, "STATUS_HAVE_RATE");
                                        } else {
                                            RateUsStatusStore.store(mContext, "STATUS_LATER");
                                        }
                                    }
                                });
                            } else {
                                // If the review info cannot be obtained the user is treated as
                                // "later", so the prompt can return the next day.
                                RateUsStatusStore.store(mContext, "STATUS_LATER");

                            }
                        }
                    });
                    // Returning here skips dialog.show() below, so style 3 never shows the custom
                    // dialog.
                    return;  //Google 内置弹窗 直接 return
            }

        } else {
            // Without server control no title or cancel text is set, only the message and the two
            // buttons.
            dialog.setMessage(R.string.label_follows_rate_msg)
                    .setRateButton(R.string.btn_follows_rate)
                    .setNoButton(R.string.btn_follows_rate_no);
        }

        // The rate button starts the same Play review flow as style 3, but it stores no status on
        // either outcome.
        dialog.setOnRateBtnClickListener(new MessageRateUsDialog.OnRateBtnClickListener() {
            @Override
            public void onRateBtnClick() {
                // 第一步构建ReviewManager对象，构建对象的方法只接收Activity端的Context
                final ReviewManager manager = ReviewManagerFactory.create(mActivity);
                // 第二步构造ReviewInfo对象，这个阶段实际上是向google后台提交请求的阶段
                manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) { //请求到评论信息成功的时候
                            // 如果成功那么就可以获取到一个ReviewInfo对象
                            ReviewInfo reviewInfo = task.getResult();
                            //展示评论框
                            Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // 该回调函数会在评论框消失后执行
                                }
                            });
                        }
                    }
                });
            }
        });
        // The dialog shows for styles 1 and 2 and for the non-server path; styles 0 and 3 returned
        // earlier.
        dialog.show();
    }

    @Override
    public void onMoreBtnClick(final int position) {
        // The list is cleared first so repeated taps do not add the three labels again; their
        // order fixes the menu order.
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.label_block));
        reportTypeList.add(ViewUtils.getString(R.string.label_report));
        reportTypeList.add(ViewUtils.getString(R.string.label_comment));
        new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.Cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // Quick repeated taps are ignored so one menu choice cannot open a screen
                        // or send a block twice.
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        String type = reportTypeList.get(pos);
                        // The choice is matched by its label text rather than by index, so
                        // reordering the list above does not change which action runs.
                        if (type.equals(ViewUtils.getString(R.string.label_report))) {
                            // 举报
                            ContestBean item = (ContestBean) dataList.get(position);
                            String[] reportStringArray = ViewUtils.getStringArray(R.array.reportOption);
                            Intent intent = new Intent(mActivity, ReportActivity.class);
                            Bundle bundle = new Bundle();
                            // The user id is passed as a string; the report screen also receives
                            // the report options array and the fixed "profileImage" type.
                            bundle.putString("user_profile_id", item.getUser_item().getUsr_id() + "");
                            bundle.putStringArray("reportList", reportStringArray);
                            bundle.putString("reportType", "profileImage");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (type.equals(ViewUtils.getString(R.string.label_comment))) {
                            ContestBean item = (ContestBean) dataList.get(position);
                            // 回复
                            IntentUtils.toChat(mContext, item.getUser_item());
                        } else if (type.equals(ViewUtils.getString(R.string.label_block))) {
                            // 屏蔽
                            doBlock(position);
                        }
                    }
                }).showMenu();

    }

    @OnClickEvent(ids = {"btnCreateContest"})
    public void onClickListener(View view) {

        if (view.getId() == R.id.btnCreateContest) {
            // The tap is forwarded to the host, which decides what creating a contest means;
            // without a listener nothing happens.
            if (mOnPagechangeListener != null) mOnPagechangeListener.onCreateContestClick();
        }
    }

    /**
     * The entry is read when the call is made and removed as itself, so a list that changes while
     * the call is pending loses no other entry.
     */
    public void doBlock(final int pos) {
        final ContestBean item = (ContestBean) dataList.get(pos);
        // The progress dialog shows until onSuccess, onError or onFinish dismisses it; each one
        // checks isShowing so it is not dismissed twice.
        final CustomProgressDialog dialog = new CustomProgressDialog(getContext());
        // The request carries the fixed action "block" and the user id of the chosen item.
        blockCall = RestClient.block("block", item.getUser_item().getUsr_id());
        dialog.show();
        blockCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The item is removed here, and then the posted UserBlockEvent also reaches
                // updateWhenBlock, which removes the user's other entries.
                dataList.remove(item);
                mBaseAdapter.notifyDataSetChanged();
                UserBlockEvent blockEvent = new UserBlockEvent(item.getUser_item().getUsr_id(), "1");
                EventBus.getDefault().post(blockEvent);
                // Integer.parseInt throws NumberFormatException if the user id is not purely
                // numeric.
                Utils.upBlockStatus(Integer.parseInt(item.getUser_item().getUsr_id()), 1);
                // A separate remove event is posted so other lists showing this user can drop it.
                EventUtils.post(new LetMeetRemoveEvent(item.getUser_item().getUsr_id()));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // 错误提示
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // onFinish runs in addition to the success and failure paths, so the dialog still
                // closes if they did not dismiss it.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onError(BaseBean bean) {
                // On a server error, an event with "0" is posted; updateWhenBlock leaves the
                // entries for it.
                UserBlockEvent blockEvent = new UserBlockEvent(item.getUser_item().getUsr_id(), "0");
                EventBus.getDefault().post(blockEvent);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    // block
    @Subscribe
    public void updateWhenBlock(UserBlockEvent userBlockEvent) {
        // Only the "1" status removes entries; a null event or any other status leaves the list as
        // it is.
        if (userBlockEvent == null || !"1".equals(userBlockEvent.status)) {
            return;
        }
        // With an empty list there is nothing to remove, and the empty-state view is not shown
        // again.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            ContestBean bean = (ContestBean) dataList.get(i);
            // Example: entries for users A, B, A and a block of A: index 0 is removed and i steps
            // back to -1, so B at new index 0 is checked next, then the second A at index 1 goes,
            // leaving only B.
            if (userBlockEvent.userId.equals(bean.getUser_item().getUsr_id())) {
                // Every entry of the user goes; the index steps back over the removed one.
                dataList.remove(i);
                mBaseAdapter.notifyDataSetChanged();
                if (dataList == null || dataList.size() == 0) {
                    // The custom empty-state view replaces the list once the last entry is gone.
                    mProgressCombineView.showCustom();
                }
                i--;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // In-flight like and block requests are stopped when the fragment is destroyed.
        if (likeCall != null) {
            likeCall.cancel();
        }

        if (blockCall != null) {
            blockCall.cancel();
        }
        // Unregistering pairs with the registration in viewCreated, so no more UserBlockEvents
        // reach this destroyed fragment.
        EventUtils.unregisterEventBus(this);
    }

    /**
     * Left empty because the list is filled by onRefreshSuccess and onLoadMoreSuccess instead.
     */
    @Override
    protected void setDatas(List<UserProfileItemBean> dataList, ContestBeanList response) {}
}
