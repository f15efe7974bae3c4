/*
 * Adds horizontal offsets to items of a RecyclerView with a LinearLayoutManager, choosing each
 * item's offsets from the Integer tag on its view rather than from its adapter position.
 */
package app.velvoria.hookup.payment.adapt;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.velvoria.hookup.lib.utils.ScreenUtils;

public class PaymentSpacesHoriItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;

    public PaymentSpacesHoriItemDecoration(Context context) {
        mContext = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if(parent.getLayoutManager() instanceof LinearLayoutManager) {
            Integer i = (Integer) view.getTag();
            int margin = ScreenUtils.dip2px(mContext, 8);
            int gap    = ScreenUtils.dip2px(mContext, 4);

            // Tag 0 gets an 8dp left margin, tag 2 gets an 8dp right margin, and any other tag
            // gets 4dp on both sides; each item view must carry an Integer tag before layout.
            if(i == 0) {
                outRect.left = margin;
            } else if(i == 2){
                outRect.right = margin;
            } else {
                outRect.left = gap;
                outRect.right = gap;
            }
        }
    }
}
