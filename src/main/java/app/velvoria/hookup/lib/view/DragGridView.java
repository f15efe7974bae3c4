/*
 * Lets a grid's items be dragged. A press held still for dragResponseMS turns on drag mode; from
 * then on, moves are consumed here and reported to the listener as position changes, and lifting
 * the finger is passed on as a cancel. The press point, the pending start, the dragged position
 * and the drag flag are fields shared by dispatchTouchEvent, the delayed start runnable and
 * onDragMove, all on the main thread.
 */
package app.velvoria.hookup.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A grid whose items can be dragged to another place: after a press held for the drag response
 * time the item under the finger follows it, and each time it moves over another item the
 * listener hears onChange(from, to) and the dragged position becomes to. Undraggable positions
 * never start a drag.
 */
public class DragGridView extends GridView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long dragResponseMS = 1000;
    private boolean enabled = true;
    private boolean isDrag = false;
    /**
     * Holds the position under the finger at the press, then the position the dragged item has
     * reached; it is INVALID_POSITION when the press lands between items.
     */
    private int dragPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private int[] undragPositions = new int[0];
    private OnChanageListener onChangeListener;

    /**
     * Posted on ACTION_DOWN and removed on moves past the slop, on up and on cancel, so it runs
     * only for a press held still for dragResponseMS; it rechecks the enabled flag and the
     * undraggable list at that moment.
     */
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            if (enabled && dragPosition != INVALID_POSITION && !isUndrag(dragPosition)) {
                isDrag = true;
            }
        }
    };

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabale(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrag(boolean drag) {
        isDrag = drag;
    }

    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    public void setUndragPositions(int[] positions) {
        // A null array is kept as an empty one so isUndrag can loop without a check.
        undragPositions = positions == null ? new int[0] : positions;
    }

    public void setOnChangeListener(OnChanageListener listener) {
        onChangeListener = listener;
    }

    private boolean isUndrag(int position) {
        for (int p : undragPositions) {
            if (p == position) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isDrag && ev.getAction() == MotionEvent.ACTION_UP) {
            // the end of a drag is no tap: the item under the finger is told the touch is over
            handler.removeCallbacks(startDrag);
            isDrag = false;
            // A copy of the up event with its action set to cancel lets the grid and its child
            // drop their pressed state without firing a click; the copy is recycled, as obtain
            // requires.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                downX = ev.getX();
                downY = ev.getY();
                handler.postDelayed(startDrag, dragResponseMS);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving farther than the system touch slop on either axis before the delay ends
                // counts as a scroll, not a hold, so the pending drag start is dropped.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!isDrag && (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop)) {
                    handler.removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(startDrag);
                isDrag = false;
                break;
            default:
                break;
        }
        // While dragging, moves are consumed here so the grid does not scroll under the finger.
        if (isDrag && ev.getAction() == MotionEvent.ACTION_MOVE) {
            onDragMove((int) ev.getX(), (int) ev.getY());
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onDragMove(int x, int y) {
        int to = pointToPosition(x, y);
        // Example: dragging from 2 with the finger over 5 gives onChange(2, 5), and the dragged
        // position becomes 5; further moves over 5, over a gap or over an undraggable position
        // report nothing.
        if (to != INVALID_POSITION && to != dragPosition && !isUndrag(to)) {
            if (onChangeListener != null) {
                onChangeListener.onChange(dragPosition, to);
            }
            dragPosition = to;
        }
    }

    public interface OnChanageListener {
        void onChange(int from, int to);
    }
}
