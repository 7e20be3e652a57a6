/*
 * Shows a user's public and then private pictures in one four-column, non-scrolling grid and opens
 * a gallery dialog for the tapped picture. Setup matches the single-list album: the constructor
 * inflates the album layout, binds rvProfileAlbum and sets the grid. showProfileAlbum hands both
 * picture lists and the isMine flag to the adapter. It also stores the profile and FragmentManager
 * that onClick reads, so it must run before any tap.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.ProfileDoubleRowAlbumAdapter;
import com.norrovel.dating.basic.profile.dialog.libra.ProfileGalleryDialogLibra;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.LinkedList;

public class ProfileDoubleRowAlbumLayout extends FrameLayout implements ProfileDoubleRowAlbumAdapter.OnItemClickListener {
    private Context mContext;

    @BindViewById
    private NoScrollRecyclerView rvProfileAlbum;
    private ProfileDoubleRowAlbumAdapter albumAdapter;
    private FragmentManager fragmentManager;
    private UserProfileBean userProfileBean;

    public ProfileDoubleRowAlbumLayout(Context context) {
        this(context, null);
    }

    public ProfileDoubleRowAlbumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileDoubleRowAlbumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Uses the same album layout file as the single-list view; the null root leaves the XML
        // root's layout attributes unapplied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_profile_album, null, false);
        MasonViewUtils.getInstance(context).inject(this, view);
        addView(view);
        initView();
    }

    public void showProfileAlbum(UserProfileBean userProfileBean,
                                 FragmentManager fragmentManager,
                                 boolean isMine) {
        // Replaces the layout manager set in the constructor with a new one on each call.
        initView();
        this.userProfileBean = userProfileBean;
        LinkedList<PictureBean> publicDatas = userProfileBean.getPictures();
        albumAdapter = new ProfileDoubleRowAlbumAdapter(mContext, publicDatas,
                userProfileBean.getPrivate_pictures(), isMine);
        albumAdapter.setListener(this);
        rvProfileAlbum.setAdapter(albumAdapter);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClick(int position) {
        // positions run over the public photos, then the private ones
        int publicCount = userProfileBean.getPictures() == null ? 0 : userProfileBean.getPictures().size();
        // Example: with 3 public pictures, position 4 is private and opens the gallery at private
        // index 1 with the private layout value, while position 2 stays public at index 2. A null
        // public list counts as zero, so every position is then treated as private.
        boolean isPrivate = position >= publicCount;
        ProfileGalleryDialogLibra.newInstance(isPrivate ? position - publicCount : position, userProfileBean,
                ViewUtils.getInteger(isPrivate ? R.integer.photo_edit_layout_private : R.integer.photo_edit_layout_public))
                .show(this.fragmentManager, ProfileGalleryDialogLibra.TAG);
    }

    private void initView() {
        NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(mContext, 4);
        manager.setEnableScroll(false);
        manager.setOrientation(NoScrollGridLayoutManager.VERTICAL);
        rvProfileAlbum.setLayoutManager(manager);
    }
}
