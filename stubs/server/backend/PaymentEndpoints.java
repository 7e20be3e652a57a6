// Part of the backend stand-in (see BackendServer): purchase history, the web payment page and the
// Google Play purchase check. Nothing is verified with Google, so every purchase check answers unpaid.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The payment endpoints. Purchases per member and the purchase checks received are kept here, per
 * server.
 */
public class PaymentEndpoints {

    private static final Map<BackendServer, PaymentEndpoints> BY_SERVER = new WeakHashMap<>();

    /** Each member's purchases (PurchaseItem maps), oldest first, by account id. */
    private final Map<String, List<Map<String, Object>>> purchases = new LinkedHashMap<>();
    /** A purchase check received: usr_id, product_id, purchase_token, account_id (from the purchase), errcode. */
    public final List<Map<String, String>> checks = new ArrayList<>();

    private final BackendServer server;

    private PaymentEndpoints(BackendServer server) {
        this.server = server;
    }

    public static synchronized PaymentEndpoints of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    static void register(BackendServer server) {
        PaymentEndpoints endpoints = new PaymentEndpoints(server);
        synchronized (PaymentEndpoints.class) {
            BY_SERVER.put(server, endpoints);
        }
        server.onSession("5.0/purchase_history", endpoints::history);
        server.onSession("5.0/google_playstore_v3", endpoints::checkGooglePlay);
        // BASE_PAY_URL/appPay/index_?session_id=&usr_id=&username=
        server.on("appPay/index_", endpoints::payPage);
    }

    /** Records a purchase of the member, as a payment made elsewhere would. */
    public void addPurchase(Store.Account account, String transId, String kind, String price, String currency,
                            String paymentDate, String expireDate) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("trans_id", transId);
        item.put("kind", kind);
        item.put("price", price);
        item.put("currency", currency);
        item.put("payment_date", paymentDate);
        item.put("expire_date", expireDate);
        synchronized (server.store) {
            purchases.computeIfAbsent(account.id, id -> new ArrayList<>()).add(item);
        }
    }

    /** PurchaseInfo: the member's purchases, newest first. */
    private Object history(BackendServer.Request r) {
        List<Map<String, Object>> res = new ArrayList<>(purchases.getOrDefault(r.user.id, new ArrayList<>()));
        java.util.Collections.reverse(res);
        Map<String, Object> reply = BackendServer.ok();
        reply.put("res", res);
        return reply;
    }

    /**
     * The purchase check. The purchase data must parse and belong to the signed-in member; even then
     * it cannot be verified with Google here, so the answer is always unpaid and nothing is granted.
     */
    private Object checkGooglePlay(BackendServer.Request r) {
        Map<String, String> check = new LinkedHashMap<>();
        check.put("usr_id", r.user.id);
        check.put("product_id", r.param("product_id"));
        check.put("purchase_token", r.param("purchase_token"));
        Map<?, ?> data = null;
        try {
            data = r.param("purchase_data") == null ? null : new Gson().fromJson(r.param("purchase_data"), Map.class);
        } catch (JsonSyntaxException e) {
            data = null;
        }
        Map<String, Object> reply;
        if (data == null) {
            reply = BackendServer.error("101", "missing purchase data");
        } else {
            Object accountId = data.get("obfuscatedAccountId");
            check.put("account_id", accountId == null ? null : accountId.toString());
            if (accountId != null && !r.user.id.equals(accountId.toString())) {
                reply = BackendServer.error("902", "The purchase belongs to another member.");
            } else {
                reply = BackendServer.error("901", "The purchase could not be verified with Google Play.");
            }
        }
        check.put("errcode", (String) reply.get("errcode"));
        checks.add(check);
        return reply;
    }

    /** The web payment page: no payment can be taken here; its button returns to the app. */
    private Object payPage(BackendServer.Request r) {
        Store.Account user = r.param("session_id") == null ? null : server.store.bySession(r.param("session_id"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Upgrade</title></head><body><h1>Upgrade</h1>");
        if (user == null || !user.id.equals(r.param("usr_id"))) {
            html.append("<p>Your session has expired. Please sign in again.</p>");
        } else {
            html.append("<p>Membership for ").append(escape(user.username)).append(": ")
                    .append(user.golden ? "gold member" : "not a member").append(".</p>")
                    .append("<p>Card payments are not available on this server.</p>");
        }
        html.append("<button onclick=\"WebPayment.payItFromWeb(1)\">Back to the app</button></body></html>");
        return html.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
