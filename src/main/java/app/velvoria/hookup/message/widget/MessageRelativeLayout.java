/*
 * Nothing happens until setListView attaches a list; after that, onSizeChanged checks the list on
 * every resize and may queue a jump to its last row.
 */
package app.velvoria.hookup.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The chat screen's body: when it gets shorter (the keyboard opens) while its list showed the
 * last message, the list stays at its end.
 */
public class MessageRelativeLayout extends RelativeLayout {
    private ChatListView listView;

    public MessageRelativeLayout(Context context) {
        super(context);
    }

    public MessageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListView(ChatListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Acts only when a list with an adapter is attached, the height shrank, and the last
        // visible position reaches the final index: with 30 rows, last visible 29 scrolls, last
        // visible 25 stays put.
        if (listView != null && oldh > h && listView.getAdapter() != null
                && listView.getLastVisiblePosition() >= listView.getCount() - 1) {
            final int last = listView.getCount() - 1;
            // The index is captured now, and the selection is posted so it runs after this size
            // change has been handled.
            post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(last);
                }
            });
        }
    }
}
