package app.velvoria.hookup.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import app.velvoria.hookup.lib.bean.ActivityItemBean;

import java.util.List;

/**
 * The base of a moments list (moments' ActivityAdapter, made by name "ActivityAdapter" so that lib
 * code can reach it): the list state the rows are drawn from, and the block state of the author,
 * which ProfileBlockTip sets after a block or unblock.
 */
public abstract class BaseMomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater layoutInflater;
    protected List<ActivityItemBean> activityList;
    protected String profileID;
    protected String notificationId;
    protected int limitCommentCnt;
    protected boolean ifNeedTitle;
    protected boolean needFooter;
    protected boolean showRegion;
    protected boolean profileNeedShowTime;
    /** Rows show the author's avatar and name. */
    protected boolean isAvatar = true;
    protected boolean isBlock;
    protected Toolbar toolbar;
    protected View mHeaderView;
    protected onClickBlockUserListener mOnclickBlockUserListener;

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public boolean isNeedFooter() {
        return needFooter;
    }

    /** Told when the user taps "block" on a row or a photo of the list. */
    public interface onClickBlockUserListener {
        void onClickBlockUser();
    }

    /** The row shown above the moments (position 0), or null for none. */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }
}
