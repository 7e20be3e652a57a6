/*
 * Builds ViewPager pages for one album of a profile, choosing in the constructor both the list and
 * whether it is locked. The private list is used when photoType equals the private photo-edit
 * integer resource; otherwise the public list is used. Each page is a zoomable photo, or a centred
 * text view when the album is locked or that picture's url is empty, and tapping that text runs
 * the dismiss callback. Pages are added to the container on instantiate and removed on destroy,
 * with the view itself serving as the page key.
 */
package com.norrovel.dating.basic.profile.adapter.libra;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;

import java.util.List;

/**
 * One page per photo of the album photoType names (public or private). Private photos of another
 * member show only when the album was shared with the viewer (isApproved); otherwise each page
 * says the album is locked, and a tap on it closes the gallery.
 */
public class LargeAlbumPagerAdapterLibra extends PagerAdapter {

    private final Activity mActivity;
    private final List<PictureBean> pictures;
    private final boolean locked;
    private final Runnable dismiss;

    public LargeAlbumPagerAdapterLibra(Activity activity, UserProfileBean bean, boolean isApproved,
                                       Runnable dismiss, int photoType) {
        mActivity = activity;
        this.dismiss = dismiss;
        boolean isPrivate = photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private);
        pictures = isPrivate ? bean.getPrivate_pictures() : bean.getPictures();
        // Ownership comes from comparing the profile's account usr_id with the logged-in user's,
        // and a profile without an account is never treated as the viewer's own.
        boolean isMine = bean.getAccount() != null
                && TextUtils.equals(bean.getAccount().getUsr_id(), App.getUser_2().getUsr_id());
        // Private photos open when the album was approved for the viewer or belongs to them. A
        // public album is not locked by this flag, though any page with an empty url still shows
        // the lock text.
        locked = isPrivate && !isApproved && !isMine;
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page;
        if (locked || TextUtils.isEmpty(pictures.get(position).getUrl())) {
            TextView tip = new TextView(mActivity);
            tip.setId(R.id.tvGalleryLocked);
            tip.setGravity(Gravity.CENTER);
            tip.setText(R.string.profile_private_locked);
            tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismiss != null) {
                        dismiss.run();
                    }
                }
            });
            page = tip;
        } else {
            ZoomableDraweeView photo = new ZoomableDraweeView(mActivity);
            photo.setImageURI(pictures.get(position).getUrl());
            page = photo;
        }
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
