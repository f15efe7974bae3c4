package app.velvoria.hookup.lib.event;

/**
 * The network came or went (a request that failed for lack of it posts false).
 */
public class NetworkChangeEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
