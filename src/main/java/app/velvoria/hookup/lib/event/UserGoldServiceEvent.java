package app.velvoria.hookup.lib.event;

/**
 * The user's gold membership as the server last told it.
 */
public class UserGoldServiceEvent {
    public boolean isGold;

    public UserGoldServiceEvent(boolean isGold) {
        this.isGold = isGold;
    }
}
