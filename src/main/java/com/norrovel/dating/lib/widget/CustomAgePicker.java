/*
 * Age range picker with two NumberPickers side by side at equal width. Each wheel's change
 * listener pushes the other so the low age never ends above the high one: raising low past high
 * drags high up, and lowering high below low drags low down. setStartAge and setEndAge give both
 * wheels the same bounds.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 年龄范围：两个滚轮，最小年龄和最大年龄，范围 startAge 到 endAge；最小不大于最大
 */
public class CustomAgePicker extends LinearLayout {

    private final NumberPicker lowPicker;
    private final NumberPicker highPicker;

    public CustomAgePicker(Context context) {
        this(context, null);
    }

    public CustomAgePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        lowPicker = new NumberPicker(context);
        highPicker = new NumberPicker(context);
        // Width 0 with weight 1 on both wheels splits the row evenly.
        addView(lowPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(highPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        lowPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Example: low scrolled to 40 while high is 35 sets high to 40; setValue does not
                // fire listeners, so the two listeners cannot loop.
                if (newVal > highPicker.getValue()) {
                    highPicker.setValue(newVal);
                }
            }
        });
        highPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal < lowPicker.getValue()) {
                    lowPicker.setValue(newVal);
                }
            }
        });
    }

    public void setStartAge(int age) {
        // Set the range before the current values, since NumberPicker adjusts a value outside its
        // range.
        lowPicker.setMinValue(age);
        highPicker.setMinValue(age);
    }

    public void setEndAge(int age) {
        lowPicker.setMaxValue(age);
        highPicker.setMaxValue(age);
    }

    public void setCurrentLowAgeValue(int age) {
        // Direct setting does not run the listeners, so a low value greater than the high value is
        // kept as given.
        lowPicker.setValue(age);
    }

    public void setCurrentHighAgeValue(int age) {
        highPicker.setValue(age);
    }

    public int getCurrentLowAgeValue() {
        return lowPicker.getValue();
    }

    public int getCurrentHighAgeValue() {
        return highPicker.getValue();
    }
}
