// Part of the backend stand-in (see BackendServer): the IM (chat) side of each account.
package backend;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * The IM endpoints and the members' XMPP accounts on the chat server (stubs/prosody): each account's
 * XMPP user is its id, its password the IM signature ("sig", the user bean's im_token). The chat
 * server is found by the system properties mason.xmpp_host, mason.xmpp_port, mason.xmpp_domain.
 */
public class ImEndpoints {

    static void register(BackendServer server) {
        server.onSession("5.0/get_sig", r -> {
            Map<String, Object> reply = BackendServer.ok();
            reply.put("sig", sig(r.user));
            return reply;
        });
    }

    private static String host() {
        return System.getProperty("mason.xmpp_host", "127.0.0.1");
    }

    public static String domain() {
        return System.getProperty("mason.xmpp_domain", "dating.local");
    }

    /** The account's XMPP address. */
    public static String jid(Store.Account account) {
        return account.id + "@" + domain();
    }

    /**
     * The account's IM password: derived from its id, so that a chat server that outlives this
     * stand-in keeps accepting it.
     */
    public static String sig(Store.Account account) {
        if (account.imSig == null) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(
                        (System.getProperty("mason.im_secret", "dating-im") + ":" + account.id).getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    hex.append(String.format("%02x", hash[i]));
                }
                account.imSig = hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return account.imSig;
    }

    /**
     * The member's unread chat messages: the chat server keeps them (stubs/prosody/mod_dating_unread.lua)
     * and tells their count on its HTTP port (system property mason.xmpp_http_port).
     */
    public static int unreadCount(Store.Account account) {
        String url = "http://" + host() + ":"
                + Integer.getInteger("mason.xmpp_http_port", 15280) + "/dating_unread/" + account.id;
        try (InputStream in = new URL(url).openStream()) {
            return Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
        } catch (IOException e) {
            throw new IllegalStateException("the chat server's unread count for " + account.id + " failed", e);
        }
    }

    /**
     * Creates the account's XMPP account by in-band registration (an existing one is kept: its
     * password is the same). Call it when an account is created.
     */
    public static void createXmppAccount(Store.Account account) {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(host())
                .setPort(Integer.getInteger("mason.xmpp_port", 15222))
                .setServiceName(domain())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build());
        try {
            connection.connect();
            AccountManager accounts = AccountManager.getInstance(connection);
            accounts.sensitiveOperationOverInsecureConnection(true);
            accounts.createAccount(account.id, sig(account));
        } catch (XMPPException.XMPPErrorException e) {
            if (e.getXMPPError().getCondition() != XMPPError.Condition.conflict) {
                throw new IllegalStateException("XMPP registration of " + account.id + " failed", e);
            }
        } catch (Exception e) {
            throw new IllegalStateException("XMPP registration of " + account.id + " failed", e);
        } finally {
            connection.disconnect();
        }
    }
}
