/*
 * Shows a two-column grid of user profiles fetched from the server, where the user can open a
 * profile or follow and unfollow its owner. initUI sets up the grid and adapter over the shared
 * mProfileList and starts the fetch. The follow handlers flip the item's flag in that same list at
 * once and flip it back if the request fails. Each request's Call is kept in a field so onDestroy
 * can cancel it. Back is ignored, so the Done button is what moves on to the main page.
 */
package com.norrovel.dating.basic.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.MostBlogOwnerAdapter;
import com.norrovel.dating.basic.main.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MostBlogOwnersBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * FeaturedContentActivity - 向导界面
 */
@BindLayoutById(layoutId = "activity_featured_content")
public class FeaturedContentActivity extends ToolbarActivity {
    @BindViewById
    private NoScrollRecyclerView rvProfileList;
    @BindViewById
    private TextView tvDone;
    @BindViewById
    private TextView tv_tip;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * Passed to the adapter when it is created and only ever changed in place here, with each
     * change followed by notifyDataSetChanged.
     */
    private List<UserProfileItemBean> mProfileList;
    private MostBlogOwnerAdapter mAdapter;

    /**
     * Raw Call types are kept only so they can be canceled; each follow field holds the most
     * recently started request of its kind and is replaced on every tap.
     */
    private Call requestProfileListCall;
    private Call followCall;
    private Call cancelFollowCall;

    @Override
    protected void initTopBar() {
        //隐藏头部
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        // Two vertical columns of staggered height, with 10 dp of item spacing converted to pixels
        // for the decoration.
        rvProfileList.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
        SpaceItemDecoration decor = new SpaceItemDecoration(
                ScreenUtils.dip2px(this, 10.0F));
        rvProfileList.addItemDecoration(decor);

        mProfileList = new ArrayList<>();
        mAdapter = new MostBlogOwnerAdapter(this, mProfileList);
        mAdapter.setOnItemClickListener(new MostBlogOwnerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                UserProfileItemBean userInfo = mProfileList.get(position);
                IntentUtils.toUserProfile(mContext, userInfo);
            }

            @Override
            public void onFollowClick(int position) {
                doFollow(position);
            }

            @Override
            public void onCancelFollowCLick(int position) {
                cancelFollow(position);
            }
        });
        rvProfileList.setAdapter(mAdapter);
        // Loading is shown before the fetch; the callbacks below switch the view to content or to
        // a retryable error.
        mProgressCombineView.showLoading();
        // The app name string is substituted into the tip's format string.
        tv_tip.setText(String.format(ViewUtils.getString(R.string.featured_content_tip), ViewUtils.getString(R.string.mason_app_name)));
        requestProfileList();
    }

    /**
     * Left empty so the back key does nothing; the Done button is the way forward to the main
     * page.
     */
    @Override
    public void onBackPressed() {
    }

    @OnClickEvent(ids = "tvDone")
    public void onClickEvent(View view) {
        // Skips the click when the activity reference is null or ViewUtils.isFastClick reports a
        // repeated tap.
        if (null == mActivity || ViewUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.tvDone) {
            openMain();
        }
    }

    /**
     * Opens the main page and closes this one, so back on the main page does not return here.
     */
    private void openMain() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT", false);
        ActivityUtils.getInstance().openPageMain(mContext, false,
                bundle, false);
        finish();
    }

    /**
     * Successful results are appended to the current list rather than replacing it; a null result
     * or a null or empty list leaves the grid unchanged.
     */
    private void requestProfileList() {
        requestProfileListCall = RestClient.getMostBlogOwners();
        requestProfileListCall.enqueue(new CustomCallBack<MostBlogOwnersBean>() {
            @Override
            public void onSuccess(Call<MostBlogOwnersBean> call, MostBlogOwnersBean result) {
                if (result != null) {
                    if (result.getRes() != null && result.getRes().size() > 0) {
                        for (UserProfileItemBean profileBean : result.getRes()) {
                            mProfileList.add(profileBean);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Both error paths offer a retry that shows loading again and repeats this same
            // request; a transport failure also posts NetworkChangeEvent(false) on the default
            // EventBus.
            @Override
            public void onError(BaseBean basebean) {
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        requestProfileList();
                    }
                });
            }

            @Override
            public void onFailure(Call<MostBlogOwnersBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        requestProfileList();
                    }
                });
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<MostBlogOwnersBean> call) {
                super.onFinish(call);
                mProgressCombineView.showContent();
            }
        });
    }

    /**
     * Unfollows optimistically: the flag is set to 0 and the grid redrawn before the request, then
     * onError or onFailure set it back to 1, and success needs no further change. The final
     * position stays valid because the list is only ever appended to.
     */
    private void cancelFollow(final int position) {
        mProfileList.get(position).setIsFollow(0);
        mAdapter.notifyDataSetChanged();
        UserProfileItemBean profile = mProfileList.get(position);
        cancelFollowCall = RestClient.cancelBlogFollowing(
                App.getUser_2().getUsr_id(), profile.getUsr_id());
        cancelFollowCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean result) {
            }

            @Override
            public void onError(BaseBean basebean) {
                mProfileList.get(position).setIsFollow(1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mProfileList.get(position).setIsFollow(1);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Mirror of cancelFollow: the flag goes to 1 first and back to 0 if the request fails. The
     * current user's id and the profile owner's id are both passed to the request.
     */
    private void doFollow(final int position) {
        mProfileList.get(position).setIsFollow(1);
        mAdapter.notifyDataSetChanged();
        UserProfileItemBean profile = mProfileList.get(position);
        followCall = RestClient.blogFollowing(App.getUser_2().getUsr_id(),
                profile.getUsr_id());
        followCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean result) {
            }

            @Override
            public void onError(BaseBean basebean) {
                mProfileList.get(position).setIsFollow(0);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mProfileList.get(position).setIsFollow(0);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Cancels whichever requests were started. Retrofit reports a canceled enqueued call through
     * onFailure, so the failure handlers above may still run after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != requestProfileListCall) {
            requestProfileListCall.cancel();
        }
        if (null != followCall) {
            followCall.cancel();
        }
        if (null != cancelFollowCall) {
            cancelFollowCall.cancel();
        }
    }
}
