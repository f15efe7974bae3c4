package app.velvoria.hookup.basic.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.bean.ActivityBlogNotificationBean;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.ViewUtils;

import java.util.List;

public class NotificationAdapter extends NotificationBaseAdapter{

    public NotificationAdapter(Context context, List<ActivityBlogNotificationBean> notificationLikeBeenList) {
        super(context, notificationLikeBeenList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ActivityBlogNotificationBean activityBlogNotificationBean = notificationList.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.activityBlogNotificationBean = activityBlogNotificationBean;
        holder.position = position;

        int redCount = activityBlogNotificationBean.getSeen().equals("1") ? 0 : 1;

        if(activityBlogNotificationBean.getUser_item().getIs_profile_hidden() == 0) {
            PhotoLoader.setUserAvatar(holder.ivHeader, activityBlogNotificationBean.getUser_item().getGender(),
                    activityBlogNotificationBean.getUser_item().getPicture());
        } else {
            PhotoLoader.setDefaultAvatar(holder.ivHeader, null);
        }
        showRedPoint(holder.ivHeader, redCount);

        String contentActivity = "";
        String contentBlog = "";

        if(activityBlogNotificationBean.getActivity_data() != null && TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getTopic_id())) {
            if(activityBlogNotificationBean.getActivity_data().getNew_images() != null
                    && activityBlogNotificationBean.getActivity_data().getNew_images().size() > 0) {
                String imageUrl = activityBlogNotificationBean.getActivity_data().getNew_images().get(0).getPicture();
                PhotoLoader.setCropPictureSmall(holder.ivPreview, imageUrl, null);
                holder.ivPreview.setVisibility(View.VISIBLE);
            } else {
                holder.ivPreview.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(activityBlogNotificationBean.getActivity_data().getActivity_desc())) {
                    contentActivity = activityBlogNotificationBean.getActivity_data().getActivity_desc();
                } else {
                    contentActivity = activityBlogNotificationBean.getActivity_data().getActivity_title();
                }
            }
        }

        if(activityBlogNotificationBean.getBlog_data() != null && TextUtils.isEmpty(activityBlogNotificationBean.getActivity_data().getActivity_id())){
            if(!TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getPicture())) {
                String imageUrl = activityBlogNotificationBean.getBlog_data().getPicture();
                PhotoLoader.setCropPictureSmall(holder.ivPreview, imageUrl, null);
                holder.ivPreview.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getTopic())){
                    contentBlog = activityBlogNotificationBean.getBlog_data().getTopic();
                }
            }else {
                holder.ivPreview.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getTopic())) {
                    contentBlog = activityBlogNotificationBean.getBlog_data().getTopic();
                }
            }
        }

        String username = activityBlogNotificationBean.getUser_item().getUsername();
        String content1 = "";
        String type = activityBlogNotificationBean.getNotification_type();

        if(type.equals(NOTIFICATION_LIKE_ACTIVITY)) {
            if(TextUtils.isEmpty(contentActivity)) {
                content1 = ViewUtils.getString(R.string.liked_your_photo) + ".";
            } else {
                content1 = ViewUtils.getString(R.string.liked_your_activity) + ": " + contentActivity + ".";
            }
        }  else if(type.equals(NOTIFICATION_COMMENT_ACTIVITY)) {
            if(TextUtils.isEmpty(contentActivity)) {
                content1 = ViewUtils.getString(R.string.commented_on_your_photo) + ".";
            } else {
                content1 = ViewUtils.getString(R.string.commented_on_your_activity) + ": " + contentActivity + ".";
            }
        }else if(type.equals(NOTIFICATION_VOTE_BLOG)) {
            if(TextUtils.isEmpty(contentBlog)) {
                content1 = ViewUtils.getString(R.string.liked_your_blog) + ".";
            } else {
                content1 = ViewUtils.getString(R.string.liked_your_blog) + ": " + contentBlog + ".";
            }
        } else if(type.equals(NOTIFICATION_COMMENT_BLOG)) {
            if(TextUtils.isEmpty(contentBlog)) {
                content1 = ViewUtils.getString(R.string.commented_on_your_blog) + ".";
            } else {
                content1 = ViewUtils.getString(R.string.commented_on_your_blog) + ": " + contentBlog + ".";
            }
        }else if(type.equals(NOTIFICATION_MENTION_BLOG_TOPIC)) {
            if(TextUtils.isEmpty(contentBlog)) {
                content1 = "@"+ activityBlogNotificationBean.getBlog_data().getBlog_mentioned_username() + " " +ViewUtils.getString(R.string.on_your_blog) + ".";
            } else {
                content1 = "@" + activityBlogNotificationBean.getBlog_data().getBlog_mentioned_username() + " " +ViewUtils.getString(R.string.on_your_blog) + ": " + contentBlog + ".";
            }
        }else if(type.equals(NOTIFICATION_MENTION_BLOG_MESSAGE)) {
            if(TextUtils.isEmpty(contentBlog)) {
                content1 = ViewUtils.getString(R.string.at_you_on_blog) + ".";
            } else {
                content1 = ViewUtils.getString(R.string.at_you_on_blog) + ": " + contentBlog + ".";
            }
        }else if(type.equals(NOTIFICATION_COMMENTS_REPLAY)) {

            content1 = ViewUtils.getString(R.string.at_you_on_comments_reply) + ".";
        }

        String content;

        if(type.equals(NOTIFICATION_BLOG_FOLLOWING)){
            if(TextUtils.isEmpty(contentBlog)) {
                content = String.format(ViewUtils.getString(R.string.follow_someone_on_blog), username) + ".";
            } else {
                content = String.format(ViewUtils.getString(R.string.follow_someone_on_blog), username) + ": " + contentBlog + ".";
            }
            holder.tvContent.setText(content);
        }else {
            content = username + " " + content1;
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Theme_TitleText), 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Theme_TextView), username.length() + 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvContent.setText(spannableString);
        }

        if(position == notificationList.size() - 1) {
            holder.vDivideLineNoMargin.setVisibility(View.VISIBLE);
            holder.vDivideLine.setVisibility(View.GONE);
        } else {
            holder.vDivideLineNoMargin.setVisibility(View.GONE);
            holder.vDivideLine.setVisibility(View.VISIBLE);
        }
    }

}
