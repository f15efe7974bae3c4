/*
 * Shows the key-to-label options of a MustacheBase as checkable rows and tracks which ones are
 * picked. The constructor copies the options into a list whose order fixes the row positions and,
 * when asked, pre-checks rows from the field's current selection. Each bind draws a row's check
 * mark from selectDataSet and sets a click handler that edits that set and then redraws every row.
 * Callers read the picks through getSelectDataSet or, in single choice, through
 * mOnRadioDataPickedListener.
 */
package app.velvoria.hookup.lib.mustache.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.mustache.MustacheBase;

/**
 * The options of a MustacheBase as a list of checkable rows (item layout with a CheckedTextView
 * tvMustacheItem). Single choice replaces the pick and tells mOnRadioDataPickedListener; multi
 * choice toggles rows.
 */
public class MustacheDataAdapter extends RecyclerView.Adapter<MustacheDataAdapter.ViewHolder> {
    private final Context context;
    private final List<Map.Entry<String, String>> entries;
    private final boolean isMultiSelect;
    private final int itemLayout;
    /**
     * Keeps picks in the order they were made. It holds the same entry objects as entries, and
     * Map.Entry equality compares key and value, so contains and remove find them.
     */
    private final Set<Map.Entry<String, String>> selectDataSet = new LinkedHashSet<Map.Entry<String, String>>();
    public OnRadioDataPickedListener mOnRadioDataPickedListener;

    /**
     * isMultiSelect is unboxed into a boolean, so it must not be null.
     */
    public MustacheDataAdapter(Context context, MustacheBase mustacheBase, boolean showSelected, Boolean isMultiSelect, int itemLayout) {
        this.context = context;
        // Copying the entry set into a list gives each option a fixed position for
        // onBindViewHolder, in the map's own iteration order.
        this.entries = new ArrayList<Map.Entry<String, String>>(mustacheBase.getCacheDataMap().entrySet());
        this.isMultiSelect = isMultiSelect;
        this.itemLayout = itemLayout;
        if (showSelected) {
            for (Map.Entry<String, String> entry : entries) {
                // An option starts checked when the value getData returns for the field's selected
                // value contains the option's label, so the match is on labels, not keys.
                if (mustacheBase.getData(mustacheBase.selected, 0, "").contains(entry.getValue())) {
                    selectDataSet.add(entry);
                }
            }
        }
    }

    /**
     * Returns the live set, so later clicks keep changing what the caller holds.
     */
    public Set<Map.Entry<String, String>> getSelectDataSet() {
        return selectDataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Map.Entry<String, String> entry = entries.get(position);
        holder.item.setText(entry.getValue());
        // The check state comes only from selectDataSet, so a recycled row never keeps the mark of
        // the option it showed before.
        holder.item.setChecked(selectDataSet.contains(entry));
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMultiSelect) {
                    // Toggles the pick: remove returns false when the entry was not picked, and
                    // only then is it added.
                    if (!selectDataSet.remove(entry)) {
                        selectDataSet.add(entry);
                    }
                } else {
                    // Clearing first leaves at most one pick, and the listener receives the live
                    // set, not a copy.
                    selectDataSet.clear();
                    selectDataSet.add(entry);
                    if (mOnRadioDataPickedListener != null) {
                        mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                    }
                }
                // Redraws every row, because a single-choice pick also unchecks the earlier pick,
                // which may sit at any position.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView item;

        ViewHolder(View itemView) {
            super(itemView);
            // The item layout must hold a CheckedTextView with this id, or the cast or the later
            // setText fails.
            item = (CheckedTextView) itemView.findViewById(R.id.tvMustacheItem);
        }
    }

    public interface OnRadioDataPickedListener {
        void onRadioDataPicked(Set<Map.Entry<String, String>> selectDataSet);
    }
}
