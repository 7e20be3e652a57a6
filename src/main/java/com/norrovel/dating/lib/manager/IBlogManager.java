/*
 * Declares a component that builds a blog view for a profile, takes ownership and block flags plus
 * a block listener, and loads, refreshes and posts content until released.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.lib.listener.OnUserBlockedListener;

public interface IBlogManager {

    View createMyBlogLayout(Context context);

    /**
     * Sets every option in one call; the setters below change profile id, ownership or block state
     * singly.
     */
    void initParam(FragmentManager fm, String profileId, boolean isMyOwnBlog, boolean isBlockByMe, boolean isCanLoadData, boolean isNeedInnerOpt);

    void setOnUserBlockedListener(OnUserBlockedListener l);

    void setIsMyOwnBlog(boolean isMyOwnBlog);

    void setProfileId(String profileId);

    void setBlockByMe(boolean isBlockByMe);

    void release();

    void startLoadingData();

    void notifyDataSetChanged();

    void doPostBlog();
}
