/*
 * Base for paged list pages: subclasses supply the recycler view, layout manager, adapter,
 * progress view, request call and the merge of a response into dataList, while this class drives
 * loading. viewCreated wires the XRecyclerView pull-to-refresh and load-more callbacks to this
 * class and starts a first refresh. A refresh resets mPageNum to 0 and is kept from overlapping by
 * isLoading; load-more raises mPageNum before getRequestCall builds its call and lowers it again
 * on error or failure. The ProgressCombineView moves between loading, content, custom empty and
 * network-error states depending on the result and on whether dataList holds items.
 */
package com.norrovel.dating.contest.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.contest.R;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnRecycleListener;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 用于加载数据的Fragment
 * @param <S>
 */
public abstract class DataLoadFragment<S extends BaseBean> extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Replaced by every refresh and load-more, so it holds only the most recent call.
     */
    protected Call requestCall;
    protected XRecyclerView mRecyclerView;
    //页数
    protected int mPageNum = 0;

    /**
     * Filled by subclasses through setDatas; showView and the refresh failure path decide what to
     * show from its size.
     */
    protected List<UserProfileItemBean> dataList = new ArrayList<>();

    protected BaseAdapter mBaseAdapter;

    protected ProgressCombineView mProgressCombineView;

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        requestCall = getRequestCall();
        mProgressCombineView = getProgressCombineView();
        // Stays on the loading state until a refresh outcome switches it.
        mProgressCombineView.showLoading();
        //进行recyclerView布局的相关操作
        mRecyclerView = getRecyclerView();
        // Called after mRecyclerView is assigned, so the subclass can set the layout manager on
        // it.
        initLayoutManager();
        //添加箭头
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setHasFixedSize(true);
        //设置adapter
        mBaseAdapter = getAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addOnScrollListener(new OnRecycleListener(true, true));
        //设置下拉刷新与加载更多的回调
        mRecyclerView.setLoadingListener(this);
        // Starts the first page load as soon as the view exists.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A second pull while a refresh is running is dropped; load-more neither checks nor sets
        // this flag.
        if (isLoading) {
            return;
        } else {
            isLoading = true;
        }
        reSetParams();
        // Clears the flag before leaving, otherwise no later refresh could ever start.
        if (getActivity() == null) {
            isLoading = false;
            return;
        }
        //加载数据请求
        requestCall = getRequestCall();
        requestCall.enqueue(new CustomCallBack<S>() {
            @Override
            public void onSuccess(Call<S> call, S response) {
                isLoading = false;
                // The footer loading is switched back on after every successful refresh.
                mRecyclerView.setLoadingMoreEnabled(true);
                onRefreshSuccess(response);
                // Chooses between the list and the empty view; after an error or failure the
                // error view with its retry stays.
                showView();
            }

            @Override
            public void onError(BaseBean response) {
                isLoading = false;
                // Unlike onFailure, a server error shows the error view even when items are
                // already listed; the retry shows loading again and restarts onRefresh.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        onRefresh();
                    }
                });
            }

            @Override
            public void onFailure(Call<S> call, Throwable t) {
                super.onFailure(call, t);
                isLoading = false;
                // With items already on screen a failed refresh keeps them; only an empty list
                // gets the error view with retry.
                if (dataList != null && dataList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            onRefresh();
                        }
                    });
                }
                // Tells other subscribers on the default bus that the network was unreachable.
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<S> call) {
                super.onFinish(call);
                isLoading = false;
                // Runs after success, error or failure, ending the pull indicator.
                mRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * 下拉刷新成功的处理
     *
     * @param response
     */
    protected void onRefreshSuccess(S response) {
        // The default only resets the page; subclasses override it to put the first page into
        // dataList.
        reSetParams();
    }

    public void showView() {
        // Nothing to switch while detached or before viewCreated has set the adapter.
        if (getActivity() == null || mBaseAdapter == null) {
            return;
        }
        // With no items the list is hidden and the custom state takes its place.
        if (dataList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressCombineView.showContent();
        }
    }

    protected void reSetParams() {
        mPageNum = 0;
    }

    protected abstract XRecyclerView getRecyclerView();

    protected abstract void initLayoutManager();

    protected abstract BaseAdapter getAdapter();

    protected abstract Call getRequestCall();

    protected abstract ProgressCombineView getProgressCombineView();

    @Override
    public void onLoadMore() {
        // Example: on page 2 this moves to 3 before the call is built; an error or failure brings
        // it back to 2, and the next scroll raises it to 3 again.
        mPageNum++;
        requestCall = getRequestCall();
        requestCall.enqueue(new CustomCallBack<S>() {
            @Override
            public void onSuccess(Call<S> call, S response) {
                onLoadMoreSuccess(response);
            }

            @Override
            public void onError(BaseBean response) {
                mPageNum--;
            }

            @Override
            public void onFailure(Call<S> call, Throwable t) {
                super.onFailure(call, t);
                mPageNum--;
            }

            @Override
            public void onFinish(Call<S> call) {
                super.onFinish(call);
                // Ends the footer indicator whatever the result; a failed page is asked for again
                // next time.
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    protected void onLoadMoreSuccess(S response) {
        // Merges into the same dataList the adapter shows, then redraws the whole adapter.
        setDatas(dataList, response);
        mBaseAdapter.notifyDataSetChanged();
    }

    protected abstract void setDatas(List<UserProfileItemBean> dataList, S response);

    /**
     * Shared by the refresh callbacks; each outcome clears it, and onFinish clears it once more.
     */
    private boolean isLoading = false;

    /**
     * 显示网络状态的提示
     */
    protected void showNetWorkTip() {
        // Picks the toast text from whether NetworkUtil reports a network as available.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.mActivity == null) {
            return;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (this.mActivity == null) {
            return;
        }
    }
}
