/*
 * Sends Google Play purchases to the server for checking and fetches the user's purchase records,
 * both through one Retrofit service that is created the first time it is needed. googlePlaystore
 * turns a Billing Purchase into form fields, and the session is put into the URL path. Both
 * methods return a Call that has not been run, so the caller decides whether it runs on this
 * thread or is queued.
 */
package com.norrovel.dating.payment.http;

import com.android.billingclient.api.Purchase;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * payment 模块的接口客户端
 */
public class HttpApiClient {

    /**
     * volatile, so that once another thread sees a non-null value in the double-checked lock it
     * also sees the fully built service.
     */
    private static volatile HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a service; the lock is RestClient.class, so it is shared with any other
            // code that locks that class.
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    // Built once from RestClient.builder and never rebuilt, so whatever client the
                    // builder holds at this first call stays in use.
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * 购买交给服务器校验：原始数据和签名、商品、订单和令牌，来源和优惠码（为空不传）
     */
    public static Call<GooglePlayResult> googlePlaystore(Purchase purchase, String promoCode, String upgradeSource,
                                                         boolean isSub) {
        Map<String, Object> params = new HashMap<>();
        params.put("purchase_data", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        params.put("purchase_token", purchase.getPurchaseToken());
        // Only the first product is sent, and an empty product list sends "".
        params.put("product_id", purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0));
        // order_id is left out when the purchase has none, rather than sent as null.
        if (purchase.getOrderId() != null) {
            params.put("order_id", purchase.getOrderId());
        }
        // The flag goes over the wire as the text "1" or "0".
        params.put("is_sub", isSub ? "1" : "0");
        if (upgradeSource != null && !upgradeSource.isEmpty()) {
            params.put("upgrade_source", upgradeSource);
        }
        if (promoCode != null && !promoCode.isEmpty()) {
            params.put("promo_code", promoCode);
        }
        // The session fills the {session} segment of the path, and the map becomes the form body.
        return getClient().googlePlaystoreV3(RestClient.pathWithSession(), params);
    }

    public static Call<PurchaseInfo> getPurchaseHistory() {
        return getClient().getPurchaseHistory(RestClient.pathWithSession());
    }
}
