package app.velvoria.hookup.lib.event;

/** Posted when a member is blocked ("1") or unblocked ("0"). */
public class UserBlockEvent {
    public String userId;
    public String blockState;

    public UserBlockEvent(String userId, String blockState) {
        this.userId = userId;
        this.blockState = blockState;
    }
}
