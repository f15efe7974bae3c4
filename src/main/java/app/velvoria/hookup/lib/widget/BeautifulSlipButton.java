/*
 * Draws a two-state switch itself and keeps its state in one boolean. A click on the view flips
 * the state, redraws and then notifies the listener, while updateSwichState sets the state from
 * code without notifying anyone. The view is its own click listener, so setting a different
 * OnClickListener on it stops a tap from toggling it.
 */
package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob; a tap flips it and tells the
 * listener. The background type picks the "on" colour.
 */
public class BeautifulSlipButton extends View implements View.OnClickListener {
    private boolean isOn;
    private int backgroundType;
    private OnSwitchExtendListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BeautifulSlipButton(Context context) {
        this(context, null);
    }

    public BeautifulSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setBackgroundType(int type) {
        backgroundType = type;
        invalidate();
    }

    public void updateSwichState(boolean on) {
        isOn = on;
        invalidate();
    }

    public boolean isSwitchOn() {
        return isOn;
    }

    public void setOnSwitchExtentListener(OnSwitchExtendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        isOn = !isOn;
        invalidate();
        if (listener != null) {
            listener.onSwitchExtend(isOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 52 × 30 dp, for example 104 × 60 px at density 2, and resolveSize
        // still honours an exact or at-most size from the parent.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        rect.set(0, 0, w, h);
        // Type 5 picks one "on" colour and every other type picks the other; the off colour
        // ignores the type.
        paint.setColor(isOn ? (backgroundType == 5 ? Color.parseColor("#E53935") : Color.parseColor("#43A047"))
                : Color.parseColor("#BDBDBD"));
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
        paint.setColor(Color.WHITE);
        // The knob sits 3 px inside the track and its centre moves between the two round ends. At
        // 104 × 60 px it has radius 27 and sits at x 30 when off and x 74 when on.
        float r = h / 2f - 3;
        canvas.drawCircle(isOn ? w - h / 2f : h / 2f, h / 2f, r, paint);
    }

    public interface OnSwitchExtendListener {
        void onSwitchExtend(boolean isSwitchOn);
    }
}
