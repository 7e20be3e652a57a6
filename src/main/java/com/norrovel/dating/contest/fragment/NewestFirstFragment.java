/*
 * Shows a paged list of contest entries and handles what the user does with each one. It requests
 * pages through HttpApiClient.getContestList. A refresh replaces the list and a load-more appends
 * to it. Likes are applied to the list at once and rolled back if the request fails. The "more"
 * menu offers report, chat and block. A successful block posts a UserBlockEvent, which this
 * fragment also receives in updateWhenBlock to drop every entry of that user. The event-bus
 * registration in viewCreated is paired with the unregistration and request cancelling in
 * onDestroy.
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

/**
 * Acts as the ContestItemListener for its own adapter, so like and more taps on a row come back
 * here with the row's index into dataList.
 */
public class NewestFirstFragment extends DataLoadFragment<ContestBeanList> implements ContestAdapter.ContestItemListener{

    /**
     * Injected through the annotation by the layout id, so the id must exist in
     * fragment_newest_first.
     */
    @BindViewById(id="recycler_view")
    private XRecyclerView mXRecyclerView;



    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * Set by the host; when it is null, the create-contest button does nothing.
     */
    private OnPageChangeListener mOnPagechangeListener;
    /**
     * Rebuilt on every menu open; the action sheet's item index reads back into this list.
     */
    protected List<String> reportTypeList = new ArrayList<>();
    /**
     * Keeps the most recent like and block requests so onDestroy can cancel them.
     */
    private Call likeCall,blockCall,newestFirstCall;


