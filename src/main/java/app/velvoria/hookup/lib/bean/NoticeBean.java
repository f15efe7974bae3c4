package app.velvoria.hookup.lib.bean;

/**
 * The unread counts of the signed-in user that the menu badges show. The app keeps the last
 * answer in App.getInstance().cache_noticeBean.
 */
public class NoticeBean extends BaseBean {
    /** Unread chat messages. */
    public int message_count;
    /** Moment notifications (likes, comments) not seen yet. */
    private int moment_new_notification_count;

    public int getMessage_count() {
        return message_count;
    }

    public int getMoment_new_notification_count() {
        return moment_new_notification_count;
    }

    /** New Let's meet matches not seen yet, and members who like me. */
    private int new_meet_count;
    private int meet_like_me_count;

    public int getNew_meet_count() {
        return new_meet_count;
    }

    public int getMeet_like_me_count() {
        return meet_like_me_count;
    }
}
