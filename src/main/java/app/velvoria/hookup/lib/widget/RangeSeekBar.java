/*
 * Draws a two-thumb slider and converts between values and x positions with xOf and valueAt, over
 * a track inset by the thumb radius at each end. A press picks one thumb into draggingLeft, and
 * every later move clamps only that thumb against the other one and the limits. Each change
 * redraws and reports both values to the listener, with a last argument of true for touches and
 * false for setValue.
 */
package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.rangeseekbar.OnRangeChangedListener;

/**
 * A bar with two thumbs that pick a range between rsb_min and rsb_max (attributes), at least
 * rsb_min_interval apart. The values are shown above the thumbs in the indicator format. The
 * thumb nearer the touch follows the finger.
 */
public class RangeSeekBar extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float min;
    private final float max;
    private final float minInterval;
    private final float thumbRadius;
    /**
     * setValue and move keep these within min..max with rightValue at least leftValue +
     * minInterval, given that max - min is at least minInterval.
     */
    private float leftValue;
    private float rightValue;
    private DecimalFormat indicatorFormat = new DecimalFormat("0");
    private OnRangeChangedListener listener;
    /**
     * Chosen on ACTION_DOWN and used by move until the next press.
     */
    private boolean draggingLeft;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        min = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
        max = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100);
        minInterval = a.getFloat(R.styleable.RangeSeekBar_rsb_min_interval, 0);
        a.recycle();
        leftValue = min;
        rightValue = max;
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        linePaint.setColor(ContextCompat.getColor(context, R.color.colorDisable));
        linePaint.setStrokeWidth(3 * density);
        rangePaint.setColor(ContextCompat.getColor(context, R.color.theme_primary_text_color));
        rangePaint.setStrokeWidth(3 * density);
        textPaint.setColor(ContextCompat.getColor(context, R.color.theme_primary_text_color));
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        indicatorFormat = new DecimalFormat(pattern);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Places the thumbs (kept within the range and the interval). */
    public void setValue(float left, float right) {
        // Left is clamped first so the right thumb still fits: with 0..100 and minInterval 5,
        // setValue(98, 50) gives left 95, then right max(50, 100) = 100.
        leftValue = Math.max(min, Math.min(left, max - minInterval));
        rightValue = Math.min(max, Math.max(right, leftValue + minInterval));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the thumb diameter plus two text heights: at density 3 and scaled density 3, 72
        // + 2 * 42 = 156 px before padding; resolveSize caps it to the parent's limit.
        int height = (int) (thumbRadius * 2 + textPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float start() {
        return getPaddingLeft() + thumbRadius;
    }

    private float end() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(float value) {
        // Linear map of a value onto the track: 0..100 on a 400 px view with no padding and a 36
        // px radius puts 50 at 36 + 328 * 0.5 = 200.
        return start() + (end() - start()) * (value - min) / (max - min);
    }

    private float valueAt(float x) {
        // The divisor is at least 1, so a zero or negative track width, as when getWidth() is 0
        // before layout, can't divide by zero; clamping the fraction maps touches past either end
        // to min or max.
        float fraction = (x - start()) / Math.max(1, end() - start());
        return min + Math.max(0, Math.min(1, fraction)) * (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One radius above the bottom padding, so the thumbs fit inside the view.
        float lineY = getHeight() - getPaddingBottom() - thumbRadius;
        canvas.drawLine(start(), lineY, end(), lineY, linePaint);
        float left = xOf(leftValue);
        float right = xOf(rightValue);
        canvas.drawLine(left, lineY, right, lineY, rangePaint);
        canvas.drawCircle(left, lineY, thumbRadius, rangePaint);
        canvas.drawCircle(right, lineY, thumbRadius, rangePaint);
        float textY = lineY - thumbRadius * 1.5f;
        canvas.drawText(indicatorFormat.format(leftValue), left, textY, textPaint);
        canvas.drawText(indicatorFormat.format(rightValue), right, textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(value - leftValue);
                float toRight = Math.abs(value - rightValue);
                // The nearer thumb wins; on a tie the left thumb moves when the touch is below the
                // right value or the right thumb is at max, else the right one does, so two thumbs
                // stacked at max can still open leftward and two stacked at min rightward.
                draggingLeft = toLeft < toRight || (toLeft == toRight && (value < rightValue || rightValue >= max));
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                move(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                move(value);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, draggingLeft);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(float value) {
        if (draggingLeft) {
            // With minInterval 5 and the right thumb at 60, a drag to 70 stops the left thumb at
            // 55.
            leftValue = Math.max(min, Math.min(value, rightValue - minInterval));
        } else {
            rightValue = Math.min(max, Math.max(value, leftValue + minInterval));
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }
}
