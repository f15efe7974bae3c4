/*
 * Lists the moment sort options as selectable rows, taken from MustacheManager's cached entries,
 * where each key is an option id and each value is its title. getView marks the row whose key
 * equals selectedKey. As the list's item-click listener, it reports a tap on a different key to
 * OnOptionSelectedListener. The adapter does not change selectedKey itself, so the caller has to
 * call setSelectedKey and refresh the list.
 */
package app.velvoria.hookup.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.BeautifulSelectionItem;
import app.velvoria.hookup.moments.R;

import java.util.List;
import java.util.Map;

/**
 * des:选择排序方式
 */

public class SortByAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private LayoutInflater mInflater;
    private List<Map.Entry<String, String>> dataList;
    private String selectedKey = "";
    private OnOptionSelectedListener mListener;
    /**
     * The row view bound most recently as selected.
     */
    private BeautifulSelectionItem selectedOption;

    public SortByAdapter(Context context, String selectedKey) {
        this.selectedKey = selectedKey;
        // The option list is read once here; getCount and getView use this same reference later.
        dataList = MustacheManager.getInstance().getMomentsFilterSortBy().getCacheDataList();
        mInflater = LayoutInflater.from(context);
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled by keeping the ViewHolder in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_moments_sort, null);
            holder.bsiOption = ViewUtils.findViewById(convertView, R.id.bsiOption);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Map.Entry<String, String> dataEntry = dataList.get(position);
        holder.bsiOption.setTitle(dataEntry.getValue());
        // Selected and unselected state are both set on every bind, because a recycled row still
        // shows its previous state.
        if (dataEntry.getKey().equals(selectedKey)) {
            holder.bsiOption.selectedOption();
            selectedOption = holder.bsiOption;
        } else {
            holder.bsiOption.unSelectedOption();
        }
        return convertView;
    }

    /** A tap on a row, as the list delivers it. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the option that is already selected, or tapping before a listener is set, does
        // nothing.
        if (mListener != null && !selectedKey.equals(dataList.get(position).getKey())) {
            mListener.onOptionSelected(position, dataList.get(position).getKey());
        }
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public final class ViewHolder {
        public BeautifulSelectionItem bsiOption;
    }

    public interface OnOptionSelectedListener {
        /**
         * Receives the row position and that option's key.
         */
        void onOptionSelected(int clickSubPosition, String groupName);
    }
}
