package app.velvoria.hookup.lib.constant;

/**
 * The roses a member can send: type 7 is the one free rose, a bouquet costs coins.
 */
public class GiftType {
    public static final int ONE_FREE_ROSE = 7;
    public static final int BOUQUET = 8;
    private static final int BOUQUET_COINS = 50;

    /** The coins a rose of the type costs. */
    public static int getRoseCoins(int type) {
        return type == BOUQUET ? BOUQUET_COINS : 0;
    }
}
