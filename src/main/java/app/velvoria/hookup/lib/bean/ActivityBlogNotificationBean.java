/*
 * Holds one notification as the server sends it: the acting member, the notification's type and
 * seen flag, and a nested record of the moment or blog post concerned. Only the seen flag can be
 * changed after the bean is filled, so a notification can be marked as seen in place. Both nested
 * records stay null unless the answer fills them, so readers check the one they use.
 */
package app.velvoria.hookup.lib.bean;

import java.util.List;

import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

/**
 * One moment or blog notification of the signed-in user: who (user_item, usr_id) did what
 * (notification_type) to which moment (activity_data) or post (blog_data), and whether it was
 * seen ("1").
 */
public class ActivityBlogNotificationBean extends BaseBean {
    private String notification_id;
    private String notification_type;
    private String usr_id;
    private String seen;
    private UserProfileItemBean user_item;
    private ActivityData activity_data;
    private BlogData blog_data;

    public String getNotification_id() {
        return notification_id;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        // The only setter of the class; store "1" to mark the notification as seen.
        this.seen = seen;
    }

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public ActivityData getActivity_data() {
        return activity_data;
    }

    public BlogData getBlog_data() {
        return blog_data;
    }

    /** The moment the notification is about. */
    public static class ActivityData implements java.io.Serializable {
        /**
         * The nested classes are Serializable too, since serializing the outer bean also writes
         * these records.
         */
        private String activity_id;
        /**
         * Names the comment the notification concerns, the kind of id that ActivityBean's comment
         * status object is keyed by.
         */
        private String activity_comment_id;
        private String activity_title;
        private String activity_desc;
        private List<PictureBean> new_images;

        public String getActivity_id() {
            return activity_id;
        }

        public String getActivity_comment_id() {
            return activity_comment_id;
        }

        public String getActivity_title() {
            return activity_title;
        }

        public String getActivity_desc() {
            return activity_desc;
        }

        public List<PictureBean> getNew_images() {
            return new_images;
        }
    }

    /** The blog post the notification is about. */
    public static class BlogData implements java.io.Serializable {
        private String topic_id;
        private String topic;
        private String picture;
        private String blog_mentioned_username;

        public String getTopic_id() {
            return topic_id;
        }

        public String getTopic() {
            return topic;
        }

        public String getPicture() {
            return picture;
        }

        public String getBlog_mentioned_username() {
            return blog_mentioned_username;
        }
    }
}
