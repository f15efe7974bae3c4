package app.velvoria.hookup.lib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

/**
 * A RecyclerView holder whose @BindViewById fields and click methods are bound to its item view
 * as it is made.
 */
public class RecycleBaseViewHolder extends RecyclerView.ViewHolder {

    public RecycleBaseViewHolder(View itemView) {
        super(itemView);
        MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
    }
}
