/*
 * Base for the profile-text step. onCreate turns on the options menu so subclass toolbar items get
 * created, and onClickEvent is the subclass hook for clicks on the page.
 */
package com.norrovel.dating.basic.main.fragment;

import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.app.BaseFragment;

/**
 * 完善资料的自我介绍步骤，保存按钮在标题栏菜单和页面上
 */
public abstract class CompleteProfileFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public abstract void onClickEvent(View view);
}
