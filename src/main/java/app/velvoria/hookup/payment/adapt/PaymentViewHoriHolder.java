/*
 * Holds the views of a horizontal payment option row that has no savings field: month, price and
 * price-unit texts, an icon view, a further text view and a box view. The constructor keeps the
 * root view in mRootView and lets MasonViewUtils fill each field from its BindViewById id.
 */
package app.velvoria.hookup.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

/**
 * 购买页面ViewHolder(不需要save)
 */
class PaymentViewHoriHolder extends RecyclerView.ViewHolder {

    public View mRootView;

    @BindViewById(id = "payment_month")
    public
    TextView mItemMonth;
    @BindViewById(id = "payment_mm_price")
    public
    TextView mItemPrice;
    @BindViewById(id = "price_unit")
    public
    TextView mPriceUnit;
    @BindViewById(id = "payment_most_popular_icon")
    public View iconView;
    @BindViewById(id = "fra_payment_mo")
    public TextView fra_payment_mo;
    @BindViewById(id = "payment_box")
    public View boxView;

    public PaymentViewHoriHolder(View itemView, Context c) {
        super(itemView);
        this.mRootView = itemView;
        MasonViewUtils.getInstance(c).inject(this, itemView);
    }

}
