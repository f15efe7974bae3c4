/*
 * Backs a list of gender filter options in which several can be selected at once. The options come
 * from the cached match-gender data, each entry having a numeric key and a display label. The
 * current choice is one int, selectedGender, where -1 means nothing is selected. A tap adds or
 * removes the tapped key from that value, redraws every row and passes the new value to the
 * listener.
 */
package app.velvoria.hookup.browse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.velvoria.hookup.browse.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

import java.util.List;
import java.util.Map;

public class GenderListAdapter extends android.widget.BaseAdapter {
    private List<Map.Entry<String, String>> mGenderList;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mListener;
    /**
     * Starts at -1 and is replaced by the constructor argument; keys are added to or subtracted
     * from it as options are toggled.
     */
    private int selectedGender = -1;
    private MustacheManager.MustacheMatchGender mustacheGender = MustacheManager.getInstance().getMatchGender();
    private Context mContext;

    public GenderListAdapter(Context context, int defaultGender) {
        mContext = context;
        selectedGender = defaultGender;
        // The option rows come from the match-gender cache at construction time and are not
        // reloaded later.
        mGenderList = mustacheGender.getCacheDataList();
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    @Override
    public int getCount() {
        return mGenderList.size();
    }

    @Override
    public Map.Entry<String, String> getItem(int i) {
        return mGenderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GenderHolder holder;
        if (view == null) {
            // Inflated with a null parent, so any layout params set in the item's root XML are not
            // applied. A recycled view reuses the holder stored in its tag.
            view = mLayoutInflater.inflate(R.layout.item_browse_filter_gender, null);
            holder = new GenderHolder(view);
            view.setTag(holder);
        } else {
            holder = (GenderHolder) view.getTag();
        }
        // The position is refreshed on every getView, so the click handler reads the entry for the
        // row as it is shown now.
        holder.position = i;

        // Each key is parsed as an int, so a non-numeric key throws NumberFormatException. A row
        // is styled as active only when isContains reports its key in selectedGender.
        Map.Entry<String, String> data = mGenderList.get(i);
        //如果Gender一个选中都没有，则全部处理成不选中状态
        if (-1 == selectedGender || !mustacheGender.isContains(selectedGender, Integer.parseInt(data.getKey()))) {
            holder.flGender.setBackgroundResource(R.drawable.shape_filter_gender_normal);
            holder.ivOption.setImageResource(R.drawable.ic_browse_filter_gender_normal);
            holder.tvOption.setTextColor(ViewUtils.getColor(R.color.color_filter_text_normal));
        } else {
            holder.flGender.setBackgroundResource(R.drawable.shape_filter_gender_activity);
            holder.ivOption.setImageResource(R.drawable.ic_browse_filter_gender_activity);
            holder.tvOption.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
        }

        holder.tvOption.setText(data.getValue());
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(int gender);
    }

    class GenderHolder {

        public int position;
        @BindViewById
        public TextView tvOption;
        @BindViewById
        public ImageView ivOption;
        @BindViewById
        public FrameLayout flGender;

        GenderHolder(View view) {
            // Injects the annotated views and the click method into this holder from the inflated
            // view.
            MasonViewUtils.getInstance(App.getInstance()).inject(this, view);
        }

        @OnClickEvent(ids = {"flGender"})
        public void onClickEvent(View v) {
            if (ViewUtils.isFastClick()) return;
            // Without a listener the tap does nothing, and the selection is not changed either.
            if (mListener != null) {
                Map.Entry<String, String> mGender = mGenderList.get(position);
                int clickedGender = Integer.parseInt(mGender.getKey());
                // Example: from -1, tapping key 2 sets 2. Tapping key 4 adds it, giving 6, when
                // isContains(2, 4) is false. Tapping 2 again subtracts it, giving 4, when
                // isContains reports it present.
                if (-1 == selectedGender) {
                    selectedGender = clickedGender;
                } else if (mustacheGender.isContains(selectedGender, clickedGender)) {
                    selectedGender -= clickedGender;
                } else {
                    selectedGender += clickedGender;
                }
                // Every row is redrawn before the listener runs, so the highlights already match
                // the value the listener receives.
                notifyDataSetChanged();

                mListener.onItemClick(selectedGender);
            }
        }
    }
}
