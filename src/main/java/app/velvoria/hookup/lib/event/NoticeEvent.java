package app.velvoria.hookup.lib.event;

/**
 * The unread counts (App.getInstance().cache_noticeBean) have changed: badges read them again.
 */
public class NoticeEvent {
}
