/*
 * Settings row that wraps a non-clickable SwitchCompat showing android:text, while the row itself
 * takes the clicks. performClick flips the switch when slipAble is set, tells the
 * OnSwitchExtendListener the new state, then runs normal click handling. updateSwichState changes
 * the switch without notifying, and enableAnimation decides whether that change animates.
 * Backgrounds come from RowBackground according to the row's position in its group.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 设置页带开关的一行：点击这一行切换开关并通知监听；updateSwichState 只改显示不通知。
 * 行上的文字取 android:text
 */
public class BeautifulSlipButton extends FrameLayout {

    public interface OnSwitchExtendListener {
        void onSwitchExtend(boolean isOpen);
    }

    private final SwitchCompat switchView;
    private boolean enableAnimation = true;
    private OnSwitchExtendListener listener;
    private boolean slipAble = true;

    public BeautifulSlipButton(Context context) {
        this(context, null);
    }

    public BeautifulSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new SwitchCompat(context);
        // Not clickable or focusable, so touches go to the row and the state changes only through
        // performClick or updateSwichState.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        // Reads the single android:text attribute from XML, so index 0 is that attribute; the
        // array must be recycled after use.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        switchView.setText(a.getText(0));
        a.recycle();
        addView(switchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setClickable(true);
        setBackgroundDefault();
    }

    /** Toggles here, so that a screen's own click listener runs as well. */
    @Override
    public boolean performClick() {
        // When toggling is off, the state stays and the listener is not called, but the row's
        // normal click still runs.
        if (slipAble) {
            // The new state is the inverse of the switch's current state; a checked switch passes
            // false to both the switch and the listener.
            boolean open = !switchView.isChecked();
            updateSwichState(open);
            if (listener != null) {
                listener.onSwitchExtend(open);
            }
        }
        return super.performClick();
    }

    public void setSwichStateEnableAnimation(boolean enable) {
        enableAnimation = enable;
    }

    public void setOnSwitchExtentListener(OnSwitchExtendListener listener) {
        this.listener = listener;
    }

    public void updateSwichState(boolean open) {
        switchView.setChecked(open);
        // jumpDrawablesToCurrentState skips the thumb animation, so the final state shows at once.
        if (!enableAnimation) {
            switchView.jumpDrawablesToCurrentState();
        }
    }

    public void setBackgroundDefault() {
        RowBackground.apply(this, 0);
    }

    public void setBackgroundTop() {
        RowBackground.apply(this, RowBackground.TYPE_TOP);
    }

    /**
     * @param type 4 一组的最后一行，5 一组的第一行，其他为单独一行
     */
    public void setBackgroundType(int type) {
        RowBackground.apply(this, type);
    }

    /** 为 false 时点击不切换开关 */
    public void setSlipAble(boolean slipAble) {
        this.slipAble = slipAble;
        // Disabling the switch gives it its disabled look while toggling is blocked.
        switchView.setEnabled(slipAble);
    }

    /** 显示锁（要升级才能用） */
    public void showLockIcon(boolean show) {
        // Drawable id 0 clears the left drawable; the lock icon sits to the left of the text.
        switchView.setCompoundDrawablesWithIntrinsicBounds(show ? com.norrovel.dating.lib.R.drawable.icon_lock : 0, 0, 0, 0);
    }
}
