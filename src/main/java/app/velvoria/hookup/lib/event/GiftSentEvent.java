package app.velvoria.hookup.lib.event;

/** Posted after a rose was sent: to whom the free rose went, and the coins left. */
public class GiftSentEvent {
    private String one_rose_user_id;
    private int currentCoins;

    public void setOne_rose_user_id(String one_rose_user_id) {
        this.one_rose_user_id = one_rose_user_id;
    }

    public void setCurrentCoins(int currentCoins) {
        this.currentCoins = currentCoins;
    }
}
