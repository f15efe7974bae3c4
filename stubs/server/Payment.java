package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.velvoria.hookup.payment.google.IabHelper;

/**
 * Part of the server replacement (see ApiServer): the report of a store purchase. The purchase
 * data must carry the billing stand-in's signature (only a test's own call makes it sell
 * anything), name one of the memberships sold and be bought by the session's member
 * (developer payload "sku#usr_id"); an order counts once. Then the member is golden. Nothing
 * else makes a member golden.
 */
class Payment {
    /** The memberships on sale (the app lists them in google_play_skus). */
    static final List<String> MEMBERSHIPS = Arrays.asList(
            "velvoria_gold_1_month", "velvoria_gold_3_months", "velvoria_gold_6_months");

    static void register(final ApiServer server) {
        final Map<String, String> orders = new ConcurrentHashMap<String, String>();
        server.sessionEndpoint("google_playstore", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                String signedData = request.params.get("signed_data");
                if (!IabHelper.isGenuine(signedData, request.params.get("signature"))) {
                    return ApiServer.error("903", "The purchase could not be verified");
                }
                JsonObject purchase = new Gson().fromJson(signedData, JsonObject.class);
                String sku = purchase.get("productId").getAsString();
                if (!MEMBERSHIPS.contains(sku)) {
                    return ApiServer.error("911", "Unknown product " + sku);
                }
                Account me = request.account;
                String orderId = purchase.get("orderId").getAsString();
                synchronized (orders) {
                    String buyer = orders.get(orderId);
                    if (!(sku + "#" + me.id).equals(purchase.get("developerPayload").getAsString())
                            || (buyer != null && !buyer.equals(me.id))) {
                        return ApiServer.error("907", "This purchase belongs to another member");
                    }
                    orders.put(orderId, me.id);
                    me.golden = true;
                }
                return ApiServer.ok();
            }
        });
    }
}
