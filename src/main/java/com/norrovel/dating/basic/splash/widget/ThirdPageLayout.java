package com.norrovel.dating.basic.splash.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;

/**
 * 引导页 three
 */
public class ThirdPageLayout extends FrameLayout {

    public ThirdPageLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_splash_page_three, this);
    }
}
