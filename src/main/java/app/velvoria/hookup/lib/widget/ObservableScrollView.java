/*
 * Forwards every scroll offset change of a NestedScrollView to one optional listener, after the
 * base class has handled it. The listener gets the new and old x and y offsets in pixels; with
 * none set, the view scrolls as usual.
 */
package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.widget.NestedScrollView;

/** A NestedScrollView (a wrap_content RecyclerView in it lays out every row) that tells a listener each scroll position change. */
public class ObservableScrollView extends NestedScrollView {
    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Null until setScrollViewListener is called; setting null again stops the reports.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}
