package app.velvoria.hookup.lib.event;

/** A moment notification is out of date: type "1" names a comment id, "0" a notification id. */
public class MomentsNotificationDeleteEvent {
    public String id;
    public String type;

    public MomentsNotificationDeleteEvent(String id, String type) {
        this.id = id;
        this.type = type;
    }
}
