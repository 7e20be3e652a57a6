/*
 * Red count badge that, when constructed, moves its target into a new FrameLayout at the target's
 * old index with its old layout params, then adds itself on top. The badge starts GONE, and show
 * and hide only toggle visibility. Setters store the position, margins or circle flag and rebuild
 * the layout params or background from the fields. The target must already have a ViewGroup
 * parent, or the badge is never added to any layout.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ScreenUtils;

/**
 * 未读数气泡：把目标控件包进一个 FrameLayout，气泡按位置浮在目标上
 * 位置：1 左上，2 右上，3 左下，4 右下，5 居中，16 右侧垂直居中，17 左侧垂直居中
 */
public class BadgeView extends TextView {

    private final View target;
    /**
     * 2 puts the badge top-right; unknown codes also fall back to top-right.
     */
    private int badgePosition = 2;
    private int horizontalMargin;
    private int verticalMargin;
    private boolean hasCircle;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // 4 dp padding on the sides and none vertically, so the height follows the text.
        int padding = ScreenUtils.dip2px(context, 4);
        setPadding(padding, 0, padding, 0);
        // Runs before hasCircle can be set, so a new badge always starts with rounded corners.
        applyBackground();
        setVisibility(View.GONE);
        attachToTarget(context);
    }

    private void attachToTarget(Context context) {
        ViewParent parent = target.getParent();
        // Without a ViewGroup parent, nothing is wrapped and the badge stays detached; later
        // setters change only its own params.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // Index and params are read before removal, so the container takes the target's exact slot
        // and size in the original parent.
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        group.removeView(target);
        FrameLayout container = new FrameLayout(context);
        group.addView(container, index, params);
        // The target fills the container, and the badge added after it draws on top.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        // Applied after addView, which gave the badge default params, to set its gravity and
        // margins.
        applyLayoutParams();
    }

    private void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.RED);
        // Oval only when hasCircle is set; otherwise the corner radius is 8 dp.
        if (hasCircle) {
            drawable.setShape(GradientDrawable.OVAL);
        } else {
            drawable.setCornerRadius(ScreenUtils.dip2px(getContext(), 8));
        }
        setBackground(drawable);
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gravity inside the container, which is the target's bounds; for example, 17 gives
        // LEFT|CENTER_VERTICAL.
        switch (badgePosition) {
            case 1:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 3:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 4:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case 5:
                lp.gravity = Gravity.CENTER;
                break;
            case 16:
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            case 17:
                lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // The same pixel margins go on opposite sides, so the gravity picks which edges count:
        // top-right with (4, 2) sits 4 px from the right and 2 px from the top.
        lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        setLayoutParams(lp);
    }

    public View getTarget() {
        return target;
    }

    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
        applyLayoutParams();
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.horizontalMargin = horizontal;
        this.verticalMargin = vertical;
        applyLayoutParams();
    }

    public void setHasCircle(boolean hasCircle) {
        this.hasCircle = hasCircle;
        applyBackground();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
