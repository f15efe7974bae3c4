/*
 * Binds price rows from three string-array resources that the constructor reads once:
 * payment_price_info for the row text, payment_price for the button and payment_price_save for the
 * saving. Entries at the same index form one row. The row count is the length of the info array,
 * so the other two arrays need at least as many entries. Each bind sets a new click listener that
 * reports that row's position.
 */
package app.velvoria.hookup.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velvoria.hookup.payment.R;

/**
 * The price rows of the payment screen: one row a product, in google_play_skus order (its
 * duration, what it saves, and a buy button with its price). A tap on the button hands the row's
 * index to the listener.
 */
public class PaymentPriceAdapter extends RecyclerView.Adapter<PaymentViewHolder> {

    public interface OnPriceClickListener {
        void onPriceClick(int index);
    }

    private Context mContext;
    private String[] mInfos;
    private String[] mPrices;
    private String[] mSaves;
    private OnPriceClickListener mListener;

    public PaymentPriceAdapter(Context context, OnPriceClickListener listener) {
        mContext = context;
        mInfos = context.getResources().getStringArray(R.array.payment_price_info);
        mPrices = context.getResources().getStringArray(R.array.payment_price);
        mSaves = context.getResources().getStringArray(R.array.payment_price_save);
        mListener = listener;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_payment_price, parent, false);
        return new PaymentViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, final int position) {
        holder.mItemDetail.setText(mInfos[position]);
        holder.mItemBtn.setText(mPrices[position]);
        holder.mItemSave.setText(mSaves[position]);
        // An empty saving string hides the whole saving area, so a row without a discount shows
        // only its duration and price.
        holder.mSaveArea.setVisibility(TextUtils.isEmpty(mSaves[position]) ? View.GONE : View.VISIBLE);
        holder.mItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; because the arrays never change after
                // construction, it stays the right index.
                mListener.onPriceClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInfos.length;
    }
}
