/*
 * Unlike the Play billing helper, which binds to the store's billing service, this keeps owned
 * purchases and the approval flag in static state that every instance shares, so both outlive any
 * one helper.
 */
package app.velvoria.hookup.payment.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the in-app billing helper (Google Play billing, a store service that can't be had
 * here). It keeps the device's owned purchases in memory and answers unpaid: setup succeeds, the
 * inventory holds nothing, and a purchase flow ends as cancelled by the user. Only a test's own
 * call to approveNextPurchase() makes the next flow end paid: the purchase is then owned, its data
 * signed with this process's store key (isGenuine checks it), until it is consumed.
 * No store page opens, so handleActivityResult claims no result.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final Map<String, Purchase> OWNED = new LinkedHashMap<String, Purchase>();
    private static final byte[] STORE_KEY = new byte[32];
    private static boolean sApproveNext;

    static {
        new SecureRandom().nextBytes(STORE_KEY);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone;
    private boolean mDebugLog;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Both arguments are ignored, where the library helper keeps the context for binding and the
     * public key for checking signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test hook: the next purchase flow ends paid instead of cancelled. */
    public static synchronized void approveNextPurchase() {
        sApproveNext = true;
    }

    /** Test hook: a fresh device, nothing owned and nothing approved. */
    public static synchronized void reset() {
        OWNED.clear();
        sApproveNext = false;
    }

    /** Whether the purchase data was signed by this store (what a server checks). */
    public static boolean isGenuine(String signedData, String signature) {
        return signedData != null && signature != null && sign(signedData).equals(signature);
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * The listener is called at once on the caller's thread, where the library helper reports only
     * after its service connects.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        log("Setup finished.");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    /**
     * Both arguments are ignored and no SKU details are fetched, unlike the library, which asks
     * the store for them.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        checkSetupDone("queryInventory");
        synchronized (IabHelper.class) {
            return new Inventory(OWNED);
        }
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                            queryInventory(querySkuDetails, null));
                } catch (IabException e) {
                    listener.onQueryInventoryFinished(e.getResult(), null);
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    final OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        IabResult result;
        Purchase purchase = null;
        // No store page is started, so the outcome is settled here, where the library settles it
        // later in handleActivityResult.
        synchronized (IabHelper.class) {
            if (OWNED.containsKey(sku)) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned");
            } else if (!sApproveNext) {
                result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
            } else {
                sApproveNext = false;
                purchase = order(act.getPackageName(), sku, itemType, extraData);
                OWNED.put(sku, purchase);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            }
        }
        log("Purchase flow of " + sku + ": " + result);
        final IabResult finalResult = result;
        final Purchase finalPurchase = purchase;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(finalResult, finalPurchase);
            }
        });
    }

    /** No store page is ever opened, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        final IabResult result;
        synchronized (IabHelper.class) {
            // A subscription gets response 8 here, where the library helper reports its own
            // invalid-consumption error.
            if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
            } else if (OWNED.remove(purchase.getSku()) == null) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned");
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private static Purchase order(String packageName, String sku, String itemType, String payload) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", payload);
            json.put("purchaseToken", UUID.randomUUID().toString());
            String data = json.toString();
            return new Purchase(itemType, data, sign(data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(STORE_KEY, "HmacSHA256"));
            return java.util.Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(String msg) {
        if (mDebugLog) {
            Log.d("IabHelper", msg);
        }
    }
}
