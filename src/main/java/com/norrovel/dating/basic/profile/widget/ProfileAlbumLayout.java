/*
 * Shows a user's public profile pictures in a four-column, non-scrolling grid and opens a gallery
 * dialog when a tile is tapped. The constructor inflates the album layout, binds rvProfileAlbum
 * into it and sets the grid. showProfileAlbum then installs a new adapter and keeps the profile
 * and FragmentManager that onClick later reads, so it must run before any tap. The adapter reports
 * taps back through the OnItemClickListener this view implements.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.ProfileAlbumAdapter;
import com.norrovel.dating.basic.profile.dialog.libra.ProfileGalleryDialogLibra;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.LinkedList;

public class ProfileAlbumLayout extends FrameLayout implements ProfileAlbumAdapter.OnItemClickListener {
    private Context mContext;

    @BindViewById
    private NoScrollRecyclerView rvProfileAlbum;
    private ProfileAlbumAdapter albumAdapter;
    private FragmentManager fragmentManager;
    private UserProfileBean userProfileBean;

    public ProfileAlbumLayout(Context context) {
        this(context, null);
    }

    public ProfileAlbumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileAlbumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with a null root means the XML root's layout attributes aren't applied;
        // addView gives it this FrameLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_profile_album, null, false);
        // rvProfileAlbum is never assigned in this class, so it is filled here from the inflated
        // view, and initView below depends on that.
        MasonViewUtils.getInstance(context).inject(this, view);
        addView(view);
        initView();
    }

    public void showProfileAlbum(UserProfileBean bean, FragmentManager fragmentManager) {
        // Installs a fresh layout manager on each call, replacing the one set in the constructor.
        initView();
        userProfileBean = bean;
        // The private picture count goes to the adapter as its third argument, and is zero when
        // that list is null.
        int freeCount = 0;
        if (bean.getPrivate_pictures() != null) {
            freeCount = bean.getPrivate_pictures().size();
        }
        LinkedList<PictureBean> datas = bean.getPictures();
        albumAdapter = new ProfileAlbumAdapter(mContext, datas, freeCount);
        albumAdapter.setListener(this);
        rvProfileAlbum.setAdapter(albumAdapter);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClick(int position) {
        // Every tap uses the public layout value and passes the adapter position through
        // unchanged.
        ProfileGalleryDialogLibra.newInstance(position, userProfileBean,
                ViewUtils.getInteger(R.integer.photo_edit_layout_public)).show(this.fragmentManager, ProfileGalleryDialogLibra.TAG);
    }

    private void initView() {
        NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(mContext, 4);
        manager.setEnableScroll(false);
        manager.setOrientation(NoScrollGridLayoutManager.VERTICAL);
        rvProfileAlbum.setLayoutManager(manager);
    }
}
