/*
 * Common base for the browse-list adapters. It holds two caller-set switches (a bottom flag and a
 * filter flag), the view-type codes and position constants that subclasses can use, and a footer
 * view holder.
 */
package app.velvoria.hookup.browse.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.velvoria.hookup.browse.R;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewholder.RecycleBaseViewHolder;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;

public abstract class BaseAdapter extends RecyclerView.Adapter {
    protected static final int ITEM_COLUMNS = 2;

    protected boolean hasBottom;

    protected boolean canFilter;

    /**
     * View-type codes; each returned type needs a matching case in a subclass's
     * onCreateViewHolder.
     */
    protected static final int ITEM_TYPE_NORMAL = 0;

    protected static final int ITEM_TYPE_UPGRADE = 1;

    protected static final int ITEM_TYPE_FOOT = 2;

    protected static final int ITEM_TYPE_Filter = 3;

    protected static final int ITEM_TYPE_RATE = 4;

    protected static final int LINES_COUNT_TO_SHOW_UPGRADE = 3;

    protected static final int POSITION_FOR_SHOW_UPGRADE = 28;

    protected static final int POSITION_FOR_RATE_US = 5;

    public void setHasBottom(boolean isBottom) {
        hasBottom = isBottom;
    }

    public boolean isHasBottom() {
        return hasBottom;
    }

    public void setCanFilter(boolean canFilter) {
        this.canFilter = canFilter;
    }

    public boolean isCanFilter() {
        // Filtering is allowed only when the caller has enabled it and the can_click_seek boolean
        // resource is also true.
        return canFilter && ViewUtils.getBoolean(R.bool.can_click_seek);
    }

    protected class FooterViewHolder extends RecycleBaseViewHolder {
        /**
         * Filled in by the base holder's annotation binding, not assigned in this code.
         */
        @BindViewById
        public TextView tv_footer;

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
