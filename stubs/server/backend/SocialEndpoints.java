// Part of the backend stand-in (see BackendServer): sign-in with Facebook or Google, and restoring a
// disabled account.
package backend;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Facebook and Google sign-in. Nothing is checked with Facebook or Google: a Facebook login names its
 * user id, and a Google ID token is read as the JWT it is (its payload's "sub" is the Google account id,
 * "email" its address) without checking the signature.
 */
class SocialEndpoints {

    static void register(BackendServer server) {
        server.on("5.0/login_facebook", r -> loginFacebook(server, r));
        server.on("5.0/login_google", r -> loginGoogle(server, r));
        server.on("5.0/enable_google_account", r -> {
            Map<String, Object> claims = claims(r.param("google_token"));
            return claims == null ? invalidGoogleToken() : enable(server, linked(server.store, "google", (String) claims.get("sub")));
        });
        server.on("5.0/enable_facebook_account", r -> enable(server, linked(server.store, "facebook", r.param("facebook_id"))));
    }

    /** facebook_id, facebook_token, push_token: 109 when no account has the id, 107 when it is disabled. */
    private static Object loginFacebook(BackendServer server, BackendServer.Request r) {
        if (isEmpty(r.param("facebook_id")) || isEmpty(r.param("facebook_token"))) {
            return BackendServer.error("101", "Facebook login failed.");
        }
        Store.Account account = linked(server.store, "facebook", r.param("facebook_id"));
        if (account == null) {
            return BackendServer.error("109", "Please sign up first.");
        }
        return signIn(server, account, r);
    }

    /** google_token, push_token: 140 when no account has the Google id, 107 when it is disabled. */
    private static Object loginGoogle(BackendServer server, BackendServer.Request r) {
        Map<String, Object> claims = claims(r.param("google_token"));
        if (claims == null) {
            return invalidGoogleToken();
        }
        Store.Account account = linked(server.store, "google", (String) claims.get("sub"));
        if (account == null) {
            return BackendServer.error("140", "Please sign up first.");
        }
        return signIn(server, account, r);
    }

    private static Object signIn(BackendServer server, Store.Account account, BackendServer.Request r) {
        if (account.disabled) {
            return BackendServer.error("107", "This account has been disabled.");
        }
        server.store.signIn(account);
        account.pushToken = r.param("push_token");
        return account.toUserBean();
    }

    /** Enables the account again and signs it in. */
    private static Object enable(BackendServer server, Store.Account account) {
        if (account == null) {
            return BackendServer.error("101", "This account does not exist.");
        }
        account.disabled = false;
        server.store.signIn(account);
        return account.toUserBean();
    }

    /** The account (not deleted) linked to the Facebook or Google id, or null. */
    static Store.Account linked(Store store, String kind, String id) {
        if (isEmpty(id)) {
            return null;
        }
        for (Store.Account account : store.accounts.values()) {
            String linkedId = kind.equals("facebook") ? account.facebookId : account.googleId;
            if (!account.deleted && id.equals(linkedId)) {
                return account;
            }
        }
        return null;
    }

    /** The payload of a JWT with a "sub", or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> claims(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            Map<String, Object> claims = new Gson().fromJson(json, Map.class);
            return claims != null && claims.get("sub") instanceof String ? claims : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> invalidGoogleToken() {
        return BackendServer.error("101", "Google login failed.");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
