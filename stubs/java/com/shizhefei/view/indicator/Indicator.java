// Stand-in for shizhefei's tab indicator (not served by any registry): the tab row that IndicatorViewPager drives.
package com.shizhefei.view.indicator;

import android.view.View;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * A row of tab views, one per page, with one selected.
 */
public interface Indicator {

    /** The tab view at position, or null when there is none. */
    View getItemView(int position);

    void setScrollBar(ScrollBar scrollBar);

    /** Rebuilds the tabs from the adapter. */
    void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter, OnItemSelectedListener listener);

    void setCurrentItem(int position);

    int getCurrentItem();

    interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
