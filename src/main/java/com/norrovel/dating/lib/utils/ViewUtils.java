/*
 * Resource getters that all resolve through the application object from App.getInstance(), so they
 * need no activity or view context. The file also holds a global double-click guard and helpers
 * for the sub-tab titles of an IndicatorViewPager. isFastClick keeps one shared timestamp, so a
 * click on any view counts against the next click anywhere.
 */
package com.norrovel.dating.lib.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.app.App;

/**
 * 读取资源、防止重复点击
 */
public class ViewUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Shared by every caller of isFastClick; starts at 0.
     */
    private static long lastClickTime;

    public static String getString(int resId) {
        return App.getInstance().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return App.getInstance().getString(resId, formatArgs);
    }

    public static boolean getBoolean(int resId) {
        return App.getInstance().getResources().getBoolean(resId);
    }

    public static int getInteger(int resId) {
        return App.getInstance().getResources().getInteger(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getInstance(), resId);
    }

    public static String[] getStringArray(int resId) {
        return App.getInstance().getResources().getStringArray(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(App.getInstance(), resId);
    }

    /**
     * 与上次点击相隔不到 500 毫秒时为 true（时钟重新开始计时后的第一次点击不算）
     */
    public static boolean isFastClick() {
        // elapsedRealtime counts from boot and includes deep sleep, so changing the wall clock
        // does not affect it.
        long now = SystemClock.elapsedRealtime();
        // Example: the last click at 10,000 ms and now 10,300 gives 300 < 500, which is fast;
        // 10,600 is not. A now earlier than lastClickTime counts as not fast.
        boolean fast = now >= lastClickTime && now - lastClickTime < FAST_CLICK_INTERVAL;
        // Updated even for fast clicks, so taps 400 ms apart keep reporting fast after the first
        // one.
        lastClickTime = now;
        return fast;
    }

    public static ColorStateList getColorStateList(int resId) {
        return ContextCompat.getColorStateList(App.getInstance(), resId);
    }

    /**
     * parent 里 id 对应的 View，没有时为 null
     */
    @SuppressWarnings("unchecked")
    public static <T extends android.view.View> T findViewById(android.view.View parent, int id) {
        // The unchecked cast means a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return parent == null ? null : (T) parent.findViewById(id);
    }

    /**
     * 子标签选中 position：选中的标题用主题色，其他用正文色
     */
    public static void setSelectTab(com.shizhefei.view.indicator.IndicatorViewPager pager, int position) {
        com.shizhefei.view.indicator.Indicator indicator = pager.getIndicatorView();
        // No count is taken from the indicator; the loop ends at the first index where getItemView
        // returns null.
        for (int i = 0; ; i++) {
            android.view.View tab = indicator.getItemView(i);
            if (tab == null) {
                break;
            }
            // Tabs without a tvSubTab TextView are left unchanged.
            android.widget.TextView title = tab.findViewById(com.norrovel.dating.lib.R.id.tvSubTab);
            if (title != null) {
                title.setTextColor(getColor(i == position ? com.norrovel.dating.lib.R.color.text_theme
                        : com.norrovel.dating.lib.R.color.theme_primary_text_color));
            }
        }
    }

    /**
     * 子标签 position 的标题加粗（"1"）或不加粗
     */
    public static void setTabText(com.shizhefei.view.indicator.IndicatorViewPager pager, int position, String bold) {
        android.view.View tab = pager.getIndicatorView().getItemView(position);
        if (tab == null) {
            return;
        }
        android.widget.TextView title = tab.findViewById(com.norrovel.dating.lib.R.id.tvSubTab);
        if (title != null) {
            // Any bold value other than "1", including null, gives normal weight; a null typeface
            // means the default family in that style.
            title.setTypeface(null, "1".equals(bold) ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        }
    }
}
