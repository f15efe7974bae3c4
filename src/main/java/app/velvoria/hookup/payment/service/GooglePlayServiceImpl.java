/*
 * Finds a Play store purchase that the server has not been told about yet, and reports it. Both
 * isUnhandPayment and startSetup build a new IabHelper through setUp and ask findUnhandled for the
 * first such purchase. startSetup then sends it to the server. On success it posts
 * PaySuccessEvent, consumes an in-app item and calls refreshGold, which reloads the profile to
 * store the user's new gold state. No helper is kept between calls, so each call queries the store
 * afresh.
 */
package app.velvoria.hookup.payment.service;

import android.text.TextUtils;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.event.PaySuccessEvent;
import app.velvoria.hookup.lib.event.UserGoldServiceEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.payment.PaymentService;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.payment.R;
import app.velvoria.hookup.payment.google.IabException;
import app.velvoria.hookup.payment.google.IabHelper;
import app.velvoria.hookup.payment.google.IabResult;
import app.velvoria.hookup.payment.google.Inventory;
import app.velvoria.hookup.payment.google.Purchase;
import app.velvoria.hookup.payment.http.HttpApiClient;
import app.velvoria.hookup.payment.model.GooglePlayResult;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * The pending-payment gate (ClazzConfig "GooglePlayServiceImpl", reached through
 * Utils.getPaymentService()): a store purchase is unhandled while the store still holds one that
 * BasePayActivity would report (an item not consumed yet, or a membership of a user who is not
 * golden); startSetup reports it to the server, as the payment screen does when it opens.
 */
public class GooglePlayServiceImpl implements PaymentService {

    @Override
    public boolean isUnhandPayment() {
        // True means findUnhandled returned a purchase of any type; a failed store query counts as
        // nothing pending.
        return findUnhandled(setUp()) != null;
    }

    @Override
    public void startSetup() {
        // The helper is kept in a local so that the consume step inside the server callback uses
        // the same connection that found the purchase.
        final IabHelper helper = setUp();
        final Purchase purchase = findUnhandled(helper);
        if (purchase == null) {
            return;
        }
        // A server error is ignored, so nothing is consumed and the same purchase is found and
        // sent again on the next call.
        HttpApiClient.googlePlaystore(purchase, "", null).enqueue(new CustomCallBack<GooglePlayResult>() {
            @Override
            public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult response) {
                EventUtils.post(new PaySuccessEvent(false));
                // Only in-app items are consumed. Any other purchase stays owned in the store, and
                // findUnhandled skips it later only when its sku has no "coin" and the signed-in
                // user is golden.
                if (IabHelper.ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                        }
                    });
                }
                // The consume result is not awaited; the profile refresh starts straight after the
                // consume request.
                refreshGold();
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    /**
     * Fetches the signed-in user's profile again, stores its gold state and posts
     * UserGoldServiceEvent (after a purchase the server accepted).
     */
    public static void refreshGold() {
        // With no signed-in user there is no id to ask for, so nothing is fetched and no event is
        // posted.
        UserBean me = App.getSignedInUser();
        if (me == null) {
            return;
        }
        RestClient.getUserProfile(me.getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean profile) {
                // The user is read again because the signed-in user may have changed or signed out
                // while the request ran.
                UserBean me = App.getSignedInUser();
                // A missing status or an empty isGuest leaves the stored user untouched and posts
                // nothing. A non-numeric isGuest would make Integer.parseInt throw.
                if (me == null || profile.getStatus() == null || TextUtils.isEmpty(profile.getStatus().getIsGuest())) {
                    return;
                }
                me.setIsGuest(Integer.parseInt(profile.getStatus().getIsGuest()));
                App.saveUser();
                // isGolden is read after setIsGuest, so the event carries the new state.
                EventUtils.post(new UserGoldServiceEvent(me.isGolden()));
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    private IabHelper setUp() {
        IabHelper helper = new IabHelper(App.getInstance(), App.getInstance().getString(R.string.google_play_key));
        // No setup listener is passed, so the setup result is not checked here before
        // queryInventory runs.
        helper.startSetup(null);
        return helper;
    }

    /** The first owned product, in google_play_skus order, that is still to be reported. */
    private Purchase findUnhandled(IabHelper helper) {
        UserBean me = App.getSignedInUser();
        // The resource is a comma-separated list: for example "a,b" gives [a, b], and that order
        // decides which purchase is returned first.
        List<String> skus = Arrays.asList(App.getInstance().getString(R.string.google_play_skus).split(","));
        try {
            Inventory inventory = helper.queryInventory(false, skus);
            for (String sku : skus) {
                Purchase purchase = inventory.getPurchase(sku);
                // In-app items are always returned. Other purchases are returned when the sku
                // contains "coin", when no one is signed in, or when the user is not golden. For
                // example, a golden user's owned "gold_month" is skipped.
                if (purchase != null && (IabHelper.ITEM_TYPE_INAPP.equals(purchase.getItemType())
                        || sku.toLowerCase().contains("coin") || me == null || !me.isGolden())) {
                    return purchase;
                }
            }
        } catch (IabException e) {
            // A failed inventory query reads as no unhandled purchase.
            return null;
        }
        return null;
    }
}
