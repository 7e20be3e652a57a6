/*
 * Toolbar screen whose centre title is the hobbies label and whose whole body is a new
 * HobbyFragment, added once in initUI.
 */
package com.norrovel.dating.browse.activity;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.HobbyFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * 按爱好找人：HobbyFragment 放在 flContent
 */
@BindLayoutById(layoutId = "activity_hobby")
public class HobbyActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_hobbies);
    }

    @Override
    protected void initUI() {
        // replace drops any fragment already in the container, and commitAllowingStateLoss lets
        // the commit run even after the activity state has been saved, accepting that this change
        // may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new HobbyFragment()).commitAllowingStateLoss();
    }
}
