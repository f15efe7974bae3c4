/*
 * Base for conversation list adapters over IMUser data. It holds the MessageDao, the optional
 * header view and the row cap allPageSize, and maps adapter positions to data indices. When a
 * header is set it takes position 0 and every data row shifts down by one. Subclasses create and
 * bind the views using ChildViewHolder and TipHolder.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.view.ThemeImageView;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.widget.CustomTextView;
import app.velvoria.hookup.message.adapter.BaseRealmAdapter;
import app.velvoria.hookup.message.db.MessageDao;
import app.velvoria.hookup.message.model.IMUser;

import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.RealmResults;

import java.util.List;

public abstract class ConversationBaseAdapter extends BaseRealmAdapter<IMUser> {

    protected MessageDao messageDao;

    public static final int TYPE_HEADER = 0;//header
    public static final int TYPE_NORMAL = 1;//message

    /**
     * The most data rows the list shows, whatever the size of the data. It starts at 1, and it is
     * public so callers can raise it.
     */
    public int allPageSize = 1;

    protected View headerView = null;
    public ConversationBaseAdapter(Context context, MessageDao messageDao, List<IMUser> datas) {
        super(context, datas);
        this.messageDao = messageDao;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Adding or removing the header shifts every position, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return (null != headerView && position == 0) ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The data passed in must be RealmResults, or this cast throws ClassCastException.
        RealmResults<IMUser> realmRts = (RealmResults<IMUser>) mData;

        // The count is the header (0 or 1) plus the smaller of the data size and allPageSize. With
        // a header, 25 rows and allPageSize 20, that is 21. Invalid results count only the header.
        int count = (null == headerView ? 0 : 1);
        if (realmRts.isValid()) {
            if (mData.size() > allPageSize) {
                count = allPageSize + count;
            } else {
                count = mData.size() + count;
            }
        }
        return count;
    }

    @Override
    public IMUser getItem(int position) {
        // Null data gives null. With a header, position p reads data index p - 1.
        return mData == null ? null : (null == headerView ? mData.get(position) : mData.get(position - 1));
    }

    public class ChildViewHolder extends BaseViewHolder {

        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public LinearLayout lnlMessage;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public ImageView ivGender;
        @BindViewById
        public CustomTextView tvMessage;
        @BindViewById
        public ImageView ivFailed;
        @BindViewById
        public TextView tvUnreadMessage;
        @BindViewById
        public ImageView ivOnline;
        /**
         * Bound to the view with the explicit id iv_favorite.
         */
        @BindViewById(id = "iv_favorite")
        public ThemeImageView ivFavority;
        @BindViewById
        public LinearLayout lnlContentView;
        @BindViewById
        public RelativeLayout rlHeader;

        public ChildViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class TipHolder extends BaseViewHolder {

        /**
         * Bound to the view with id conversationGoldTips.
         */
        @BindViewById(id = "conversationGoldTips")
        public View container;

        public TipHolder(View itemView) {
            super(itemView);
        }
    }
}
