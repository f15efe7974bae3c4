/*
 * Unlike the library widget, only min_value and max_value are read from XML: colour, steps, data
 * type, corner radius and start-value attributes are ignored, the bar is drawn in fixed colours,
 * and values always come as Integers.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

import app.velvoria.hookup.spark.R;

/**
 * Stand-in for the CrystalRangeSeekbar widget (not served on Maven Central), written from the
 * app's calls: two thumbs choose whole numbers between min_value and max_value (attributes), at
 * least gap apart. A finger moves the nearer thumb; listeners hear the values (Integers) while
 * it moves and when it is let go.
 */
public class CrystalRangeSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float minValue;
    private float maxValue;
    private float gap;
    private float minStart;
    private float maxStart;
    private int selectedMin;
    private int selectedMax;
    /** The thumb a finger holds: 0 none, 1 min, 2 max. */
    private int pressed;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CrystalRangeSeekbar);
        minValue = a.getInt(R.styleable.CrystalRangeSeekbar_min_value, 0);
        maxValue = a.getInt(R.styleable.CrystalRangeSeekbar_max_value, 100);
        a.recycle();
        thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
        minStart = minValue;
        maxStart = maxValue;
        apply();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        notifyChange();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStart = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStart = value;
        return this;
    }

    public CrystalRangeSeekbar setGap(float gap) {
        this.gap = gap;
        return this;
    }

    /** Takes the start values, kept inside the range and gap apart. */
    public void apply() {
        selectedMin = Math.round(Math.max(minValue, Math.min(minStart, maxValue - gap)));
        selectedMax = Math.round(Math.min(maxValue, Math.max(maxStart, selectedMin + gap)));
        notifyChange();
        invalidate();
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    private void notifyChange() {
        if (changeListener != null) {
            changeListener.valueChanged(selectedMin, selectedMax);
        }
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float width() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float xOf(int value) {
        return left() + width() * (value - minValue) / Math.max(1f, maxValue - minValue);
    }

    private int valueAt(float x) {
        float fraction = Math.max(0f, Math.min(1f, (x - left()) / width()));
        return Math.round(minValue + fraction * (maxValue - minValue));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch grabs the nearer thumb, with ties going to min, where the library
                // takes a thumb only when the touch lands on it.
                pressed = Math.abs(x - xOf(selectedMin)) <= Math.abs(x - xOf(selectedMax)) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(valueAt(x));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                move(valueAt(x));
                pressed = 0;
                if (finalValueListener != null) {
                    finalValueListener.finalValue(selectedMin, selectedMax);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(int value) {
        if (pressed == 1) {
            selectedMin = (int) Math.max(minValue, Math.min(value, selectedMax - gap));
        } else if (pressed == 2) {
            selectedMax = (int) Math.min(maxValue, Math.max(value, selectedMin + gap));
        }
        notifyChange();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(0xFFCCCCCC);
        paint.setStrokeWidth(thumbRadius / 3);
        canvas.drawLine(left(), y, left() + width(), y, paint);
        paint.setColor(0xFFE91E63);
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(xOf(selectedMax), y, thumbRadius, paint);
    }
}
