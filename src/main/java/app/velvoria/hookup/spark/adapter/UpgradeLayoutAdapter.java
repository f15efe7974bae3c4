/*
 * Binds the members who like the user into locked rows. Each row loads only the member's avatar;
 * the name view is looked up but never set here. The context and the member list come in through
 * the constructor and are held by UpgradeLockLayoutAdapter.
 */
package app.velvoria.hookup.spark.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.velvoria.hookup.lib.adapter.UpgradeLockLayoutAdapter;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.spark.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** The members who like the user, as a non-gold user sees them: greyed photo only, no name. */
public class UpgradeLayoutAdapter extends UpgradeLockLayoutAdapter<UpgradeLayoutAdapter.LockedHolder> {

    public UpgradeLayoutAdapter(Context context, List<UserProfileItemBean> list) {
        super(context, list);
    }

    @Override
    public LockedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach, as RecyclerView adds the
        // row itself.
        return new LockedHolder(LayoutInflater.from(mContext).inflate(R.layout.item_upgrade_lock, parent, false));
    }

    @Override
    public void onBindViewHolder(LockedHolder holder, int position) {
        UserProfileItemBean bean = mList.get(position);
        // Only gender and picture come from the member; the other arguments are fixed for every
        // row.
        PhotoLoader.setUserAvatar(holder.sdvLockPhoto, bean.getGender(), bean.getPicture(), 200, false, true);
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class LockedHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvLockPhoto;
        TextView tvLockName;

        LockedHolder(View itemView) {
            super(itemView);
            sdvLockPhoto = (SimpleDraweeView) itemView.findViewById(R.id.sdvLockPhoto);
            tvLockName = (TextView) itemView.findViewById(R.id.tvLockName);
        }
    }
}
