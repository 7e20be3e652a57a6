// Part of the backend stand-in (see BackendServer): notification settings, the legal pages, the
// subscription status check and disabling or deleting an account.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings endpoints.
 */
class SettingsEndpoints {

    private static final String[][] DOCUMENTS = {
            {"service_agreement", "Terms of Service",
                    "By using the service you agree to treat other members with respect, to give true details"
                            + " about yourself and to send no unwanted or commercial messages."},
            {"privacy_policy", "Privacy Policy",
                    "We keep your profile, photos and messages to run the service. We do not sell them. You can"
                            + " disable or delete your account in the settings at any time."},
    };

    static void register(BackendServer server) {
        for (final String[] doc : DOCUMENTS) {
            // The app loads BASE_URL + [session/] + name: with a session the page greets the member
            server.on(doc[0], r -> page(doc, null));
            server.onSession(doc[0], r -> page(doc, r.user));
        }
        server.onSession("5.0/notification_setting", SettingsEndpoints::notificationSetting);
        server.onSession("5.0/check_google_recurring_status", r -> recurringStatus());
        server.onSession("5.0/disable_account", SettingsEndpoints::disableAccount);
    }

    private static byte[] page(String[] doc, Store.Account user) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(doc[1]).append("</title></head><body><h1>").append(doc[1]).append("</h1>");
        if (user != null) {
            html.append("<p>Signed in as ").append(escape(user.username)).append(".</p>");
        }
        html.append("<p>").append(doc[2]).append("</p>")
                .append("<p>Questions: <a href=\"mailto:support@example.com?subject=").append(doc[0])
                .append("\">support@example.com</a></p>");
        if (user != null) {
            html.append("<button onclick=\"JSInterface.isUserAgree('").append(doc[0])
                    .append("', true)\">I agree</button>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Sets the switches sent ("0" or "1"); with none sent it only reads them. */
    private static Object notificationSetting(BackendServer.Request r) {
        Store.Account user = r.user;
        String[] names = {"message_notice_on", "connection_notice_on", "private_album_req_notice_on",
                "no_mail_to_real_email"};
        for (String name : names) {
            String value = r.param(name);
            if (value != null && !value.equals("0") && !value.equals("1")) {
                return BackendServer.error("101", "invalid value for " + name);
            }
        }
        if (r.param(names[0]) != null) {
            user.messageNoticeOn = r.param(names[0]);
        }
        if (r.param(names[1]) != null) {
            user.connectionNoticeOn = r.param(names[1]);
        }
        if (r.param(names[2]) != null) {
            user.privateAlbumReqNoticeOn = r.param(names[2]);
        }
        if (r.param(names[3]) != null) {
            user.noMailToRealEmail = r.param(names[3]);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(names[0], user.messageNoticeOn);
        reply.put(names[1], user.connectionNoticeOn);
        reply.put(names[2], user.privateAlbumReqNoticeOn);
        reply.put(names[3], user.noMailToRealEmail);
        return reply;
    }

    /** Every purchase check answers unpaid: no subscription, so nothing renews. */
    private static Object recurringStatus() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("autorenewing", 0);
        reply.put("months", 0);
        return reply;
    }

    /**
     * Disables the account, or deletes it when is_delete is 1, after checking its password. The
     * session ends either way; the reason, its code (a whole number) and the comment are kept.
     */
    private static Object disableAccount(BackendServer.Request r) {
        Store.Account user = r.user;
        if (r.param("usr_id") != null && !r.param("usr_id").equals(user.id)) {
            return BackendServer.error("101", "wrong account");
        }
        if (r.param("password") == null || !r.param("password").equals(user.password)) {
            return BackendServer.error("105", "Incorrect password");
        }
        String code = r.param("leaving_code");
        if (code != null && !code.isEmpty()) {
            try {
                Integer.parseInt(code);
            } catch (NumberFormatException e) {
                return BackendServer.error("101", "invalid leaving code " + code);
            }
        }
        boolean delete = "1".equals(r.param("is_delete"));
        user.leavingReason = r.param("leaving_reason");
        user.leavingCode = code;
        user.leavingComment = r.param("comment");
        if (delete) {
            user.deleted = true;
        } else {
            user.disabled = true;
        }
        user.session = null;
        return BackendServer.ok();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
