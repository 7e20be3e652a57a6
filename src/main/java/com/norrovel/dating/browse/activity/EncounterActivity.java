/*
 * A tap on the start view plays loading_view's animation while the server is asked for a list of
 * users, whose avatars then fill up to five image slots. Five labels show distinct phrases picked
 * at random from a string array, re-picked on every tap after the first. isLoading blocks further
 * taps until the call finishes. dataList keeps the returned users in avatar order, so a tap on
 * avatar i opens profile i. Two further labels open IEncounterActivity and EncounterMeActivity.
 */
package com.norrovel.dating.browse.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.bean.EncounterListBean;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.view.WaveView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_encounter")
public class EncounterActivity extends ToolbarActivity {
    @BindViewById
    private WaveView loading_view;
    @BindViewById
    private SimpleDraweeView sdvAvatarOne;
    @BindViewById
    private SimpleDraweeView sdvAvatarTwo;
    @BindViewById
    private SimpleDraweeView sdvAvatarThree;
    @BindViewById
    private SimpleDraweeView sdvAvatarFour;
    @BindViewById
    private SimpleDraweeView sdvAvatarFive;

    @BindViewById
    private TextView tvEncounterOne;
    @BindViewById
    private TextView tvEncounterTwo;
    @BindViewById
    private TextView tvEncounterThree;
    @BindViewById
    private TextView tvEncounterFour;
    @BindViewById
    private TextView tvEncounterFive;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvTip;

    private List<TextView> tvEncounterList;
    private List<SimpleDraweeView> avatarList;
    private List<UserProfileItemBean> dataList;

    private String[] encounterArray;

    private boolean isFirstLoading = true;
    private boolean isLoading;
    private Call getEncounterListCall;

    @Override
    protected void initUI() {
        // The animation is configured once here; each request only calls start and stop on it.
        loading_view.setMaxRadiusRate(1.5f);
        loading_view.setDuration(5000L);
        loading_view.setStyle(Paint.Style.FILL);
        loading_view.setColor(ContextCompat.getColor(App.getContext(), R.color.text_theme));
        loading_view.setInterpolator(new LinearOutSlowInInterpolator());

        // The label and avatar lists use indices 0 to 4 in the same order that onButtonClick
        // passes to onAvatarClick.
        tvEncounterList = new ArrayList<>();
        tvEncounterList.add(tvEncounterOne);
        tvEncounterList.add(tvEncounterTwo);
        tvEncounterList.add(tvEncounterThree);
        tvEncounterList.add(tvEncounterFour);
        tvEncounterList.add(tvEncounterFive);

        encounterArray = ViewUtils.getStringArray(R.array.encounterList);
        // The array needs at least five entries, or getRandomIndex never returns.
        List<Integer> randomIndexList = getRandomIndex(5, encounterArray.length);
        for (int i = 0; i < tvEncounterList.size(); i++) {
            tvEncounterList.get(i).setText(encounterArray[randomIndexList.get(i)]);
        }

        avatarList = new ArrayList<>();
        avatarList.add(sdvAvatarOne);
        avatarList.add(sdvAvatarTwo);
        avatarList.add(sdvAvatarThree);
        avatarList.add(sdvAvatarFour);
        avatarList.add(sdvAvatarFive);

        dataList = new ArrayList<>();
    }

    /**
     * 获取不重复的随机数
     *
     * @param length    所需随机数数量
     * @param maxLength 数据总数(0~n-1)
     * @return 不重复整数队列
     */
    private List<Integer> getRandomIndex(int length, int maxLength) {
        Random random = new Random();
        List<Integer> randomIndexList = new ArrayList<>();
        // Draws are retried until enough distinct values are collected: length 5 from maxLength 8
        // might draw 3, 6, 3, 1, 7, 0 and keep 3, 6, 1, 7, 0. maxLength must be at least length or
        // the loop cannot finish, and zero makes nextInt throw.
        while (randomIndexList.size() < length) {
            int n = random.nextInt(maxLength);
            if (!randomIndexList.contains(n)) {
                randomIndexList.add(n);
            }
        }
        return randomIndexList;
    }

