/*
 * Shows a paged list of monthly-star entries in an XRecyclerView, with a ProgressCombineView
 * switching between loading, content, empty and error states. initUI starts a refresh, which
 * resets pageNum to 0 and replaces the list with the first page; load-more asks for page pageNum
 * and appends it. Both requests share mData with the adapter and store the latest request in
 * getMonthStarCall, which onDestroy cancels. Block events remove the blocked user's entry from the
 * list.
 */
package com.norrovel.dating.browse.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.am.utility.utils.Loger;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.MonthlyStarAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MonthlyStarBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_monthly_star")
public class MonthlyStarActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "recycler_view")
    private XRecyclerView mRecyclerView;

    /**
     * Next page index: reset to 0 by refresh and increased after each successful page.
     */
    private int pageNum;

    /**
     * Page size sent with every request; onLoadMore treats a page of any other size as the last
     * one.
     */
    private int offset = 15;

    /**
     * Raw list shared with the adapter; updateWhenBlock casts its items to MonthlyStarBean.
     */
    private List mData;

    private MonthlyStarAdapter mAdapter;

    private Call getMonthStarCall;

    @Override
    protected void initTopBar() {
        setCenterTitle(ViewUtils.getString(R.string.label_monthly_star));
    }

    @Override
    protected void initUI() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mData = new ArrayList();
        mAdapter = new MonthlyStarAdapter(this,mData,true);
        mRecyclerView.setAdapter(mAdapter);

        // Must be set before refresh() below, because refresh() calls back into onRefresh through
        // this listener.
        mRecyclerView.setLoadingListener(this);

        mRecyclerView.refresh();

        mProgressCombineView.showLoading();

        EventUtils.registerEventBus(this);
    }

    @Override
    public void onRefresh() {

        // Re-enables load-more, which onLoadMore turns off after a short page.
        mRecyclerView.setLoadingMoreEnabled(true);

        pageNum = 0;

        getMonthStarCall = HttpApiClient.getStarList(pageNum,offset);

        CustomCallBack<MonthlyStartListBean> customCallBack = new CustomCallBack<MonthlyStartListBean>() {
            @Override
            public void onError(BaseBean result) {
                // Error code "100" is ignored here. Any other code shows the message and an error
                // view whose retry shows loading and refreshes again.
                if (!result.getErrcode().equals("100")) {
                    ToastUtils.textToast(mActivity, result.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            mRecyclerView.refresh();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean result) {
                // Drops the result if the activity reference is already gone.
                if (mActivity == null) return;

                // An empty or missing page clears the list and shows the custom empty view,
                // leaving pageNum at 0; a non-empty first page sets pageNum to 1.
                if (result.getRes() == null || result.getRes().size() == 0) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mProgressCombineView.showCustom();
                } else {
                    pageNum ++;
                    mProgressCombineView.showContent();
                    mData.clear();
                    mData.addAll(result.getRes());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<MonthlyStartListBean> call, Throwable t) {
                super.onFailure(call, t);
                // On a network failure, rows that are already loaded stay visible; only an empty
                // list switches to the retry error view.
                if (mData != null && mData.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            mRecyclerView.refresh();
                        }
                    });
                }
            }

            @Override
            public void onFinish(Call<MonthlyStartListBean> call) {
                super.onFinish(call);
                // Ends the pull-to-refresh state when the call finishes.
                mRecyclerView.refreshComplete();
            }
        };

        getMonthStarCall.enqueue(customCallBack);
    }

    @Override
    public void onLoadMore() {
        // Overwrites the stored call, so onDestroy can cancel only the most recent request.
        getMonthStarCall = HttpApiClient.getStarList(pageNum,offset);
        getMonthStarCall.enqueue(new CustomCallBack<MonthlyStartListBean>() {
            @Override
            public void onError(BaseBean result) {
                // Load-more errors are only logged; the list and pageNum stay unchanged.
                Loger.e(result.getErrmsg());
            }

            @Override
            public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean result) {
                // A page smaller than offset, or none, is taken as the last one. For example, 9
                // rows with offset 15 turns load-more off.
                if (result.getRes() == null || result.getRes().size() != offset) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
                // pageNum advances even for a short or missing page; load-more is already disabled
                // in that case.
                pageNum++;
                if (result.getRes() != null) {
                    mData.addAll(result.getRes());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<MonthlyStartListBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<MonthlyStartListBean> call) {
                super.onFinish(call);
                // Clears the load-more footer state when the call finishes.
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    @Subscribe
    public void updateWhenBlock(UserBlockEvent event) {
        // On a block (status "1") removes at most the first entry whose user id matches, then
        // shows the empty view if the list becomes empty.
        if (event == null || !"1".equals(event.status) || mData == null || mData.size() <= 0) return;
        for (int i = 0; i < mData.size(); i++) {
            if (((MonthlyStarBean) mData.get(i)).getUser_item().getUsr_id().equals(event.userId)) {
                mData.remove(i);
                mAdapter.notifyDataSetChanged();
                if (mData == null || mData.size() == 0) {
                    mProgressCombineView.showCustom();
                }
                // Stopping after the first removal avoids skipping an element after the indices
                // shift.
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the request still stored, the latest refresh or load-more.
        if (getMonthStarCall != null) {
            getMonthStarCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }
}
