package app.velvoria.hookup.lib.event;

/**
 * A purchase was accepted by the server (posted by the payment screens).
 */
public class PaySuccessEvent {
    public boolean isCoins;

    public PaySuccessEvent(boolean isCoins) {
        this.isCoins = isCoins;
    }
}
