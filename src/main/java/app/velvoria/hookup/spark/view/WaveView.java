/*
 * Draws a ripple animation. start() posts a Runnable that redraws every FRAME ms and records a new
 * start time once duration / CIRCLES ms have passed since the last one. onDraw turns each start
 * time into a radius and an alpha, and drops times older than duration. The circles list is shared
 * by the Runnable, stop() and onDraw, which all run on the UI thread through post and invalidate.
 */
package app.velvoria.hookup.spark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A ripple: circles start at the centre one after another, grow to maxRadiusRate times the
 * view's half width in duration ms and fade out while they grow.
 */
public class WaveView extends View {
    /** A new circle starts every duration / CIRCLES ms. */
    private static final int CIRCLES = 3;
    private static final long FRAME = 16;

    private float maxRadiusRate = 1f;
    private long duration = 2000;
    private Interpolator interpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Start times of the circles on screen. */
    private final List<Long> circles = new ArrayList<Long>();
    private boolean running;
    private long lastCreate;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (running) {
                long now = System.currentTimeMillis();
                // With the default 2000 ms and 3 circles, the integer quotient is 666, so a circle
                // starts every 666 ms; a duration below 3 makes the quotient 0, so a circle is
                // added on every frame.
                if (now - lastCreate >= duration / CIRCLES) {
                    circles.add(now);
                    lastCreate = now;
                }
                invalidate();
                postDelayed(this, FRAME);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            // Resetting to 0 makes the first frame's gap larger than the interval, so a circle
            // appears at once.
            lastCreate = 0;
            post(frame);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
        circles.clear();
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 300 by 200 view with rate 1 gives a largest radius of 100 px.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f * maxRadiusRate;
        int baseAlpha = paint.getAlpha();
        long now = System.currentTimeMillis();
        // Walking backwards lets expired start times be removed without skipping an entry.
        for (int i = circles.size() - 1; i >= 0; i--) {
            float fraction = (now - circles.get(i)) / (float) duration;
            if (fraction >= 1f) {
                circles.remove(i);
                continue;
            }
            float grown = interpolator.getInterpolation(fraction);
            // Alpha falls as the circle grows: with the linear interpolator, a circle halfway
            // through is drawn at radius 50 of 100 and at half the paint's alpha.
            paint.setAlpha((int) (baseAlpha * (1f - grown)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * grown, paint);
        }
        // Without this restore, the next frame would read the faded alpha as its base.
        paint.setAlpha(baseAlpha);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