    public void setOnPageChangeListener(OnPageChangeListener l) {
        this.mOnPagechangeListener = l;
    }


    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        super.viewCreated(rootView, savedInstanceState);
        // Registration lets updateWhenBlock receive block events; it must be undone in onDestroy.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> dataList, ContestBeanList response) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newest_first, container, false);
    }



    @Override
    protected Call getRequestCall() {
        // The page number comes from the base class's mPageNum; the other two arguments are passed
        // as fixed strings.
        return HttpApiClient.getContestList(mPageNum,"2","0");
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
        // The adapter is built on the same dataList, so the changes made by refresh, like and
        // block show up after notifyDataSetChanged. getActivity() must be non-null here.
        ContestAdapter adapter = new ContestAdapter(mActivity,dataList,false,false);
        adapter.setContestItemListener(this);
        // Hands the activity's fragment manager to the adapter through a public field.
        adapter.mFragmentManager = getActivity().getSupportFragmentManager();
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        // Gives the recycler view a vertical linear layout.
        LinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onRefreshSuccess(ContestBeanList response) {
        // A refresh discards every loaded page and then re-enables load-more, which an earlier
        // empty page may have turned off.
        dataList.clear();
        dataList.addAll(response.getList());
        mProgressCombineView.showContent();
        mBaseAdapter.notifyDataSetChanged();
        mXRecyclerView.setLoadingMoreEnabled(true);
    }

    @Override
    protected void onLoadMoreSuccess(ContestBeanList response) {
        // An empty page means no more data: load-more is switched off, and loadMoreComplete is not
        // called in that branch.
        if (response.getList().size() > 0) {
            dataList.addAll(response.getList());
            mBaseAdapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }



    @Override
    public void onLikeBtnClick(int position) {
        // The like is applied before the request is sent. A count of 5 becomes 6 with the flag set
        // to "1", and onError or onFailure puts it back to 5 and "0".
        final ContestBean item = (ContestBean) dataList.get(position);
        item.setNumber_of_like(item.getNumber_of_like()+1);
        item.setIs_picture_liked("1");
        mBaseAdapter.notifyDataSetChanged();

        // Counts likes toward the rate prompt only while isCanRate allows it. If the stored like
        // count is below 1, the follow count plus one is stored. Otherwise the counter is cleared
        // and the dialog opens. With both counters at 0, the first like stores 1 and the second
        // like clears it and shows the dialog.
        if(isCanRate()){
            int followCount = FollowUserRateStore.fetch(mActivity);
            int likeCount = LikeContestRateStore.fetch(mActivity);

            if(likeCount < 1){
                LikeContestRateStore.store(mActivity, followCount + 1);
            }else{
                LikeContestRateStore.clear(mActivity);
                createRateDialog();
            }
        }

        // The request is keyed by the extra picture's item id rather than by the row index.
        likeCall = HttpApiClient.likeContest(item.getExtra_picture().getItem_id());
        likeCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                Log.d("likeTag", "success");
            }

            @Override
            public void onError(BaseBean data) {
                item.setNumber_of_like(item.getNumber_of_like()-1);
                item.setIs_picture_liked("0");
                mBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable error) {
                super.onFailure(call, error);
                item.setNumber_of_like(item.getNumber_of_like()-1);
                item.setIs_picture_liked("0");
                mBaseAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Rate style 0 always blocks the prompt. With no stored status, the prompt is allowed.
     * "STATUS_LATER" allows it unless RateUsTimeStore.hasShowToday reports true, and "STATUS_NO"
     * allows it unless hasShowOneWeek reports true. Any other status, such as the
     * "STATUS_HAVE_RATE" stored below, returns false.
     */
    private boolean isCanRate(){
        int rateStyle = App.getUser_2().getComplete_profile_info().getRate_style();

        if(rateStyle == 0)
            return false;

        String status = RateUsStatusStore.fetch(mActivity);

        if(TextUtils.isEmpty(status))
            return true;
        else if(status.equals("STATUS_LATER")){
            return !RateUsTimeStore.hasShowToday(mActivity);
        }else if(status.equals("STATUS_NO")){
            return !RateUsTimeStore.hasShowOneWeek(mActivity);
        }

        return false;
    }

    /**
     * Picks the prompt content either from the server-given rate style or from the fixed
     * follow-rate texts, and opens the Play in-app review when the rate button is tapped.
     */
    private void createRateDialog(){
        MessageRateUsDialog dialog = new MessageRateUsDialog(mContext);

        if (ViewUtils.getBoolean(R.bool.app_pop_rate_show_image_title)){
            // The -1 argument is passed through unchanged to the dialog.
            dialog.displayImgTitle(-1);
        }

        if(ViewUtils.getBoolean(R.bool.rate_us_control_by_server)){
            // The style is read again here. Style 0 returns without showing anything, and 1 and 2
            // fill in their own texts. Any value above 3 falls through and shows the dialog
            // without these texts.
            int rateStyle = App.getUser_2().getComplete_profile_info().getRate_style();

            if(rateStyle == 0)
                return;
            else if(rateStyle == 1) {
                dialog.setMessage(R.string.rate_us_tip_one)
                        .setRateTitle(ViewUtils.getString(R.string.rate_us_title_one))
                        .setRateButton( R.string.label_do_like)
                        .setNoButton( R.string.label_do_not_like)
                        .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            }else if(rateStyle == 2) {
                dialog.setMessage(R.string.rate_us_tip_two)
                        .setRateTitle(ViewUtils.getString(R.string.rate_us_title_two))
                        .setRateButton( R.string.label_give_it_five)
                        .setNoButton( R.string.label_not_satisfied)
                        .setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            }else if (rateStyle == 3){
                // Style 3 skips the custom dialog and goes straight to the Play review flow, then
                // returns before dialog.show.
                ReviewManager manager = ReviewManagerFactory.create(mActivity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // We got the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // The outcome of the flow is stored as the rate status,
                                        // which isCanRate reads on later likes: "STATUS_HAVE_RATE"
                                        // stops further prompts, while "STATUS_LATER" allows them
                                        // again on a later day.
                                        RateUsStatusStore.store(mContext, "STATUS_HAVE_RATE");
                                    }else{
                                        RateUsStatusStore.store(mContext, "STATUS_LATER");
                                    }
                                }
                            });

                        } else {
                            // There was some problem; ask again later.
                            RateUsStatusStore.store(mContext, "STATUS_LATER");
                        }
                    }
                });
                return;
            }
        }else{
            // When the server does not control the prompt, the follow-rate message and buttons are
            // used whatever the rate style.
            dialog.setMessage( R.string.label_follows_rate_msg)
                    .setRateButton( R.string.btn_follows_rate)
                    .setNoButton( R.string.btn_follows_rate_no);
        }

        // This listener starts the Play review flow but stores no rate status itself.
        dialog.setOnRateBtnClickListener(new MessageRateUsDialog.OnRateBtnClickListener() {
            @Override
            public void onRateBtnClick() {
                ReviewManager manager = ReviewManagerFactory.create(mActivity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // We got the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // The flow has finished; nothing to do whatever the result.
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
     * The annotation binds this method to the btnCreateContest click. The id check keeps any other
     * view from triggering the host callback.
     */
    @OnClickEvent(ids = "btnCreateContest")
    public void onClickListener(View v) {
        if (v.getId() == R.id.btnCreateContest) {
            if(mOnPagechangeListener != null)
                mOnPagechangeListener.onCreateContestClick();
        }
    }

    /**
     * The menu is rebuilt on each open in the order report, comment, block. The click handler
     * compares label text rather than index, so the dispatch keeps working if that order changes,
     * as long as the three strings differ.
     */
    @Override
    public void onMoreBtnClick(int position) {
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.label_report));
        reportTypeList.add(ViewUtils.getString(R.string.label_comment));
       reportTypeList.add(ViewUtils.getString(R.string.label_block));

        ActionSheetDialog dialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.Cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[] {}));
        dialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Repeat taps that arrive too quickly are dropped before any action runs.
                if(ViewUtils.isFastClick()){
                    return;
                }
                String label = reportTypeList.get(index);

                if(label.equals(ViewUtils.getString(R.string.label_report))){
                    ContestBean bean = (ContestBean) dataList.get(position);

                    String[] array = ViewUtils.getStringArray(R.array.reportOption);
                    Intent intent = new Intent(mActivity, ReportActivity.class);
                    Bundle bundle = new Bundle();
                    // The user id is turned into a string, and the report screen is told the
                    // subject is a profile image, with the options from R.array.reportOption.
                    bundle.putString("user_profile_id", ""+bean.getUser_item().getUsr_id());
                    bundle.putStringArray("reportList", array);
                    bundle.putString("reportType", "profileImage");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(label.equals(ViewUtils.getString(R.string.label_comment))){
                    ContestBean bean = (ContestBean) dataList.get(position);
                    IntentUtils.toChat(mContext,bean.getUser_item());
                }else if (label.equals(ViewUtils.getString(R.string.label_block))) {
                   doBlock(position);
                }
            }
        }).showMenu();
    }


    /**
     * Reads the entry before the request and holds that object, so the success path can remove it
     * even if other entries moved. The progress dialog shows until one of the callbacks dismisses
     * it.
     */
    public void doBlock(int position){
        ContestBean contestBean = (ContestBean) dataList.get(position);
        CustomProgressDialog dialog = new CustomProgressDialog(getContext());

        blockCall = RestClient.block("block", contestBean.getUser_item().getUsr_id());
        dialog.show();
        blockCall.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean body) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Removes the entry read when the menu opened, wherever it is now.
                dataList.remove(contestBean);
                mBaseAdapter.notifyDataSetChanged();
                UserBlockEvent userBlockEvent = new UserBlockEvent(contestBean.getUser_item().getUsr_id(), "1");
                EventBus.getDefault().post(userBlockEvent);
                // Integer.parseInt needs a numeric user id; a non-numeric id throws here after the
                // event above has already been posted.
                Utils.upBlockStatus(Integer.parseInt(contestBean.getUser_item().getUsr_id()),1);
                // Sends a separate removal event for the same user through EventUtils.
                EventUtils.post(new LetMeetRemoveEvent(contestBean.getUser_item().getUsr_id()));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable error) {
                super.onFailure(call, error);
                // A network failure only shows a tip; the list and block state stay as they were.
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                // Dismisses the dialog again in the finish callback; each dismiss is guarded by
                // isShowing.
                super.onFinish(call);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(BaseBean data) {
                // A server-side error posts a "0" block event, on which updateWhenBlock removes
                // nothing.
                UserBlockEvent userBlockEvent = new UserBlockEvent(contestBean.getUser_item().getUsr_id(), "0");
                EventBus.getDefault().post(userBlockEvent);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Receives block events from any poster, including this fragment's own doBlock. With
     * EventBus's default mode, it runs on the posting thread.
     */
    @Subscribe
    public void updateWhenBlock(UserBlockEvent userBlockEvent) {

        // Only status "1" removes entries; a null event or an empty list also returns at once.
        if (userBlockEvent == null || !"1".equals(userBlockEvent.status) || dataList == null || dataList.size() <= 0) {
            return;
        }
        // Every entry of the blocked user is removed; the index steps back over each removal.
        for (int i=0;i<dataList.size();i++) {
            ContestBean bean = (ContestBean) dataList.get(i);
            if (userBlockEvent.userId.equals(bean.getUser_item().getUsr_id())) {

                // Trace for the blocked user A in [A, B, A]: i=0 removes A, leaving [B, A], and
                // the step back gives i=0 again, where B is kept. i=1 removes A, leaving [B], and
                // the loop ends.
                dataList.remove(i);
                mBaseAdapter.notifyDataSetChanged();

                if (dataList == null || dataList.size() == 0) {
                    // Once the last entry is gone, the progress view switches to its custom state
                    // instead of an empty list.
                    mProgressCombineView.showCustom();
                }
                i--;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest like and block requests, then unregisters from the event bus so no
        // more block events reach this fragment.
        if (likeCall != null) {
            likeCall.cancel();
        }

        if (blockCall != null)
            blockCall.cancel();
        EventUtils.unregisterEventBus(this);
    }


}
