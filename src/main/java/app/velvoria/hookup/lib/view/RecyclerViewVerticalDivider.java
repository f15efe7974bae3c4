package app.velvoria.hookup.lib.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.velvoria.hookup.lib.utils.ScreenUtils;

/**
 * Vertical spacing between the rows of a vertical list: each row but the first is pushed down
 * by the given height in dp.
 */
public class RecyclerViewVerticalDivider extends RecyclerView.ItemDecoration {

    private int dividerHeight;

    public RecyclerViewVerticalDivider(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = ScreenUtils.dip2px(view.getContext(), dividerHeight);
        }
    }
}
