/*
 * Holds the views of one horizontal payment option row: month number and unit, price, savings text
 * and a box view. The constructor keeps the row's root view in mRootView and then lets
 * MasonViewUtils fill the annotated fields by their id strings.
 */
package app.velvoria.hookup.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

/**
 * 购买页面ViewHolder
 */
class PaymentViewHoriCancerHolder extends RecyclerView.ViewHolder {

    public View mRootView;

    @BindViewById(id = "payment_month_num")
    public
    TextView mMonthNum;
    @BindViewById(id = "payment_month_unit")
    public
    TextView mMonthUnit;
    @BindViewById(id = "payment_price")
    public
    TextView mPriceText;
    @BindViewById(id = "payment_save")
    public
    TextView mSaveText;
    @BindViewById(id = "payment_box")
    public View boxView;



    public PaymentViewHoriCancerHolder(View itemView, Context c) {
        super(itemView);
        this.mRootView = itemView;
        MasonViewUtils.getInstance(c).inject(this, itemView);
    }

}
