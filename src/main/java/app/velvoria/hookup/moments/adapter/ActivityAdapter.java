/*
 * Feeds a RecyclerView with activity items, with an optional header view at position 0 and an
 * optional footer row at the last position. getItemCount and getItemViewType set that layout, and
 * onCreateViewHolder and onBindViewHolder follow it. Each data row's ActivityItemView gets its
 * bean and the adapter's display flags through init. setBlock re-renders the rows and passes the
 * new state to the picture pager adapter and the gallery dialog, if either has been assigned.
 */
package app.velvoria.hookup.moments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.velvoria.hookup.lib.adapter.BaseMomentsAdapter;
import app.velvoria.hookup.lib.bean.ActivityItemBean;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.listener.OnActivityItemOperateListener;
import app.velvoria.hookup.lib.viewholder.RecycleBaseViewHolder;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.dialog.MomentsGalleryDialog;
import app.velvoria.hookup.moments.widget.ActivityItemView;

import java.util.List;

public class ActivityAdapter extends BaseMomentsAdapter implements IntentExtraDataKeyConfig {
    protected View rootView;
    protected boolean isMoments;
    protected boolean isShowAllComments;
    public int momentsTag;
    public boolean isDetailPage;
    public OnActivityItemOperateListener mListener;
    protected MomentsPicturePagerAdapter mMomentsPicturePagerAdapter;
    protected MomentsGalleryDialog galleryDialogFragment;
    protected View mFooterView = null;
    protected String commentId;
    protected boolean isFromProfile;


    public ActivityAdapter() {
    }

    /**
     * With a null context the constructor sets no fields at all, including the list and the
     * inflater. limitCommentCnt starts at 1 here, and hideAllComments can lower it to 0.
     */
    public ActivityAdapter(Context context, boolean isMoments, int momentsTag, List<ActivityItemBean> mListBean, String profileID, boolean isShowAllComments, boolean needFooter, boolean isShowItemCommentButtom, boolean ifNeedTitle, Toolbar toolbar) {
        if (null != context) {
            this.mContext = context;
            this.isMoments = isMoments;
            this.profileID = profileID;
            this.activityList = mListBean;
            this.limitCommentCnt = 1;
            this.ifNeedTitle = ifNeedTitle;
            this.isShowAllComments = isShowAllComments;
            this.needFooter = needFooter;
            this.toolbar = toolbar;
            this.momentsTag = momentsTag;
            this.layoutInflater = LayoutInflater.from(context);
        }
    }

    public void setDetailPageAble(boolean isDetailPage) {
        this.isDetailPage = isDetailPage;
    }

    public void setFromProfile(boolean fromProfile) {
        isFromProfile = fromProfile;
    }

    /**
     * notifyDataSetChanged is called so that every visible row binds again and receives the new
     * isBlock value through init.
     */
    @Override
    public void setBlock(boolean block) {
        super.setBlock(block);
        notifyDataSetChanged();

        if(mMomentsPicturePagerAdapter != null){
            mMomentsPicturePagerAdapter.setBlock(block);
        }

        if(galleryDialogFragment != null){
            galleryDialogFragment.setBlock(block);
        }
    }

    public boolean isBlock() {
        return isBlock;
    }

    public ActivityAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ActivityAdapter.ItemViewHolder itemViewHolder = null;
        // The footer view is inflated once and then reused. It is given full-width, wrap-content
        // params before it is wrapped in a holder.
        if(needFooter && viewType == 2) {
            if (mFooterView == null) {
                mFooterView = LayoutInflater.from(mContext).inflate(R.layout.moments_footer_view, parent,false);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mFooterView.setLayoutParams(lp);
            itemViewHolder = this.getItemViewHolder(mFooterView);
        } else if (viewType == 3 && mHeaderView != null) {
            itemViewHolder = this.getItemViewHolder(mHeaderView);
        } else {
            // The row is inflated without a parent, so its layout params must be set explicitly.
            // rootView only holds the row created most recently.
            this.rootView = this.layoutInflater.inflate(R.layout.item_activity_details, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.rootView.setLayoutParams(lp);
            itemViewHolder = this.getItemViewHolder(this.rootView);
        }

        return itemViewHolder;
    }

    public ActivityAdapter.ItemViewHolder getItemViewHolder(View view) {
        return new ActivityAdapter.ItemViewHolder(view);
    }


    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int pos) {
        int position = pos;

        // Footer rows carry no data and are left as they were inflated.
        if (getItemViewType(position) == 2) {
            return;
        }

        // When there is a header, adapter positions run one ahead of list indexes. For example,
        // adapter position 1 maps to activityList index 0.
        if (mHeaderView != null) {
            if (getItemViewType(position) == 3) {
                return;
            }
            position--;
        }

        final ActivityAdapter.ItemViewHolder holder = (ActivityAdapter.ItemViewHolder) viewHolder;
        ActivityItemBean activityBean = activityList.get(position);
        holder.mActivityItemView.init(activityBean, isBlock, profileID, isMoments, momentsTag, isShowAllComments, notificationId, isAvatar, ifNeedTitle, showRegion, profileNeedShowTime, mOnclickBlockUserListener);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * The count is the list size, plus one for a footer and one for a header. For example, 5 beans
     * with both extras gives 7.
     */
    public int getItemCount() {
        int count = this.activityList.size();
        if (isNeedFooter())
            count++;
        if(mHeaderView != null) {
            count++;
        }
        return count;
    }

    /**
     * The footer check comes first. With a count of 7, position 6 is the footer (2), position 0 is
     * the header (3), and positions 1 to 5 are data rows (1).
     */
    public int getItemViewType(int position) {
        int type = 1;
        if (needFooter && position == getItemCount() - 1) {
            type = 2;
        } else if(mHeaderView != null && position == 0) {
            type = 3;
        }
        return type;
    }

    /**
     * Only the field changes here. Nothing is refreshed.
     */
    public void hideAllComments() {
        this.limitCommentCnt = 0;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * One holder type serves header, footer and data rows alike. Only data rows use
     * mActivityItemView.
     */
    public class ItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public ActivityItemView mActivityItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
