package app.velvoria.hookup.lib.event;

/**
 * The user's suspension as the server last told it: 1 suspended, 0 not.
 */
public class UserSuspendedEvent {
    public int userSuspended;

    public UserSuspendedEvent(int userSuspended) {
        this.userSuspended = userSuspended;
    }
}
