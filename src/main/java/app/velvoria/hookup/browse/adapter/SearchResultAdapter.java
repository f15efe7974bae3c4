/*
 * Lists user profiles, such as search results or saved search history, in a RecyclerView, with an
 * optional delete button on each row. Each bind stores the row's index in its SearchViewHolder. A
 * row tap passes that index to an item-click listener. A delete tap removes the entry, saves the
 * remaining list through SearchHistoryStore, refreshes every row and calls an empty-list listener
 * once nothing is left.
 */
package app.velvoria.hookup.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.velvoria.hookup.browse.R;
import app.velvoria.hookup.browse.cache.SearchHistoryStore;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewholder.RecycleBaseViewHolder;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnListEmptyListener mOnListEmptyListener;
    private LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> searchItemBeanList;
    /**
     * Decides whether each row shows the delete icon.
     */
    private boolean isShowDel = false;

    public SearchResultAdapter(Context context, List<UserProfileItemBean> listBean) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        if (listBean != null) {
            this.searchItemBeanList = listBean;
        } else {
            // A null list becomes an empty list, so getItemCount and binding never meet a null.
            this.searchItemBeanList = Collections.emptyList();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnListEmptyListener(OnListEmptyListener listener) {
        this.mOnListEmptyListener = listener;
    }

    public void setShowDel(boolean showDel) {
        // Only stores the flag; rows change at their next bind, so the caller must refresh the
        // adapter to see it.
        isShowDel = showDel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_search_result, parent, false);

        SearchViewHolder viewHolder = new SearchViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        // The index is stored for the click handlers, so it stays correct only as long as every
        // removal is followed by a full refresh.
        viewHolder.pos = position;
        UserProfileItemBean data = searchItemBeanList.get(position);
        PhotoLoader.setUserAvatar(viewHolder.sdvPhoto, data.getGender(), data.getPicture());
        viewHolder.tvName.setText(data.getUsername());
        String address = StringUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
        String age = data.getAge();
        // Turns the gender code into a display label through the gender helper, with "" passed as
        // the second argument.
        String gender = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
        String dot = ViewUtils.getString(R.string.dot);
        // The info line is built as age, comma, gender label, the dot string resource, then the
        // address from country, state and city.
        viewHolder.tvInfo.setText(age + ", " + gender + " " + dot + " " + address);
        viewHolder.ivDelete.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return searchItemBeanList == null ? 0 : searchItemBeanList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public interface OnListEmptyListener {
        void onListEmpty();
    }

    public class SearchViewHolder extends RecycleBaseViewHolder {

        public int pos;
        @BindViewById
        public SimpleDraweeView sdvPhoto;

        @BindViewById
        public TextView tvName;

        @BindViewById
        public TextView tvInfo;

        @BindViewById
        public ImageView ivDelete;

        public SearchViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"lnlRootView"})
        public void onPhotoClick(View view) {
            // Passes the row's stored index, not the adapter position; nothing happens without a
            // listener.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, pos);
            }
        }

        @OnClickEvent(ids = {"ivDelete"})
        public void onDeleteClick(View view) {
            // Entries after the removed one shift down by one. Example: deleting index 0 from
            // three entries leaves two, now at indexes 0 and 1.
            searchItemBeanList.remove(pos);
            // The shortened list is saved right away, so the deletion stays in the stored history.
            SearchHistoryStore.store(mContext, searchItemBeanList);
            // A full refresh rebinds every visible row, which resets each holder's pos after the
            // shift.
            notifyDataSetChanged();
            // The empty-list callback runs only when the last entry has just been removed and a
            // listener is set.
            if (searchItemBeanList != null && searchItemBeanList.size() <= 0 && mOnListEmptyListener != null) {
                mOnListEmptyListener.onListEmpty();
            }
        }
    }
}
