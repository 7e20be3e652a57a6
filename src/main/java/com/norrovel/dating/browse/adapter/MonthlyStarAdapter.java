/*
 * Shows monthly star rows from an untyped List, casting each element to MonthlyStarBean when it is
 * bound and reading the UserProfileItemBean nested inside it. The showRank flag, fixed at
 * construction, shows or hides the rank column for the whole list, although the rank text is set
 * on every row either way. Each holder keeps the user it last bound, and tapping the row opens
 * that user's profile unless ViewUtils.isFastClick reports a repeated tap.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.MonthlyStarBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.List;

/**
 * 月度明星的一行：名次（showRank 时）、头像、名字、本月被关注数；点击看资料
 */
public class MonthlyStarAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * An untyped list: every element must be a MonthlyStarBean, or onBindViewHolder throws a
     * ClassCastException.
     */
    private final List mData;
    /**
     * Applies to every row and cannot change after construction.
     */
    private final boolean showRank;

    public MonthlyStarAdapter(Context context, List data, boolean showRank) {
        mContext = context;
        mData = data;
        this.showRank = showRank;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_monthly_star, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        MonthlyStarBean star = (MonthlyStarBean) mData.get(position);
        // getUser_item must return non-null, because the next lines dereference user without a
        // check.
        UserProfileItemBean user = star.getUser_item();
        itemViewHolder.user = user;
        // GONE rather than INVISIBLE, so the hidden rank takes up no space in the layout.
        itemViewHolder.tvRank.setVisibility(showRank ? View.VISIBLE : View.GONE);
        itemViewHolder.tvRank.setText(String.valueOf(star.getRank()));
        PhotoLoader.setUserAvatar(itemViewHolder.sdvAvatar, user.getGender(), user.getPicture(), 200, true, false);
        itemViewHolder.tvUsername.setText(user.getUsername());
        // label_monthly_star_followers is a format string filled with the favorite count, for
        // example 12.
        itemViewHolder.tvFollowers.setText(ViewUtils.getString(R.string.label_monthly_star_followers, star.getFavorite_num()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        /**
         * Replaced on each bind, so a tap opens the user of the row now shown.
         */
        UserProfileItemBean user;
        @BindViewById
        private TextView tvRank;
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvUsername;
        @BindViewById
        private TextView tvFollowers;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"lnlContent"})
        public void onClickEvent(View v) {
            if (!ViewUtils.isFastClick()) {
                IntentUtils.toUserProfile(mContext, user, "MonthlyStar");
            }
        }
    }
}