    @OnClickEvent(ids = "ivStart")
    public void onClickListener(View v) {
        if (v.getId() == R.id.ivStart) {
            // Taps are ignored while a request is pending; onFinish clears the flag.
            if (isLoading) {
                return;
            }
            // The first tap keeps the phrases chosen in initUI; later taps re-pick them and hide
            // the previous avatars, so earlier users are not shown during the new search.
            if (!isFirstLoading) {
                encounterArray = ViewUtils.getStringArray(R.array.encounterList);
                List<Integer> randomIndexList = getRandomIndex(5, encounterArray.length);
                for (int i = 0; i < tvEncounterList.size(); i++) {
                    tvEncounterList.get(i).setText(encounterArray[randomIndexList.get(i)]);
                }
                for (int j = 0; j < avatarList.size(); j++) {
                    avatarList.get(j).setVisibility(View.GONE);
                }
            }
            isFirstLoading = false;
            loading_view.start();
            isLoading = true;
            getEncounterList();
        }
    }

    private void getEncounterList() {
        getEncounterListCall = HttpApiClient.getEncounterList();
        getEncounterListCall.enqueue(new CustomCallBack<EncounterListBean>() {
            @Override
            public void onError(BaseBean code) {
                // A server error stops the animation but leaves the tip text and title unchanged.
                loading_view.stop();
            }

            @Override
            public void onSuccess(Call call, EncounterListBean body) {
                // Only a non-empty list replaces dataList; an empty or missing one keeps the old
                // entries while the fail tip is shown and the title hidden.
                if (body != null && body.getList() != null && body.getList().size() > 0) {
                    dataList.clear();
                    dataList.addAll(body.getList());
                    // Avatar j shows user j, so onAvatarClick can map a slot index straight to
                    // dataList.
                    for (int j = 0; j < body.getList().size(); j++) {
                        UserProfileItemBean bean = body.getList().get(j);
                        PhotoLoader.setUserAvatar(avatarList.get(j), bean.getGender(), bean.getPicture());
                        avatarList.get(j).setVisibility(View.VISIBLE);
                    }
                    tvTip.setText(ViewUtils.getString(R.string.label_encounter_success_tip));
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTip.setText(ViewUtils.getString(R.string.label_encounter_fail_tip));
                    tvTitle.setVisibility(View.INVISIBLE);
                }
                loading_view.stop();
            }

            @Override
            public void onFailure(Call<EncounterListBean> call, Throwable t) {
                super.onFailure(call, t);
                loading_view.stop();
            }

            @Override
            public void onFinish(Call<EncounterListBean> call) {
                super.onFinish(call);
                // The flag is cleared here rather than in each branch, so the start view accepts
                // taps again once the call ends.
                isLoading = false;
            }
        });
    }

    @OnClickEvent(ids = {
            "sdvAvatarOne", "sdvAvatarTwo", "sdvAvatarThree", "sdvAvatarFour", "sdvAvatarFive",
            "tvIEncountered", "tvEncounterMe"
    })
    public void onButtonClick(View v) {
        // Debounces rapid taps so that a double tap opens only one screen.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.sdvAvatarOne) {
            onAvatarClick(0);
        } else if (id == R.id.sdvAvatarTwo) {
            onAvatarClick(1);
        } else if (id == R.id.sdvAvatarThree) {
            onAvatarClick(2);
        } else if (id == R.id.sdvAvatarFour) {
            onAvatarClick(3);
        } else if (id == R.id.sdvAvatarFive) {
            onAvatarClick(4);
        } else if (id == R.id.tvIEncountered) {
            startActivity(new Intent(mActivity, IEncounterActivity.class));
        } else if (id == R.id.tvEncounterMe) {
            startActivity(new Intent(mActivity, EncounterMeActivity.class));
        }
    }

    private void onAvatarClick(int position) {
        // Slots without a user are ignored: with three users returned, taps on positions 3 and 4
        // do nothing.
        if (position < dataList.size()) {
            IntentUtils.toUserProfile(this, dataList.get(position));
        }
    }


    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_Encounter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a list request that is still pending when the screen closes.
        if (getEncounterListCall != null) {
            getEncounterListCall.cancel();
        }
    }
}
