package app.velvoria.hookup.basic.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.bean.ActivityBlogNotificationBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.config.ActivityIntentConfig;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.viewholder.RecycleBaseViewHolder;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.annotation.OnLongClickEvent;
import app.velvoria.hookup.lib.widget.BadgeView;

import com.am.utility.utils.ViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class NotificationBaseAdapter extends RecyclerView.Adapter implements ActivityIntentConfig {

    protected List<ActivityBlogNotificationBean> notificationList;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected OnRecyclerViewListener onRecyclerViewListener;
    protected static String NOTIFICATION_LIKE_ACTIVITY = "21";
    protected static String NOTIFICATION_COMMENT_ACTIVITY = "22";
    protected static String NOTIFICATION_VOTE_BLOG = "23";
    protected static String NOTIFICATION_MENTION_BLOG_TOPIC = "24";
    protected static String NOTIFICATION_MENTION_BLOG_MESSAGE = "25";
    protected static String NOTIFICATION_COMMENT_BLOG = "9";
    protected static String NOTIFICATION_COMMENTS_REPLAY = "32";
    protected static String NOTIFICATION_BLOG_FOLLOWING = "33";
    
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public NotificationBaseAdapter(Context context, List<ActivityBlogNotificationBean> notificationLikeBeenList) {
        mContext = context;
        notificationList = notificationLikeBeenList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    @Override
    public RecyclerView.ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }

    protected class ViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public SimpleDraweeView ivHeader;
        @BindViewById
        public View rlRootView;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public View vDivideLine;
        @BindViewById
        public View vDivideLineNoMargin;
        @BindViewById
        public SimpleDraweeView ivPreview;
        public int position;
        public ActivityBlogNotificationBean activityBlogNotificationBean;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"rlRootView"})
        public void onClick(View v) {
            int view_id = v.getId();
            if (activityBlogNotificationBean != null) {
                if (view_id == R.id.rlRootView) {
                    String type = activityBlogNotificationBean.getNotification_type();

                    if(type.equals(NOTIFICATION_LIKE_ACTIVITY) || type.equals(NOTIFICATION_COMMENT_ACTIVITY)) {
                        Bundle bd = new Bundle();
                        bd.putString("activity_id", activityBlogNotificationBean.getActivity_data().getActivity_id());
                        bd.putString("moments_comment_id", activityBlogNotificationBean.getActivity_data().getActivity_comment_id());
                        bd.putBoolean("enter_from_notification", true);
                        bd.putString("notification_id", activityBlogNotificationBean.getNotification_id());
                        if (NOTIFICATION_LIKE_ACTIVITY.equals(type)) {
                            bd.putString("notification_like_userId", activityBlogNotificationBean.getUsr_id());
                        }
                        ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bd, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        if("0".equals(activityBlogNotificationBean.getSeen())){
                            removeSameMomentsNotificaitonRedPoint(activityBlogNotificationBean);
                        }
                    } else if(NOTIFICATION_COMMENTS_REPLAY.equals(type)) {
                        Bundle bundle = new Bundle();
                        String usrId = activityBlogNotificationBean.getUsr_id();
                        bundle.putString("user_profile_id", usrId);
                        ((BaseActivity) mContext).openPage("ActivityCommentList", bundle);
                        activityBlogNotificationBean.setSeen("1");
                        showRedPoint(ivHeader, 0);
                    } else {
                        Bundle bd = new Bundle();
                        bd.putString("extra_blog_id", activityBlogNotificationBean.getBlog_data().getTopic_id());
                        bd.putString("notification_id", activityBlogNotificationBean.getNotification_id() );
                        BaseActivity activity = (BaseActivity) mContext;
                        if(NOTIFICATION_VOTE_BLOG.equals(type)){
                            bd.putString("notification_like_userId",activityBlogNotificationBean.getUsr_id());
                        }
                        activity.openPage("BlogDetailsActivity",bd);

                        if("0".equals(activityBlogNotificationBean.getSeen())){
                            removeSameBlogNotificaitonRedPoint(activityBlogNotificationBean);
                        }
                    }
                } else if (view_id == R.id.ivHeader) {
                    UserProfileItemBean itemBean = new UserProfileItemBean();
                    itemBean.setUsername(activityBlogNotificationBean.getUser_item().getUsername());
                    itemBean.setUsr_id(activityBlogNotificationBean.getUsr_id());
                    itemBean.setGender(activityBlogNotificationBean.getUser_item().getGender());
                    IntentUtils.toUserProfile(mContext, itemBean);
                }
            }
        }

        protected void removeSameBlogNotificaitonRedPoint(ActivityBlogNotificationBean notificationBean){
            if(notificationList != null && notificationList.size() > 0) {
                for(ActivityBlogNotificationBean bean : notificationList) {
                    if((bean.getNotification_type().equals(NOTIFICATION_COMMENT_BLOG) ||
                            bean.getNotification_type().equals(NOTIFICATION_VOTE_BLOG) ||
                            bean.getNotification_type().equals(NOTIFICATION_MENTION_BLOG_TOPIC)||
                            bean.getNotification_type().equals(NOTIFICATION_MENTION_BLOG_MESSAGE)
                    ) && !TextUtils.isEmpty(bean.getBlog_data().getTopic_id()) &&
                            !TextUtils.isEmpty(notificationBean.getBlog_data().getTopic_id()) &&
                            bean.getBlog_data().getTopic_id().equals(notificationBean.getBlog_data().getTopic_id())) {
                        bean.setSeen("1");
                    }
                }
                notifyDataSetChanged();
            }
        }

        protected void removeSameMomentsNotificaitonRedPoint(ActivityBlogNotificationBean notificationBean){
            if(notificationList != null && notificationList.size() > 0) {
                for(ActivityBlogNotificationBean bean : notificationList) {
                    if((bean.getNotification_type().equals(NOTIFICATION_LIKE_ACTIVITY) ||
                            bean.getNotification_type().equals(NOTIFICATION_COMMENT_ACTIVITY)) &&
                            !TextUtils.isEmpty(bean.getActivity_data().getActivity_id()) &&
                            !TextUtils.isEmpty(bean.getActivity_data().getActivity_id()) &&
                            bean.getActivity_data().getActivity_id().equals(notificationBean.getActivity_data().getActivity_id())) {
                        bean.setSeen("1");
                    }
                }
                notifyDataSetChanged();
            }
        }
        @OnLongClickEvent(ids = {"rlRootView"})
        public boolean onLongClick(View v) {
            boolean result = true;
            if(onRecyclerViewListener != null) {
                result = onRecyclerViewListener.onItemLongClick(position);
            }
            return result;
        }
    }

    protected void showRedPoint(View targetView, int count) {
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);
            targetView.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setBadgeMargin(0);
            int width = (int) ViewUtil.dip2px(mContext, 10.0F);
            badgeView.setWidth(width);
            badgeView.setHeight(width);
        }

        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    public interface OnRecyclerViewListener {
        boolean onItemLongClick(int position);
    }

}
