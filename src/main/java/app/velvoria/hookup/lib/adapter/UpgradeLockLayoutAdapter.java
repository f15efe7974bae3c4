/*
 * Holds the context and the profile item list that subclasses bind rows from, and counts the rows;
 * subclasses supply the holders and the binding.
 */
package app.velvoria.hookup.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/** The rows of an UpgradeLockLayout: its members, locked. */
public abstract class UpgradeLockLayoutAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected List<UserProfileItemBean> mList;

    public UpgradeLockLayoutAdapter(Context context, List<UserProfileItemBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mList == null ? 0 : mList.size();
    }
}
