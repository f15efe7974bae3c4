/*
 * Lists purchase records in a RecyclerView, shows each record's payment date, and opens
 * PurchaseInfoActivity with that record when its row is clicked. onBindViewHolder stores the bound
 * PurchaseItem as the row's tag, and the one shared onClick reads it back from there. Items can be
 * given at construction or later through setItems, and a null list shows as empty.
 */
package app.velvoria.hookup.payment.adapt;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velvoria.hookup.payment.R;
import app.velvoria.hookup.payment.activity.PurchaseInfoActivity;
import app.velvoria.hookup.payment.model.PurchaseItem;

import java.util.List;

/**
 * 购买区列表
 */

public class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListHolder> implements View.OnClickListener {

    private Context mContext;
    private List<PurchaseItem> mItems;
    private LayoutInflater mLayoutInflater = null;


    public PurchaseListAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public PurchaseListAdapter(Context context, List<PurchaseItem> items) {
        this.mItems = items;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setItems(List<PurchaseItem> items) {
        this.mItems = items;
        // The whole list is replaced, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public PurchaseListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_purchase_list, parent, false);
        // The adapter is the click listener for every row and tells the rows apart only by their
        // tags.
        rootView.setOnClickListener(this);
        return new PurchaseListHolder(rootView, mContext);
    }

    @Override
    public void onBindViewHolder(PurchaseListHolder holder, int position) {
        PurchaseItem item = mItems.get(position);
        holder.mItemDate.setText(item.payment_date);
        holder.mRootView.setTag(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the one-argument constructor works before setItems
        // is called.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public void onClick(View v) {
        PurchaseItem item = (PurchaseItem) v.getTag();
        Intent intent = new Intent(mContext, PurchaseInfoActivity.class);
        // PurchaseItem travels as an intent extra, so it must be a Parcelable or Serializable type
        // for this putExtra call to compile.
        intent.putExtra("PURCHASE_INFO", item);
        mContext.startActivity(intent);
    }
}
