package app.velvoria.hookup.lib.event;

/**
 * The unread counts (App.getInstance().cache_noticeBean) have changed: badges read them again.
 */
public class NoticeEvent {
    /** The unread chat messages, when a conversation change sets it. */
    public int messagePoint;
}
