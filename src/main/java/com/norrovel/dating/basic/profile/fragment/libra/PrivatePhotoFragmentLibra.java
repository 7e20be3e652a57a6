/*
 * Reads a serialized profile from its arguments and builds a copy with the same account, status
 * and private pictures but an empty public list. It hands that copy to
 * ProfileDoubleRowAlbumLayout, so the grid shows the private photos alone. isMine, found by
 * comparing the account usr_id with the logged-in user's, lets the owner see their own photos
 * unlocked.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.profile.widget.ProfileDoubleRowAlbumLayout;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

import java.util.LinkedList;

/**
 * A member's private photos on the profile page: the album grid gets the profile without its
 * public photos, so it lists the private ones only (locked unless shared with the viewer).
 */
public class PrivatePhotoFragmentLibra extends com.norrovel.dating.lib.app.BaseFragment {

    private static final String ARG_PROFILE = "user_profile_bean";

    /**
     * The profile travels as a Serializable argument, so the fragment can be rebuilt from its
     * arguments alone.
     */
    public static PrivatePhotoFragmentLibra newInstance(UserProfileBean bean) {
        PrivatePhotoFragmentLibra fragment = new PrivatePhotoFragmentLibra();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROFILE, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserProfileBean bean = (UserProfileBean) getArguments().getSerializable(ARG_PROFILE);
        UserProfileBean privateOnly = new UserProfileBean();
        privateOnly.setAccount(bean.getAccount());
        privateOnly.setStatus(bean.getStatus());
        // This is an empty list rather than null, so the grid counts zero public photos and starts
        // at the private ones.
        privateOnly.setPictures(new LinkedList<PictureBean>());
        privateOnly.setPrivate_pictures(bean.getPrivate_pictures());
        boolean isMine = bean.getAccount() != null
                && TextUtils.equals(bean.getAccount().getUsr_id(), App.getUser_2().getUsr_id());
        ProfileDoubleRowAlbumLayout album = new ProfileDoubleRowAlbumLayout(mContext);
        album.showProfileAlbum(privateOnly, getChildFragmentManager(), isMine);
        return album;
    }
}
