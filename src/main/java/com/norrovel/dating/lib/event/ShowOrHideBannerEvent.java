/*
 * Carries the show flag and the banner list; the list reference is stored as given, so later
 * changes to that list reach receivers.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.widget.SimpleImageBanner;

import java.util.List;

/**
 * 显示（带要轮播的条目）或隐藏主界面的横幅
 */
public class ShowOrHideBannerEvent {

    public boolean show;
    public List<SimpleImageBanner.BannerBean> banners;

    public ShowOrHideBannerEvent(boolean show, List<SimpleImageBanner.BannerBean> banners) {
        this.show = show;
        this.banners = banners;
    }
}
