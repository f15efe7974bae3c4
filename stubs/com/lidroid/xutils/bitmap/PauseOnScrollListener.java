package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

/**
 * Stand-in for xUtils' PauseOnScrollListener (not served on Maven Central): pauses the loader
 * while the list scrolls (pauseOnScroll) or flings (pauseOnFling), resumes it when it rests.
 */
public class PauseOnScrollListener {
    private final BitmapUtils bitmapUtils;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
        this.bitmapUtils = bitmapUtils;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && pauseOnFling) {
            bitmapUtils.pauseTasks();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            bitmapUtils.resumeTasks();
        }
    }
}
