/*
 * Shows a flat list of profile rows from a list of UserProfileItemBean, using one view type and no
 * footer. Binding fills the avatar, the name, an age/gender/region line, the favorite icon's
 * selected state and the gold and photo-verify badges. It also stores the row's position and bean
 * on the holder. The holder's click handler uses those stored values to open the profile or the
 * chat, or to report a favorite tap to BrowseItemListener. A long press reports the position to
 * BrowseItemLongClick. Both listeners are read when the event fires, so they can be set after the
 * adapter is created.
 */
package com.norrovel.dating.browse.adapter.libra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterLibra extends BaseAdapter {

    private View mContentView;

    private final int ITEM_TYPE_HEADER=0;
    private final int ITEM_TYPE_NORMAL=1;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private BrowseItemLongClick browseItemLongClick;

    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private BrowseItemListener browseItemListener;

    public void setBrowseItemListener(BrowseItemListener browseItemListener) {
        this.browseItemListener = browseItemListener;
    }

    public BrowseAdapterLibra(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout.
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_browse_libra, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only ItemViewHolder.
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        // Callbacks report this stored index, so after inserts or removals it matches the list
        // only once the row is rebound.
        itemViewHolder.position = position;
        itemViewHolder.userProfileItemBean = userProfileItemBean;
        // Requests size 300. Grayscale here depends only on the resource flag.
        PhotoLoader.setUserAvatar(itemViewHolder.sdvAvatar, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), 300, false,ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo));
        itemViewHolder.sdvAvatar.setClickable(false);
        itemViewHolder.tvUsername.setText(userProfileItemBean.getUsername());

        String reg=StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());

        String age = userProfileItemBean.getAge();
        String sex=MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");

        // Always joins all three parts, so an empty gender still keeps its separators: "25, ,
        // <address>".
        itemViewHolder.tvAgeAndRegion.setText(age+", "+sex+", "+reg);

        // Any non-zero favorite value shows the icon as selected.
        if(userProfileItemBean.getIsFavorited()==0){
            itemViewHolder.ivAddFav.setSelected(false);
        }else {
            itemViewHolder.ivAddFav.setSelected(true);
        }

        if (userProfileItemBean.isGolden()) {
            itemViewHolder.ivGold.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.ivGold.setVisibility(View.GONE);
        }
        if("1".equals(userProfileItemBean.getPhoto_verify())){
            itemViewHolder.ivVerify.setVisibility(View.VISIBLE);
        }else {
            itemViewHolder.ivVerify.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return userProfileItemList.size();
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }
    public void setBrowseItemLongClick(BrowseItemLongClick browseItemLongClick) {
        this.browseItemLongClick = browseItemLongClick;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        public int position;
        public UserProfileItemBean userProfileItemBean;
        @BindViewById
        private LinearLayout lnlContent;
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvUsername;
        @BindViewById
        private TextView tvAgeAndRegion;
        @BindViewById
        private ImageView ivAddFav;
        @BindViewById
        private ImageView ivChat;
        @BindViewById
        private ImageView ivGold;
        @BindViewById
        private ImageView ivVerify;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // Set once per holder; it reads the position field at press time, so it follows
            // rebinding.
            lnlContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (browseItemLongClick != null)
                    browseItemLongClick.onBrowseLongClick(position);
                    // A handled long press is consumed, so releasing it does not also click the
                    // row; unhandled, the row's click still runs.
                    return browseItemLongClick != null;
                }
            });
        }

        /**
         * A single handler serves all three views and picks the action from the view id.
         */
        @OnClickEvent(ids = {"ivChat", "lnlContent", "ivAddFav"})
        public void onClickEvent(View v) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            int id = v.getId();
            if(id == R.id.lnlContent) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            }else if (id == R.id.ivChat){
                IntentUtils.toChat(mContext, userProfileItemBean);
            }else if (id == R.id.ivAddFav) {
                // Only the position is reported; the icon's selected state changes when the row is
                // rebound from the bean's favorite value.
                if (browseItemListener != null) {
                    browseItemListener.onFaveClick(position);
                }
            }
        }
    }

    /**
     * 列表Item长按
     */
    public interface BrowseItemLongClick {
        void onBrowseLongClick(int position);
    }

    /**
     * Builds a new RoundingParams with circle rounding turned off.
     */
    public RoundingParams getRoundingParams() {
        RoundingParams res = new RoundingParams();
        res.setRoundAsCircle(false);
        return res;
    }

    @Override
    public int getItemViewType(int position) {
        // The only type returned, so each row is inflated as a normal item.
        return ITEM_TYPE_NORMAL;
    }

    /**
     * Receives the position of the row whose favorite icon was tapped.
     */
    public interface BrowseItemListener {
        void onFaveClick(int position);
    }
}
