/*
 * Zooms a Fresco picture by scaling the whole view. The scale detector multiplies the current
 * scale, and the gesture detector resets it on double taps and forwards confirmed single taps.
 * onTouchEvent feeds both detectors and keeps the parent from taking the touch while zoomed.
 */
package app.velvoria.hookup.lib.view.frescoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco picture that zooms with two fingers (1x to 4x, back to 1x on a double tap) and tells a
 * listener its single taps.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 4f;
    private GestureDetector.SimpleOnGestureListener tapListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed means no second tap followed, so a double tap never reaches the
                // listener as a single tap.
                return tapListener != null && tapListener.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(1f);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at 3.5, a pinch factor of 1.5 gives 5.25, which setScale clamps to 4.
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        this.tapListener = tapListener;
    }

    private void setScale(float value) {
        scale = Math.max(1f, Math.min(MAX_SCALE, value));
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps each gesture's later events coming to this view; the parent may
        // intercept them only while the scale is 1.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }
}
