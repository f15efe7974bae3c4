package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/** An XRecyclerView whose rows can be redrawn from the list itself. */
public class HeadRecycleView extends XRecyclerView {
    public HeadRecycleView(Context context) {
        super(context);
    }

    public HeadRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Redraws every row; nothing while no adapter is set. */
    public void notifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
