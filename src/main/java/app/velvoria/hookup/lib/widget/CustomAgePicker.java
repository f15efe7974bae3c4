/*
 * Two NumberPickers share one range, set through setStartAge and setEndAge. Each wheel's change
 * listener pulls the other wheel along so a user's scroll can't cross them. For example, moving
 * low from 30 to 35 while high is 32 raises high to 35.
 */
package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks an age range: two wheels, the lowest and the highest age, each between the start and
 * end age; the low wheel never goes above the high one.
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
        setGravity(Gravity.CENTER);
        lowPicker = new NumberPicker(context);
        highPicker = new NumberPicker(context);
        addView(lowPicker);
        addView(highPicker);
        lowPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal > highPicker.getValue()) {
                    // setValue from code does not fire a NumberPicker's change listener, so this
                    // doesn't bounce back into the other wheel's listener.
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
        lowPicker.setMinValue(age);
        highPicker.setMinValue(age);
    }

    public void setEndAge(int age) {
        lowPicker.setMaxValue(age);
        highPicker.setMaxValue(age);
    }

    /**
     * Values set from code skip both listeners, so callers must keep low ≤ high themselves. Set
     * the range first, since NumberPicker keeps the value inside its min and max.
     */
    public void setCurrentLowAgeValue(int age) {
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
