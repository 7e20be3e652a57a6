/*
 * Feeds a RecyclerView with profile cards built from a list of UserProfileItemBean, plus one
 * trailing footer row when the base adapter reports a bottom or a filter. getItemCount adds that
 * extra slot and getItemViewType marks the last position as type 2, so onCreateViewHolder inflates
 * the footer there and a profile card everywhere else. onBindViewHolder fills only profile cards,
 * combining bean values with app resource flags and with the supportIncomeVerify and
 * supportDistance switches. Those switches are read at bind time, so a change shows on a row only
 * when it is bound again. Tapping a card opens that user's profile.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class VerifiedAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
	/**
	 * Grayscale avatars need both this flag and the app_need_black_white_main_photo resource to be
	 * true.
	 */
	private boolean supportBlackWhitePhoto = true;
	private boolean supportIncomeVerify = false;
	private boolean supportDistance = false;//是否支持显示距离

	public VerifiedAdapter(Context context, List<UserProfileItemBean> userProfileItemList,boolean supportBlackWhitePhoto) {
		mContext = context;
		this.userProfileItemList = userProfileItemList;
		mLayoutInflater = LayoutInflater.from(context);
		this.supportBlackWhitePhoto = supportBlackWhitePhoto;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 0 is a profile card; any other type, which getItemViewType gives as 2, becomes the
		// footer.
		if (viewType == 0) {
			View vItem = mLayoutInflater.inflate(R.layout.item_browse_verified, parent, false);
			return new ItemViewHolder(vItem);
		} else {
			View viewFooter = mLayoutInflater.inflate(R.layout.item_scroll_up_view, parent, false);
			// Gives the footer the full parent width and only the height its content needs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			viewFooter.setLayoutParams(params);
			return new BaseAdapter.FooterViewHolder(viewFooter);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer holders are skipped. Item positions always come before the footer, so they index
		// the list directly.
		if (holder instanceof ItemViewHolder) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
			UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
			itemViewHolder.userProfileItemBean = userProfileItemBean;

			PhotoLoader.setUserAvatar(itemViewHolder.sdvPhoto, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), 500, false, ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo) && supportBlackWhitePhoto);

			itemViewHolder.tvUserName.setText(userProfileItemBean.getUsername());

			String reg = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());

			String age = userProfileItemBean.getAge();
			String sex = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");

			// Joins age and gender, for example "25" and "Female" give "25, Female". An empty
			// gender leaves just "25".
			String userText = "";
			if (!TextUtils.isEmpty(sex)){
				userText = age + ", " + sex;
			} else {
				userText = age;
			}

			if(supportDistance) {
				// Only values above 1 get the plural, so 3 gives "25, Female, 3 miles", while 1 or
				// 0 gives "... mile".
				if(userProfileItemBean.getDistance_miles() > 1) {
					userText = userText + ", " + userProfileItemBean.getDistance_miles() + " miles";
				}else {
					userText = userText + ", " + userProfileItemBean.getDistance_miles() + " mile";
				}
			}else{
				// Without distance the address follows a middle dot, as in "25, Female ·
				// <address>".
				userText = userText + " \u00b7 " + reg;
			}

			itemViewHolder.tv_distance.setText(userText);

			// Both dots are hidden first because holders are recycled. "1" for online wins; the
			// recent dot also needs the show_online_recent flag and an online_recently value of
			// "1".
			itemViewHolder.vOnline.setVisibility(View.GONE);
			itemViewHolder.vOnlineRecent.setVisibility(View.GONE);
			if ("1".equals(userProfileItemBean.getOnline())) {
				itemViewHolder.vOnline.setVisibility(View.VISIBLE);
			} else if (ViewUtils.getBoolean(R.bool.show_online_recent) && !TextUtils.isEmpty(userProfileItemBean.getOnline_recently())){
				if ("1".equals(userProfileItemBean.getOnline_recently())) {
					itemViewHolder.vOnlineRecent.setVisibility(View.VISIBLE);
				}
			}

			// Adds public and private picture counts, plus luxury ones when that resource flag is
			// on. The badge shows only for totals above 1, for example 2 + 1 shows "3" and 1 + 0
			// hides it.
			int picSum = StringUtils.toInt(userProfileItemBean.getNumberofpictures());
			picSum += StringUtils.toInt(userProfileItemBean.getNumber_of_private_pictures());

			if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
				picSum += StringUtils.toInt(userProfileItemBean.getNumber_of_luxury_pictures());
			}
			if (picSum > 1) {
				itemViewHolder.tvPhotoNum.setText(picSum + "");
				itemViewHolder.tvPhotoNum.setVisibility(View.VISIBLE);
			} else {
				itemViewHolder.tvPhotoNum.setVisibility(View.GONE);
			}

			if (userProfileItemBean.getMutually_like()==1) {
				itemViewHolder.ll_like_each_other.setVisibility(View.VISIBLE);
			} else {
				itemViewHolder.ll_like_each_other.setVisibility(View.GONE);
			}

            if(!TextUtils.isEmpty(userProfileItemBean.getHeadline())){
                itemViewHolder.tvHeadline.setVisibility(View.VISIBLE);
                itemViewHolder.tvHeadline.setText(userProfileItemBean.getHeadline());
            }else{
                itemViewHolder.tvHeadline.setVisibility(View.GONE);
            }

			// The distance text goes into tv_distance above, so this view stays hidden.
			itemViewHolder.tvDistance.setVisibility(View.GONE);

			if (userProfileItemBean.isGolden()) {
				itemViewHolder.ivGold.setVisibility(View.VISIBLE);
			} else {
				itemViewHolder.ivGold.setVisibility(View.GONE);
			}

			// The income badge needs both a bean value of "1" and setSupportIncomeVerify(true).
			if ("1".equals(userProfileItemBean.getIncome_verify()) && supportIncomeVerify) {
				itemViewHolder.ivVerify.setVisibility(View.VISIBLE);
			} else {
				itemViewHolder.ivVerify.setVisibility(View.GONE);
			}

			if ("1".equals(userProfileItemBean.getPhoto_verify())) {
				itemViewHolder.ivPhoto.setVisibility(View.VISIBLE);
			} else {
				itemViewHolder.ivPhoto.setVisibility(View.GONE);
			}

			// A disability result equal to the bare label is treated as empty, which hides the
			// living-with row.
			if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
				String disabilityAddText = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(userProfileItemBean.getDisability(), ",", ViewUtils.getString(R.string.label_disability));
				if (disabilityAddText.equals(ViewUtils.getString(R.string.label_disability))) {
					disabilityAddText = "";
				}
				if (TextUtils.isEmpty(disabilityAddText)) {
					itemViewHolder.llLivingWith.setVisibility(View.GONE);
				} else {
					itemViewHolder.llLivingWith.setVisibility(View.VISIBLE);
					itemViewHolder.tvLivingWith.setText(disabilityAddText);
				}
			} else {
				itemViewHolder.llLivingWith.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		int size = userProfileItemList.size();
		// The extra slot counts for either a bottom or a filter; getItemViewType gives it the
		// footer type.
		if (isHasBottom()||isCanFilter()) {
			size++;
		}
		return size;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions match getItemCount: when the extra slot exists, only the last index is type 2.
		if (getItemCount() <= 0) {
			return 0;
		}
		if ((isHasBottom() || isCanFilter()) && position == (getItemCount() - 1)) {
			return 2;
		}
		return 0;
	}

	/**
	 * Binding resets userProfileItemBean each time, so a click on a recycled card opens the user
	 * it shows now.
	 */
	public class ItemViewHolder extends RecycleBaseViewHolder {
		public UserProfileItemBean userProfileItemBean;

		@BindViewById
		private ImageView ivGold;

		@BindViewById
		private ImageView ivPhoto;

		@BindViewById
		private ImageView ivVerify;

		@BindViewById
		private SimpleDraweeView sdvPhoto;

		@BindViewById
		private TextView tvUserName;

		@BindViewById
		private TextView tv_distance;


		@BindViewById
		private TextView tvRegion;

		@BindViewById
		private TextView tvDistance;

		@BindViewById
		private LinearLayout ll_like_each_other;

		@BindViewById
		private View vOnline;

		@BindViewById
		private View vOnlineRecent;

		@BindViewById
		private TextView tvPhotoNum;

		@BindViewById
		private LinearLayout llLivingWith;

		@BindViewById
		private TextView tvLivingWith;

		@BindViewById
		private TextView tvHeadline;

		public ItemViewHolder(View itemView) {
			super(itemView);
		}

		@OnClickEvent(ids = {
				"lnlRootView"
		})
		public void onClickEvent(View v) {
			// isFastClick drops repeated taps. "NearByFragment" is passed as the source tag of the
			// profile screen.
			if (ViewUtils.isFastClick()) {
				return;
			}
			IntentUtils.toUserProfile(mContext, userProfileItemBean, "NearByFragment");
		}
	}

	/**
	 * Rows already on screen keep their old income badge until they are rebound.
	 */
	public void setSupportIncomeVerify(boolean supportIncomeVerify) {
		this.supportIncomeVerify = supportIncomeVerify;
	}

	/**
	 * When true, the distance in miles replaces the address on each row bound from then on.
	 */
	public void setSupportDistance(boolean supportDistance){
		this.supportDistance = supportDistance;
	}
}
