/*
 * Base fragment that loads a member list page by page from HttpApiClient.getBrowserList into
 * userProfileList and shows it through the subclass's adapter in an XRecyclerView. viewCreated
 * wires the views returned by the abstract getters, registers on the event bus and starts the
 * first refresh. onRefresh replaces the list with page 0, and onLoadMore appends page mPageNum +
 * 1. Each request takes its FilterBean from getFilter, sets the sort from getSortBy, and sends the
 * page, the page size and the count already loaded. progressCombineView switches between loading,
 * content, empty and network-error states after each result, and isLoading keeps two refreshes
 * from running at once.
 */
package com.norrovel.dating.browse.fragment;

import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnRecycleListener;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 分页加载会员列表（match_filter）的 Fragment：下拉刷新从第 0 页重新加载，滑到底加载下一页。
 * 筛选条件由 getFilter 给出，排序由 getSortBy 给出；页面在 EventBus 上收事件
 */
public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /** 每页条数；返回不足一页时不再加载更多 */
    protected int offset = 20;
    /**
     * Index of the last page loaded: set to 0 by a refresh and raised only when a next page
     * arrives.
     */
    protected int mPageNum = 0;
    /**
     * Rows loaded so far across all pages: cleared by each successful refresh and added to by each
     * next page.
     */
    protected final List<UserProfileItemBean> userProfileList = new ArrayList<>();
    protected BaseAdapter mBaseAdapter;
    /** 页面没有被隐藏 */
    protected boolean isVisible = true;

    private XRecyclerView recyclerView;
    private ProgressCombineView progressCombineView;
    /**
     * The most recent request, kept so doFilter and onDestroy can cancel it; a load-more replaces
     * a refresh call stored here.
     */
    private Call<BrowseBean> requestCall;
    /**
     * True from the start of a refresh until its onFinish; onLoadMore neither checks nor sets it.
     */
    private boolean isLoading;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        progressCombineView = getProgressCombineView();
        recyclerView = getRecyclerView();
        initLayoutManager();
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setPullRefreshEnabled(canRefresh());
        // getAdapter is called only once; this instance is the one notified after each load.
        mBaseAdapter = getAdapter();
        recyclerView.setAdapter(mBaseAdapter);
        recyclerView.addOnScrollListener(new OnRecycleListener(true, true));
        recyclerView.setLoadingListener(this);
        // Registered here and unregistered in onDestroy.
        EventUtils.registerEventBus(this);
        // The first load shows the full loading state instead of the pull-to-refresh header.
        progressCombineView.showLoading();
        onRefresh();
    }

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract BaseAdapter getAdapter();

    protected abstract void initLayoutManager();

    /** 可以下拉刷新 */
    protected abstract boolean canRefresh();

    /** 排序（HttpApiClient 的 NORMAL、LAST_LOGIN...） */
    protected abstract int getSortBy();

    /** 本次请求的筛选条件 */
    protected abstract FilterBean getFilter();

    /** 每次加载（刷新或下一页）结束后 */
    protected void onGetBrowseListFinished() {
    }

    /** 是否突出显示最近的金卡会员 */
    protected boolean showRecentGoldMembers() {
        return false;
    }

    /** 隐藏或显示后，isVisible 已更新 */
    protected void onHiddenChanged() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Updated before the hook runs, so onHiddenChanged() sees the new value.
        isVisible = !hidden;
        onHiddenChanged();
    }

    /** 页面正显示在屏幕上 */
    protected boolean realVisible() {
        // All four must hold: for example, a resumed fragment hidden by a transaction returns
        // false.
        return isVisible && isAdded() && isResumed() && !isHidden();
    }

    protected View getContentView() {
        return mContentView;
    }

    private Call<BrowseBean> createCall(int page) {
        FilterBean filter = getFilter();
        // A null filter is replaced by a default FilterBean, so the sort can still be set on it.
        if (filter == null) {
            filter = new FilterBean();
        }
        // Writes into the object returned by getFilter, so a subclass that returns a stored filter
        // has its sort changed too.
        filter.setSort_by(getSortBy());
        // The third argument is the number of rows already loaded: for example, 40 after two full
        // pages.
        return HttpApiClient.getBrowserList(page, offset, userProfileList.size(), filter);
    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh is running or while detached from an activity.
        if (isLoading || getActivity() == null) {
            return;
        }
        isLoading = true;
        // Reset to page 0 before the request, although the list is cleared only on success.
        mPageNum = 0;
        requestCall = createCall(mPageNum);
        requestCall.enqueue(new CustomCallBack<BrowseBean>() {
            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean bean) {
                if (getActivity() == null) {
                    return;
                }
                // Clearing happens only here on success, so a failed refresh keeps the old rows.
                userProfileList.clear();
                if (bean != null && bean.getRes() != null) {
                    userProfileList.addAll(bean.getRes());
                }
                // A short first page turns load-more off: for example, 12 rows with offset 20
                // means no more pages, while 20 or more keeps it on.
                recyclerView.setLoadingMoreEnabled(userProfileList.size() >= offset);
                mBaseAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onError(BaseBean bean) {
                if (getActivity() == null) {
                    return;
                }
                // A server error shows the error view with a retry, even when older rows are still
                // in the list.
                progressCombineView.showNetworkError(retry());
            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (getActivity() == null) {
                    return;
                }
                // A network failure keeps existing rows visible and shows the error view only when
                // there is nothing to show; while attached, NetworkChangeEvent(false) is posted on
                // every such failure.
                if (userProfileList.isEmpty()) {
                    progressCombineView.showNetworkError(retry());
                } else {
                    progressCombineView.showContent();
                }
                EventUtils.post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
                // Cleared before the attached check, so a fragment detached during a request does
                // not keep blocking refreshes.
                isLoading = false;
                if (getActivity() != null) {
                    recyclerView.refreshComplete();
                    onGetBrowseListFinished();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Uses the same filter and sort as a refresh, and replaces requestCall, so doFilter and
        // onDestroy cancel this call rather than an earlier refresh.
        requestCall = createCall(mPageNum + 1);
        requestCall.enqueue(new CustomCallBack<BrowseBean>() {
            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean bean) {
                if (getActivity() == null) {
                    return;
                }
                // 下一页到了才翻页，失败时下次还取这一页
                mPageNum++;
                // A null bean or a null res counts as an empty page.
                int size = bean == null || bean.getRes() == null ? 0 : bean.getRes().size();
                if (size > 0) {
                    userProfileList.addAll(bean.getRes());
                    mBaseAdapter.notifyDataSetChanged();
                }
                // Any page shorter than offset ends paging: for example, 7 rows with offset 20
                // turns load-more off.
                if (size < offset) {
                    recyclerView.setLoadingMoreEnabled(false);
                }
            }

            @Override
            public void onError(BaseBean bean) {
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
                if (getActivity() != null) {
                    recyclerView.loadMoreComplete();
                    onGetBrowseListFinished();
                }
            }
        });
    }

    private View.OnClickListener retry() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state and reruns a full refresh from page 0.
                progressCombineView.showLoading();
                onRefresh();
            }
        };
    }

    /** 有内容显示列表，没有时显示空内容（点击改筛选条件） */
    protected void showView() {
        if (userProfileList.isEmpty()) {
            // An empty result shows the custom empty view, and tapping it goes to
            // changeFilterOptions.
            progressCombineView.showCustom(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeFilterOptions(v);
                }
            });
        } else {
            progressCombineView.showContent();
        }
    }

    /** 筛选条件变了：回到顶部重新加载 */
    protected void doFilter() {
        if (recyclerView == null) {
            return;
        }
        // The pending request is cancelled and isLoading cleared by hand; otherwise onRefresh
        // would ignore this call while an old refresh is still pending.
        if (requestCall != null) {
            requestCall.cancel();
        }
        isLoading = false;
        recyclerView.scrollToPosition(0);
        progressCombineView.showLoading();
        onRefresh();
    }

    /** 修改筛选条件 */
    public void changeFilterOptions(View v) {
        openPage("BrowseFilter");
    }

    /** 再次点了当前菜单项：回到顶部 */
    public void goTop(MainMenuItemClickEvent mainMenuItemClickEvent) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /** 和列表中的会员聊过或删了会话 */
    public void updateMessageIcon(UpdateMessageIconEvent updateMessageIconEvent) {
    }

    /** 在 target 右上角显示数字红点，num 为 0 时隐藏 */
    protected void showNumRedPoint(View target, int num) {
        if (target == null || getActivity() == null) {
            return;
        }
        // The badge is cached in the target's tag, so it is created once per view; the tag must
        // hold a BadgeView or nothing, or the cast fails.
        BadgeView badge = (BadgeView) target.getTag();
        if (badge == null) {
            badge = new BadgeView(getActivity(), target);
            target.setTag(badge);
        }
        if (num > 0) {
            // Counts above 99 are capped in the text: 150 shows "99+", and 5 shows "5".
            badge.setText(num > 99 ? "99+" : String.valueOf(num));
            badge.show();
        } else {
            badge.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
        // Cancels the most recent request; the callbacks also return early once getActivity is
        // null.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
