package app.velvoria.hookup.payment.google;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper's inventory (see IabHelper): the purchases the user owns,
 * by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new LinkedHashMap<String, Purchase>();

    Inventory(Map<String, Purchase> owned) {
        mPurchases.putAll(owned);
    }

    /** The owned purchase of the SKU, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
