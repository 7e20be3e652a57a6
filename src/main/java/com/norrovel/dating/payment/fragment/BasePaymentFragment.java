/*
 * Base for payment screens that show plan items in a ViewPager with a row of page-indicator dots.
 * Subclasses supply the items and the dot container. generateDot fills that container with one dot
 * per page, enables the first dot and sets prePosition to 0. onPageSelected then moves the enabled
 * state from the previous dot to the new page's dot. generateDot must therefore run before any
 * page selection, because prePosition starts at -1.
 */
package com.norrovel.dating.payment.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.model.ItemInfo;

import java.util.List;

public abstract class BasePaymentFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    public abstract void setItemList(List<ItemInfo> data);

    public void setPaymentItemList(List<SkuShowTextBean> data) {

    }

    protected abstract ViewGroup getDotContainer();

    /**
     * @return dot item's background res id
     */
    public int getPaymentDotResource() {
        return -1;
    }

    protected void generateDot(int count) {
        final FragmentActivity context = getActivity();
        ViewGroup container = getDotContainer();
        // The default of -1, or any value of 0 or less, falls back to the shared payment_dot
        // drawable.
        int dotRes = getPaymentDotResource();
        for (int i = 0; i < count; ++i) {
            View dot = new View(context);
            if (dotRes > 0) {
                dot.setBackgroundResource(dotRes);
            } else {
                dot.setBackgroundResource(R.drawable.payment_dot);
            }
            // The enabled flag marks the current page, and at most one dot has it at a time.
            dot.setEnabled(false);

            // The dots are 15×15 raw pixels, not dp. Every dot after the first gets a 15 px left
            // gap.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
            if (i != 0) {
                lp.leftMargin = 15;
            }
            container.addView(dot, lp);
        }
        // Requires count ≥ 1, since child 0 must exist.
        container.getChildAt(0).setEnabled(true);
        prePosition = 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * pager 选中时切换相应的 dot
     */
    private int prePosition = -1;

    @Override
    public void onPageSelected(int position) {
        ViewGroup container = getDotContainer();
        // Relies on prePosition having been set by generateDot. With -1, getChildAt returns null.
        container.getChildAt(prePosition).setEnabled(false);
        container.getChildAt(position).setEnabled(true);
        prePosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
