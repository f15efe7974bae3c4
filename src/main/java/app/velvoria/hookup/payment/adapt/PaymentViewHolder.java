/*
 * Holds one payment list row: its price text, buy button, savings area and savings text.
 * MasonViewUtils fills each field in the constructor from the id string in its BindViewById
 * annotation.
 */
package app.velvoria.hookup.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

/**
 * 购买页面ViewHolder
 */
class PaymentViewHolder extends RecyclerView.ViewHolder{


    @BindViewById(id = "item_payment_price_info")
    public
    TextView mItemDetail;
    @BindViewById(id = "item_payment_price_btn")
    public
    Button mItemBtn;

    @BindViewById(id = "payment_arrow_area")
    public
    View mSaveArea;

    @BindViewById(id = "item_payment_price_save")
    public
    TextView mItemSave;

    /**
     * Constructor
     * @param itemView
     */
    public PaymentViewHolder(View itemView, Context c) {
        super(itemView);
        // Fields stay null until this injection, which runs once when the holder is built.
        MasonViewUtils.getInstance(c).inject(this, itemView);
    }

}
