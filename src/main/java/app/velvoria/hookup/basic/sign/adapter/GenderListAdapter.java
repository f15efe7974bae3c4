/*
 * Shows the gender choices from MustacheManager's cached list as rows of an icon and a label, and
 * highlights the row whose key equals selectedGender. getView binds each row through a
 * GenderHolder, whose views and click handler are wired by MasonViewUtils. Tapping a row's
 * flGender view stores that row's key in selectedGender, redraws the list and passes the key to
 * the listener. The selection lives only in selectedGender, which getView and every holder share.
 */
package app.velvoria.hookup.basic.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

import java.util.List;
import java.util.Map;

public class GenderListAdapter extends BaseAdapter {

    private String selectedGender = "";
    private MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();

    private Context mContext;
    /**
     * Each entry's key is what isMale, isFemale, isCouple and the selection compare against; its
     * value is the label text shown in the row.
     */
    private List<Map.Entry<String, String>> mGenderList;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mListener;

    public GenderListAdapter(Context context ,String defaultGender) {
        this.mContext = context;
        this.selectedGender = defaultGender;
        // The list reference is fetched once here; getCount, getItem, getView and the click
        // handler all read this same reference.
        this.mGenderList = gender.getCacheDataList();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mGenderList.size();
    }

    @Override
    public Map.Entry<String, String> getItem(int position) {
        return mGenderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenderHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no view to recycle; the holder is kept in
            // the tag so a reused row skips inflation and view injection.
            convertView = mLayoutInflater.inflate(R.layout.item_gender, null);
            holder = new GenderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GenderHolder) convertView.getTag();
        }
        // Must be reset on every bind because a recycled row can show a different position, and
        // the holder's click handler reads this value to find the tapped entry.
        holder.position = position;
        Map.Entry<String, String> item = mGenderList.get(position);

        if (gender.isMale(item.getKey())) {
            holder.ivOption.setImageResource(R.drawable.ic_signup_male_normal);
        } else if (gender.isFemale(item.getKey())) {
            holder.ivOption.setImageResource(R.drawable.ic_signup_female_normal);
        } else if (gender.isCouple(item.getKey())) {
            holder.ivOption.setImageResource(R.drawable.ic_signup_couple_normal);
        }

        // Both branches are needed because rows are recycled: a row that once showed the selected
        // background and icon keeps them unless it is explicitly set back to normal.
        if (this.selectedGender.equals(item.getKey())) {
            setChecked(holder.ivOption, item.getKey(), true);
        } else {
            setChecked(holder.ivOption, item.getKey(), false);
        }

        holder.tvOption.setText(item.getValue());

        return convertView;
    }

    /**
     * Picks the selected or normal background shape and the matching click or normal icon for the
     * key; a key that none of the three gender checks accepts only gets its background changed.
     */
    private void setChecked(ImageView optionView, String option, boolean isChecked) {
        if (isChecked) {
            optionView.setBackgroundResource(R.drawable.shape_gender_selected);
            if (gender.isMale(option)) {
                optionView.setImageResource(R.drawable.ic_signup_male_click);
            } else if (gender.isFemale(option)) {
                optionView.setImageResource(R.drawable.ic_signup_female_click);
            } else if (gender.isCouple(option)) {
                optionView.setImageResource(R.drawable.ic_signup_couple_click);
            }
        } else {
            optionView.setBackgroundResource(R.drawable.shape_gender_normal);
            if (gender.isMale(option)) {
                optionView.setImageResource(R.drawable.ic_signup_male_normal);
            } else if (gender.isFemale(option)) {
                optionView.setImageResource(R.drawable.ic_signup_female_normal);
            } else if (gender.isCouple(option)) {
                optionView.setImageResource(R.drawable.ic_signup_couple_normal);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String gender);
    }

    class GenderHolder {

        @BindViewById
        public ImageView ivOption;
        @BindViewById
        public TextView tvOption;

        public int position;

        GenderHolder(View convertView) {
            MasonViewUtils.getInstance(App.getInstance()).inject(this, convertView);
        }

        @OnClickEvent(ids = "flGender")
        public void onClickEvent(View view) {
            // Taps that come too quickly after the previous one are ignored, so a double tap does
            // not select and report twice.
            if (ViewUtils.isFastClick()) {
                return;
            }

            // The selection only changes when a listener is set. It is updated and redrawn before
            // the listener runs, so the list already shows the new choice when the callback
            // reacts.
            if (mListener != null) {
                selectedGender = mGenderList.get(position).getKey();
                notifyDataSetChanged();
                mListener.onItemClick(selectedGender);
            }
        }
    }
}
