/*
 * Reads the target page and tab from the intent, then initUI puts one starting fragment into the
 * content frame, unless a fragment is already there. Later page changes requested through
 * onPageChange replace that fragment and are pushed on the back stack under the source page
 * number. When the stack empties on the settings page, the title is set back. Unknown page numbers
 * are logged, and at start they also close the activity.
 */
package com.norrovel.dating.basic.settings.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.basic.settings.fragment.WebViewFragment;
import com.norrovel.dating.basic.settings.fragment.taurus.OptionsFragmentTaurus;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * 页面 "Settings"：按 extra_target_page 显示设置（261，默认）或网页（274，文档取 target_tab：
 * 272 服务协议、273 隐私政策、278 安全须知...）。设置页里打开的子页面压在返回栈上
 */
@BindLayoutById(layoutId = "activity_settings")
public class SettingsActivity extends ToolbarActivity implements OptionsFragment.OnPageChangeListener, PageConfig {

    private static final String TAG = "SettingsActivity";
    static final int PAGE_OPTIONS = 261;
    static final int PAGE_WEB = 274;

    private int targetPage;
    private int targetTab;

    @Override
    protected void getExtraData() {
        targetPage = getIntent().getIntExtra("extra_target_page", PAGE_OPTIONS);
        // The tab is read for every page but used only when the web page is opened.
        targetTab = getIntent().getIntExtra("target_tab", 272);
    }

    @Override
    protected void initTopBar() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0 && targetPage == PAGE_OPTIONS) {
                    setCenterTitle(R.string.label_settings);
                }
            }
        });
    }

    @Override
    protected void initUI() {
        // A fragment already in the frame means the activity was recreated with its fragments
        // restored, and adding another would stack a duplicate on top.
        if (getSupportFragmentManager().findFragmentById(R.id.flSettingsContent) != null) {
            return;
        }
        // Copying the extras means the document id written below does not alter the intent's own
        // extras.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        Fragment fragment;
        if (targetPage == PAGE_OPTIONS) {
            setCenterTitle(R.string.label_settings);
            fragment = new OptionsFragmentTaurus();
            fragment.setArguments(args);
        } else if (targetPage == PAGE_WEB) {
            // 网页页面从 extra_target_page 读文档
            args.putInt("extra_target_page", targetTab);
            fragment = WebViewFragment.newInstance(args);
        } else {
            Log.w(TAG, "no settings page " + targetPage);
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.flSettingsContent, fragment).commit();
    }

    @Override
    public void onPageChange(int fromPage, int toPage, Bundle bundle) {
        Fragment fragment;
        if (toPage == PAGE_WEB) {
            fragment = WebViewFragment.newInstance(bundle);
        } else if (toPage == PAGE_OPTIONS) {
            fragment = new OptionsFragmentTaurus();
            fragment.setArguments(bundle);
        } else {
            Log.w(TAG, "no settings page " + toPage);
            return;
        }
        // Replace together with addToBackStack lets back restore the previous page, and the
        // back-stack listener resets the title once the stack is empty.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flSettingsContent, fragment)
                .addToBackStack(String.valueOf(fromPage))
                .commit();
    }
}
