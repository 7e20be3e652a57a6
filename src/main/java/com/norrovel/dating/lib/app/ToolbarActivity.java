/*
 * Overrides setContentView so a layout with a toolbar view gets it wired as the action bar. The
 * built-in title is empty, a back icon routes to onBackPressed, and a separate centered title is
 * set through setCenterTitle.
 */
package com.norrovel.dating.lib.app;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norrovel.dating.lib.R;

/**
 * 带标题栏的界面：布局中 id 为 toolbar 的 Toolbar 作为 ActionBar，返回键关闭界面
 */
public abstract class ToolbarActivity extends BaseActivity {

    protected Toolbar mToolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = findViewById(R.id.toolbar);
        // Layouts without the toolbar id skip all of this, leaving mToolbar and getToolBar() null.
        if (mToolbar != null) {
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void setCenterTitle(int resId) {
        setCenterTitle(getString(resId));
    }

    public void setCenterTitle(String title) {
        // Looked up on each call; if the layout has no tvToolbarTitle, the title is dropped
        // without error.
        TextView tvTitle = findViewById(R.id.tvToolbarTitle);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }
}
