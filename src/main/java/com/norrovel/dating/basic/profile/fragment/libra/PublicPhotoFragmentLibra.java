/*
 * Takes a member's profile as a Serializable argument and, when the view is created, hands the
 * whole profile and the child fragment manager to a new ProfileAlbumLayout, which becomes the
 * fragment's view.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.profile.widget.ProfileAlbumLayout;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

/**
 * A member's public photos on the profile page.
 */
public class PublicPhotoFragmentLibra extends BaseFragment {

    private static final String ARG_PROFILE = "user_profile_bean";

    public static PublicPhotoFragmentLibra newInstance(UserProfileBean bean) {
        PublicPhotoFragmentLibra fragment = new PublicPhotoFragmentLibra();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROFILE, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProfileAlbumLayout album = new ProfileAlbumLayout(mContext);
        // Arguments must be present here, so create the fragment through newInstance.
        UserProfileBean bean = (UserProfileBean) getArguments().getSerializable(ARG_PROFILE);
        album.showProfileAlbum(bean, getChildFragmentManager());
        return album;
    }
}
