/*
 * Settings screen whose content comes entirely from the layout bound by the annotation; it only
 * sets up the toolbar, and initUI has nothing to do.
 */
package com.norrovel.dating.basic.settings.activity;

import android.graphics.PorterDuff;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_online_dating_safety")
public class OnlineDatingSafetyActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN keeps the icon's shape and paints it in the navigation color.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        // The built-in title is blanked so only the centred title shows.
        mToolbar.setTitle("");
        setCenterTitle(ViewUtils.getString(R.string.online_dating_safety_awareness));
    }

    @Override
    protected void initUI() {
    }
}
