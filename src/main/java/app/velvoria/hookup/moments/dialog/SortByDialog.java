/*
 * Shows sort options inside a plain Dialog: SortByAdapter fills the ListView, handles its item
 * clicks and reports a choice. The dialog then dismisses itself and passes the option's groupName
 * to the caller as the sort key.
 */
package app.velvoria.hookup.moments.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.adapter.SortByAdapter;

/** The sort orders of the moments feed (SortByAdapter); choosing another one closes the list. */
public class SortByDialog extends Dialog {

    public interface OnSortSelectedListener {
        void onSortSelected(String key);
    }

    public SortByDialog(Context context, String selectedKey, final OnSortSelectedListener listener) {
        super(context);
        setTitle(R.string.moments_sort_by);
        setContentView(R.layout.dialog_moments_sort);
        ListView lvOptions = (ListView) findViewById(R.id.lvSortOptions);
        // A null selectedKey reaches the adapter as an empty string.
        SortByAdapter adapter = new SortByAdapter(context, selectedKey == null ? "" : selectedKey);
        adapter.setListener(new SortByAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int clickSubPosition, String groupName) {
                // Dismissal comes before the callback, so the dialog is already closing when the
                // caller starts its reload.
                dismiss();
                listener.onSortSelected(groupName);
            }
        });
        lvOptions.setAdapter(adapter);
        lvOptions.setOnItemClickListener(adapter);
    }
}
