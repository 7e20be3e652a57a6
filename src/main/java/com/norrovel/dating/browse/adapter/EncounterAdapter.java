/*
 * Binds a list of UserProfileItemBean to encounter rows and passes row actions to the owner.
 * onBindViewHolder stores the position and bean on each holder, and the click handlers read them.
 * Tapping the row content opens that user's profile, tapping the heart calls
 * EncounterItemListener.onFaveClick, and a long press calls
 * EncounterItemLongClick.onEncounterLongClick. The list given to the constructor is kept, not
 * copied, and getItemCount counts only its entries, so no footer row is added here.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.List;

/**
 * 遇见记录的一行：头像、名字、年龄和地区、关注按钮；点击看资料，长按删除
 */
public class EncounterAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The caller's own list; the item count and each bind read it at the time they run.
     */
    private final List<UserProfileItemBean> mData;
    /**
     * Both listeners are optional; while one is null, its action does nothing.
     */
    private EncounterItemListener encounterItemListener;
    private EncounterItemLongClick encounterItemLongClick;

    public EncounterAdapter(Context context, List<UserProfileItemBean> data) {
        mContext = context;
        mData = data;
    }

    public void setEncounterItemListener(EncounterItemListener encounterItemListener) {
        this.encounterItemListener = encounterItemListener;
    }

    public void setEncounterItemLongClick(EncounterItemLongClick encounterItemLongClick) {
        this.encounterItemLongClick = encounterItemLongClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_encounter, and viewType is ignored, so there is a single row type.
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_encounter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        UserProfileItemBean bean = mData.get(position);
        // Saved on the holder at bind time; the listeners receive this stored position, not one
        // looked up at click time.
        itemViewHolder.position = position;
        itemViewHolder.bean = bean;
        PhotoLoader.setUserAvatar(itemViewHolder.sdvAvatar, bean.getGender(), bean.getPicture(), 200, true, false);
        itemViewHolder.tvUsername.setText(bean.getUsername());
        // For example, age 28 gives "28, " followed by the address string built from the country,
        // state and city.
        itemViewHolder.tvAgeAndRegion.setText(bean.getAge() + ", "
                + StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
        // isFavorited is an int flag: only 1 shows the heart as selected, and any other value
        // shows it unselected.
        itemViewHolder.ivAddFav.setSelected(bean.getIsFavorited() == 1);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        int position;
        UserProfileItemBean bean;
        @BindViewById
        private View lnlContent;
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvUsername;
        @BindViewById
        private TextView tvAgeAndRegion;
        @BindViewById
        private ImageView ivAddFav;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The long press is set up directly in the constructor; returning true consumes the
            // press, so no click follows it.
            lnlContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (encounterItemLongClick != null) {
                        encounterItemLongClick.onEncounterLongClick(position);
                    }
                    return true;
                }
            });
        }

        @OnClickEvent(ids = {"lnlContent", "ivAddFav"})
        public void onClickEvent(View v) {
            // Rapid repeat taps are dropped before either action runs.
            if (ViewUtils.isFastClick()) {
                return;
            }
            if (v.getId() == R.id.lnlContent) {
                // Opens the profile of the bean bound to this row, passing the literal
                // "Encounter".
                IntentUtils.toUserProfile(mContext, bean, "Encounter");
            } else if (v.getId() == R.id.ivAddFav && encounterItemListener != null) {
                // The adapter only reports the position; changing isFavorited and refreshing the
                // row is up to the listener.
                encounterItemListener.onFaveClick(position);
            }
        }
    }

    /**
     * Implemented by the owner to handle a tap on the heart, given the row position.
     */
    public interface EncounterItemListener {
        void onFaveClick(int position);
    }

    /**
     * Implemented by the owner to handle a long press on a row, given its position.
     */
    public interface EncounterItemLongClick {
        void onEncounterLongClick(int position);
    }
}
