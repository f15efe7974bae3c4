/*
 * Turns a list of strings into a looping wheel that draws seven rows around the middle one and
 * follows vertical drags. Touch handling and drawing share two fields: currentPosition is the
 * settled item and dragOffset is the unsettled pixel shift. onDraw shows their sum each frame, and
 * release folds the offset into whole rows. setItems resets the position to 0, and an empty list
 * turns both drawing and touch off.
 */
package app.velvoria.hookup.lib.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping wheel of text items: the item in the middle row is the selected one. Dragging up or
 * down turns the wheel (past the last item it starts again at the first); on release it settles
 * on the nearest item and tells the listener.
 */
public class LoopView extends View {
    /**
     * Five rows set the measured height, but onDraw paints three rows on each side so the edges
     * stay filled while dragging.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<String>();
    private OnItemSelectedListener listener;
    private int currentPosition;
    /**
     * Pixels dragged since ACTION_DOWN, positive downward; it is zeroed on press and on release.
     */
    private float dragOffset;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        currentPosition = 0;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        if (position >= 0 && position < items.size()) {
            currentPosition = position;
            invalidate();
        }
    }

    private float rowHeight() {
        // Row height is twice the text size: 18sp at scaled density 2 gives 36px text, 72px rows
        // and a view 360px tall.
        return textPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * VISIBLE_ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        if (count == 0) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            // The double modulo keeps negative sums in range: position 0, i -3, count 5 gives (-3
            // % 5 + 5) % 5 = 2.
            int index = ((currentPosition + i) % count + count) % count;
            float y = centerY + i * row + dragOffset;
            // Whichever row lies within half a row of the centre is drawn in black as the current
            // one.
            Paint paint = Math.abs(y - centerY) < row / 2 ? centerPaint : textPaint;
            // Subtracting half of descent plus ascent centres the glyphs vertically on y instead
            // of sitting them on the baseline.
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                // Keeps a scrolling parent from taking over the gesture once the wheel is pressed.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging up (negative offset) moves to later items: an offset of -100 with 72px
                // rows rounds 1.39 to 1 row forward.
                int rows = Math.round(-dragOffset / rowHeight());
                int count = items.size();
                currentPosition = ((currentPosition + rows) % count + count) % count;
                dragOffset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(currentPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
