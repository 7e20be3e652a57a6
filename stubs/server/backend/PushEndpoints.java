// Part of the backend stand-in (see BackendServer): push tokens per account, and files the app
// downloads.
package backend;

/**
 * The push endpoints.
 */
public class PushEndpoints {

    static void register(BackendServer server) {
        server.onSession("5.0/update_push_token", PushEndpoints::updatePushToken);
    }

    /** push_token: the device token that pushes for this account go to; 101 when empty. */
    private static Object updatePushToken(BackendServer.Request r) {
        String token = r.param("push_token");
        if (token == null || token.isEmpty()) {
            return BackendServer.error("101", "push_token is empty");
        }
        r.user.pushToken = token;
        return BackendServer.ok();
    }

    /** Serves content at "files/name" (the app's download path); publishing again replaces it. */
    public static String publish(BackendServer server, String name, byte[] content) {
        final byte[] copy = content.clone();
        server.on("files/" + name, r -> copy);
        return server.url() + "files/" + name;
    }
}
