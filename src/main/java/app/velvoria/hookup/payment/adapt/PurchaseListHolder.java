/*
 * Holds a purchase list row: the root view, which the adapter uses to carry the row's tag, plus
 * date and info text views that MasonViewUtils fills from their BindViewById ids when the holder
 * is built.
 */
package app.velvoria.hookup.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

class PurchaseListHolder extends RecyclerView.ViewHolder {

    public View mRootView;
    @BindViewById(id = "itemPurchaseListDate")
    public
    TextView mItemDate;
    @BindViewById(id = "itemPurchaseListInfo")
    public
    TextView mItemInfo;


    /**
     * Constructor
     *
     * @param itemView
     */
    public PurchaseListHolder(View itemView, Context c) {
        super(itemView);
        this.mRootView = itemView;
        MasonViewUtils.getInstance(c).inject(this, itemView);
    }
}
