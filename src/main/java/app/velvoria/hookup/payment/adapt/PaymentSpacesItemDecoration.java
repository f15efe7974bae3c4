/*
 * Sets item offsets for a RecyclerView. With a LinearLayoutManager it adds space below each item.
 * When built with a nonzero space, it also adds that left offset to every item except the first.
 */
package app.velvoria.hookup.payment.adapt;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.velvoria.hookup.lib.utils.ScreenUtils;

public class PaymentSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;
    private int space;

    public PaymentSpacesItemDecoration(Context context) {
        mContext = context;
    }
    public PaymentSpacesItemDecoration(Context context, int space) {
        mContext = context;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if(parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int count = layoutManager.getItemCount();
            // More than three items get a fixed 40dp bottom gap, while three or fewer share the
            // parent's leftover height; e.g. a 900px parent with 3 items of 200px gives (900 -
            // 600) / 3 = 100px below each item.
            if(count > 3) {
                outRect.bottom = ScreenUtils.dip2px(mContext, 40);
            } else {
                // Measuring with unspecified specs gives the item's natural height before layout
                // has assigned one.
                view.measure(0, 0);
                int spaceHeight = parent.getHeight() - view.getMeasuredHeight()*count;
                outRect.bottom = spaceHeight/count;
            }
        }
        // space stays 0 with the one-argument constructor, which turns the left offset off.
        if(parent.getChildPosition(view) != 0 && space != 0) {
            outRect.left = space;
        }
    }
}
