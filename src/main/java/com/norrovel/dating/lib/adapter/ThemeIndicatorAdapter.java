/*
 * Feeds an indicator-and-pager pair from a list of SubTabBean: each entry supplies the tab's title
 * resource and the fragment for its page, and the count comes from the list size, zero for a null
 * list.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

/**
 * 主题色的子标签：每个标签一个标题（tvSubTab），页面是 SubTabBean 的 fragment
 */
public class ThemeIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private final Context mContext;
    private final List<SubTabBean> tabs;

    public ThemeIndicatorAdapter(Context context, FragmentManager fragmentManager, List<SubTabBean> tabs) {
        super(fragmentManager);
        mContext = context;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses the given tab view when there is one and inflates item_theme_sub_tab only
        // otherwise; in both cases the title is set again for this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_theme_sub_tab, container, false);
        }
        TextView title = convertView.findViewById(R.id.tvSubTab);
        title.setText(tabs.get(position).getTitleRes());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Returns whatever fragment the bean holds; no new instance is created here.
        return tabs.get(position).getFragment();
    }
}
