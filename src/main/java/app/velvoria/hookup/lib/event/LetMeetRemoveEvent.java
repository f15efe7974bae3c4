package app.velvoria.hookup.lib.event;

/** Posted when a member was blocked: the card game drops the member. */
public class LetMeetRemoveEvent {
    public String userId;

    public LetMeetRemoveEvent(String userId) {
        this.userId = userId;
    }
}
