/*
 * Binds contest entries into a RecyclerView list, with an optional header row at adapter position
 * 0 that shows headerStr. Each entry row shows the poster's avatar, the contest picture, name, age
 * and region, like state and count, post date, an optional Top 1–3 badge, and gold and verified
 * marks. When the header is on, every adapter position is one past its index in mDataList. Bound
 * rows and the like and more callbacks all convert back to that list index. A picture tap opens
 * ContestGalleryDialog through mFragmentManager, and an avatar tap opens the user's profile.
 */
package com.norrovel.dating.contest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.contest.R;
import com.norrovel.dating.contest.dialog.ContestGalleryDialog;
import com.norrovel.dating.contest.model.ContestBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContestAdapter extends BaseAdapter<ContestBean> {
    private Context mContext;
    private List<ContestBean> mDataList;
    /**
     * When true, adapter position 0 is the header and data rows start at position 1. getItemCount,
     * getItemViewType and binding all depend on this flag.
     */
    private boolean hasHeader;
    private String headerStr;
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;
    /**
     * The gallery dialog is shown through this manager when a picture is tapped, so the owner must
     * set it before the list can be tapped.
     */
    public FragmentManager mFragmentManager;
    private boolean hasRank = true;

    /**
     * Keeps the caller's list reference rather than a copy, so items added or removed there appear
     * after a notify call.
     */
    public ContestAdapter(Context mContext, List mDataList, boolean hasHeader, boolean hasRank) {
        super(mDataList);
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.hasHeader = hasHeader;
        this.hasRank = hasRank;
    }

    private ContestAdapter.ContestItemListener contestItemListener;


    public void setContestItemListener(ContestItemListener contestItemListener) {
        this.contestItemListener = contestItemListener;
    }

    /**
     * Rank badges are shown by default.
     */
    public ContestAdapter(Context mContext, List mDataList, boolean hasHeader) {
        this(mContext, mDataList, hasHeader, true);
    }

    /**
     * Left empty; all binding, header row included, happens in the two-argument override below.
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder holder, ContestBean bean, int position) {

    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // The header is recognised by holder type, which onCreateViewHolder chose from
        // getItemViewType.
        if (isHeaderViewHolder(holder)) {
            ContestHeaderViewHolder headerViewHolder = (ContestHeaderViewHolder) holder;
            // A null or empty header string leaves the text already in the view.
            if (!TextUtils.isEmpty(headerStr)) {
                headerViewHolder.tvHeader.setText(headerStr);
            }
        } else {
            ContestAdapter.ContestItemViewHolder contestItemViewHolder = (ContestAdapter.ContestItemViewHolder) holder;
            final ContestBean bean;
            UserProfileItemBean user_item;
            // With a header, adapter position 1 maps to list index 0. The holder keeps that list
            // index for the rank badge.
            if (hasHeader) {
                bean = mDataList.get(position - 1);
                user_item = bean.getUser_item();
                contestItemViewHolder.itemBean = bean;
                contestItemViewHolder.position = position - 1;
            } else {
                bean = mDataList.get(position);
                user_item = bean.getUser_item();
                contestItemViewHolder.itemBean = bean;
                contestItemViewHolder.position = position;
            }
            String gender = user_item.getGender();
            //head 设置
            if (user_item.isPhotoHidden() || user_item.getProfileHidden()) {
                PhotoLoader.setDefaultAvatar(contestItemViewHolder.ivAvatar, gender, user_item.getProfileHidden());
            } else {
                PhotoLoader.setUserAvatar(
                        contestItemViewHolder.ivAvatar,
                        gender,
                        user_item.getProfileHidden(),
                        user_item.getPicture()
                );
            }


            // The contest picture itself is loaded whatever the hidden flags are.
            PhotoLoader.setUserAvatar(
                    contestItemViewHolder.ivPicture,
                    gender,
                    bean.getExtra_picture(),
                    500,
                    false,
                    false);

            contestItemViewHolder.tvUserName.setText(user_item.getUsername());

            String region = StringUtils.getAddressString(user_item.getCountry(),
                    user_item.getState(), user_item.getCity());
            String age = user_item.getAge();
            // Example: age "25" with a non-empty region R gives "25, R"; an empty region leaves
            // just "25".
            String contentText = "";
            if (!TextUtils.isEmpty(region)) {
                contentText = age + ", " + region;
            } else {
                contentText = age;
            }
            contestItemViewHolder.tvAgeAndRegion.setText(contentText);
            // like 设置
            if ("0".equals(bean.getIs_picture_liked())) {
                // Only "0" counts as not liked; any other value, null included, marks the like
                // button selected.
                contestItemViewHolder.tvLike.setSelected(false);
            } else {
                contestItemViewHolder.tvLike.setSelected(true);
            }
            // A count of zero or less shows a single space instead of a number.
            if (bean.getNumber_of_like() > 0) {
                contestItemViewHolder.tvLike.setText("" + bean.getNumber_of_like());
            } else {
                contestItemViewHolder.tvLike.setText(" ");
            }
            // Taps on an already selected like button are ignored. The listener gets the
            // header-corrected list index computed from the position captured at bind time.
            contestItemViewHolder.tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 这儿代表点过了
                    if (contestItemListener != null && !v.isSelected()) {
                        int realPosition;
                        if (hasHeader) {
                            realPosition = position - 1;
                        } else {
                            realPosition = position;
                        }
                        contestItemListener.onLikeBtnClick(realPosition);
                    }
                }
            });
            // The more button always reports when a listener is set, using the same
            // header-corrected index.
            contestItemViewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contestItemListener != null) {
                        int realPosition;
                        if (hasHeader) {
                            realPosition = position - 1;
                        } else {
                            realPosition = position;
                        }
                        contestItemListener.onMoreBtnClick(realPosition);
                    }
                }
            });


            // like date 设置
            contestItemViewHolder.tvDate.setText(bean.getPost_date());

            // The badge uses the list index, so the first three entries show "Top1", "Top2" and
            // "Top3" with no space. Every branch sets visibility because recycled holders could
            // otherwise keep an earlier row's badge.
            if (hasRank) {
                // Top 1 2 3 的设置
                if (contestItemViewHolder.position < 3) {
                    contestItemViewHolder.tvRank.setText("Top" + (contestItemViewHolder.position + 1));
                    contestItemViewHolder.tvRank.setVisibility(View.VISIBLE);
                } else {
                    contestItemViewHolder.tvRank.setVisibility(View.GONE);
                }
            } else {
                contestItemViewHolder.tvRank.setVisibility(View.GONE);
            }

            // like date 设置的小金牌
            showGoldIcon(contestItemViewHolder, user_item);
            // like date 设置的小verify
            showPhotoIcon(contestItemViewHolder, user_item);

        }
    }

    /**
     * Both branches set visibility, so a recycled row never keeps the previous user's gold mark.
     */
    public void showGoldIcon(ContestItemViewHolder contestItemViewHolder, UserProfileItemBean user) {
        if (user.isGolden()) {
            contestItemViewHolder.ivGold.setVisibility(View.VISIBLE);
        } else {
            contestItemViewHolder.ivGold.setVisibility(View.GONE);
        }
    }

    /**
     * The verified mark appears only when getPhoto_verify() is exactly "1".
     */
    public void showPhotoIcon(ContestItemViewHolder contestItemViewHolder, UserProfileItemBean user) {
        if ("1".equals(user.getPhoto_verify())) {
            contestItemViewHolder.ivVerify.setVisibility(View.VISIBLE);
        } else {
            contestItemViewHolder.ivVerify.setVisibility(View.GONE);
        }
    }

    /**
     * The header adds one row, so an empty list with a header still shows the header alone.
     */
    @Override
    public int getItemCount() {
        if (hasHeader) {
            return mDataList.size() + 1;
        }
        return mDataList.size();
    }

    /**
     * Header and entry rows use separate layouts, chosen by the type from getItemViewType.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        BaseViewHolder holder = null;
        if (viewType == ITEM_TYPE_HEADER) {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_by_votes_header, parent, false);
            holder = new ContestHeaderViewHolder(headerView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_by_votes, parent, false);
            holder = new ContestItemViewHolder(view);
        }
        return holder;
    }

    private boolean isHeaderViewHolder(BaseViewHolder holder) {
        return holder instanceof ContestHeaderViewHolder;
    }

    /**
     * Only position 0 is a header, and only while hasHeader is true.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType;
        if (hasHeader && position == 0) {
            itemType = ITEM_TYPE_HEADER;
        } else {
            itemType = ITEM_TYPE_NORMAL;
        }
        return itemType;
    }


    /**
     * Does not notify the adapter, so the caller must refresh the list. Counts and index mapping
     * change at once.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * Rebinds the whole list so the new header text appears.
     */
    public void setHeaderStr(String headerStr) {
        this.headerStr = headerStr;
        notifyDataSetChanged();
    }


    /**
     * Both callbacks receive the index into the data list, already corrected for the header row.
     */
    public interface ContestItemListener {
        void onLikeBtnClick(int position);

        void onMoreBtnClick(int position);
    }

    /**
     * The annotated views are filled in by the injection call in the constructor.
     */
    public class ContestItemViewHolder extends BaseViewHolder {

        @BindViewById
        private SimpleDraweeView ivPicture;
        @BindViewById
        private SimpleDraweeView ivAvatar;
        @BindViewById
        private ImageView ivGold;
        @BindViewById
        private ImageView ivVerify;
        @BindViewById
        private TextView tvUserName;
        @BindViewById
        private TextView tvAgeAndRegion;

        @BindViewById
        private TextView tvLike;
        @BindViewById
        private TextView tvDate;

        @BindViewById
        private TextView tvRank;

        @BindViewById
        private TextView tvMore;

        /**
         * Set on every bind, so the click handlers act on the entry this row currently shows.
         */
        private ContestBean itemBean;
        /**
         * List index of the bound entry with the header excluded; it drives the rank badge.
         */
        public int position;


        public ContestItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * A picture tap opens the gallery dialog with just this entry's contest picture and its
         * owner's id. An avatar tap opens the owner's profile.
         */
        @OnClickEvent(ids = {
                "ivPicture",
                "ivAvatar",
        })
        public void onClickListener(View v) {
            int id = v.getId();
            if (id == R.id.ivPicture) {
                PictureBean pictureBean = new PictureBean();
                pictureBean.setPicture(itemBean.getExtra_picture().getPicture());
                ContestGalleryDialog galleryDialog = new ContestGalleryDialog(pictureBean, itemBean.getUser_item().getUsr_id(), itemBean);
                galleryDialog.show(mFragmentManager,"");
            } else if (id == R.id.ivAvatar) {
                IntentUtils.toUserProfile(mContext, itemBean.getUser_item());
            }
        }
    }

    /**
     * Holds only the header text view, filled in by injection.
     */
    public class ContestHeaderViewHolder extends BaseViewHolder {

        @BindViewById
        private TextView tvHeader;


        public ContestHeaderViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }
}
