package app.velvoria.hookup.lib.event;

/** Posted when a like turned out mutual: a match with the member. */
public class LetsMeetMatchEvent {
    public String userId;

    public LetsMeetMatchEvent(String userId) {
        this.userId = userId;
    }
}
