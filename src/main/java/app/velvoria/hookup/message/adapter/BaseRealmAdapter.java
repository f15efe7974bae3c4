/*
 * Holds a context and a list, and leaves row creation and binding to subclasses. The adapter
 * itself is the click and long-click listener: a subclass attaches it to row views and stores each
 * row's position as an Integer tag, which onClick and onLongClick read back to look up the item
 * and pass it to the matching listener.
 */
package app.velvoria.hookup.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import app.velvoria.hookup.lib.viewholder.RecycleBaseViewHolder;

/**
 * A RecyclerView adapter over a list of Realm objects, with item click and long-click listeners:
 * the bound row keeps its position as its tag.
 */
public abstract class BaseRealmAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T item, int position);
    }

    protected Context mContext;
    protected List<T> mData;
    protected OnItemClickListener<T> mListener;
    protected OnItemLongClickListener<T> mLongListener;

    public BaseRealmAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mData == null ? 0 : mData.size();
    }

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public abstract BaseViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mLongListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer position set while binding; the cast fails on any other tag.
        int position = (int) v.getTag();
        if (mListener != null) {
            mListener.onItemClick(v, getItem(position), position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        if (mLongListener != null) {
            mLongListener.onItemLongClick(v, getItem(position), position);
        }
        // Returns true even with no listener set, so the long press is always consumed and no
        // click follows it.
        return true;
    }

    /** A row's holder: its @BindViewById fields are bound from the row view. */
    public class BaseViewHolder extends RecycleBaseViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
