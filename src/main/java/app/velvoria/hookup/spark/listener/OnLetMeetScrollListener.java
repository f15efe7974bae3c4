/*
 * Adapts xUtils' PauseOnScrollListener to a RecyclerView, so that bitmap loading through the
 * app-wide BitmapUtils instance pauses while the list scrolls or flings, as the two flags choose.
 */
package app.velvoria.hookup.spark.listener;

import android.support.v7.widget.RecyclerView;

import app.velvoria.hookup.lib.app.App;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

public class OnLetMeetScrollListener extends RecyclerView.OnScrollListener {
    private PauseOnScrollListener mListener = null;

    public OnLetMeetScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        mListener = new PauseOnScrollListener(BitmapUtils.getInstance(App.getInstance()), pauseOnScroll, pauseOnFling);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only newState is forwarded, and the wrapped listener receives null where a list view
        // would go.
        mListener.onScrollStateChanged(null, newState);
    }
}
