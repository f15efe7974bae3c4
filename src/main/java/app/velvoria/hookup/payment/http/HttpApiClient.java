package app.velvoria.hookup.payment.http;

import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.payment.google.Purchase;
import app.velvoria.hookup.payment.model.GooglePlayResult;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Builds the payment calls: a store purchase is reported to the server, which checks it and
 * applies it to the signed-in user.
 */
public class HttpApiClient {

    private static volatile HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null)
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
            }
        }
        return httpApiService;
    }

    /**
     * Reports a store purchase: its signed data and signature, what the store says of it, the
     * coupon and where the payment screen was opened from (left out when unknown).
     */
    public static Call<GooglePlayResult> googlePlaystore(Purchase purchase, String coupon, String upgradeSource) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("signed_data", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        params.put("sku", purchase.getSku());
        params.put("order_id", purchase.getOrderId());
        params.put("purchase_token", purchase.getToken());
        params.put("item_type", purchase.getItemType());
        params.put("developer_payload", purchase.getDeveloperPayload());
        params.put("package_name", purchase.getPackageName());
        if (coupon != null) {
            params.put("coupon", coupon);
        }
        if (upgradeSource != null) {
            params.put("source", upgradeSource);
        }
        return getClient().googlePlaystore(RestClient.pathWithSession(), params);
    }
}
