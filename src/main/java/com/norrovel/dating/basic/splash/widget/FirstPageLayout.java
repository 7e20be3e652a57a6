package com.norrovel.dating.basic.splash.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;

/**
 * 引导页 one
 */
public class FirstPageLayout extends FrameLayout {

    public FirstPageLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_splash_page_one, this);
    }
}
