// Part of the backend stand-in (see BackendServer): chat — the chat partner's card, chat images,
// private photo sharing and profile privacy.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Chat images are kept in memory and served at 5.0/chat_image/{name} (no session: the link goes
 * into the chat message). A member who deleted or disabled the account answers 125 on its card.
 */
public class ChatEndpoints {

    static void register(BackendServer server) {
        Store store = server.store;
        server.onSession("5.0/chat_user_info", r -> chatUserInfo(store, r));
        server.onSession("5.0/upload_chat_image", r -> uploadImage(server, r));
        server.onSession("5.0/share_private_photos", r -> {
            Store.Account target = store.accounts.get(r.param("usr_id"));
            if (target == null || target == r.user) {
                return BackendServer.error("101", "no such member");
            }
            if ("share".equals(r.param("action"))) {
                r.user.sharedPrivateWith.add(target.id);
            } else if ("unshare".equals(r.param("action"))) {
                r.user.sharedPrivateWith.remove(target.id);
            } else {
                return BackendServer.error("101", "invalid value for action");
            }
            return BackendServer.ok();
        });
        server.onSession("5.0/change_profile_privacy", r -> {
            String type = r.param("type");
            String value = r.param("value");
            if (type == null || type.isEmpty() || !("0".equals(value) || "1".equals(value))) {
                return BackendServer.error("101", "invalid privacy setting");
            }
            r.user.privacy.put(type, value);
            return BackendServer.ok();
        });
    }

    /**
     * The partner by usr_id (or username) with the caller's relation to it. can_reply is 0 when the
     * partner has blocked the caller.
     */
    private static Object chatUserInfo(Store store, BackendServer.Request r) {
        Store.Account target = r.param("usr_id") != null ? store.accounts.get(r.param("usr_id"))
                : r.param("username") != null ? store.byName(r.param("username")) : null;
        if (target == null || target == r.user) {
            return BackendServer.error("101", "no such member");
        }
        if (target.deleted || target.disabled) {
            return BackendServer.error("125", "This profile has been deleted.");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("usr_id", target.id);
        reply.put("username", target.username);
        reply.put("real_username", target.id);
        reply.put("avatar", target.pictures.isEmpty() ? "" : target.pictures.get(0));
        reply.put("gender", target.gender);
        reply.put("is_faved", r.user.following.contains(target.id) ? 1 : 0);
        reply.put("block_by_me", r.user.blocked.contains(target.id) ? "1" : "0");
        reply.put("is_share_private_photos", r.user.sharedPrivateWith.contains(target.id) ? 1 : 0);
        reply.put("can_reply", target.blocked.contains(r.user.id) ? 0 : 1);
        reply.put("is_gold", target.golden ? 1 : 0);
        reply.put("status", "0");
        return reply;
    }

    /** Keeps the picture and answers its link and size; a part that is no picture answers 101. */
    private static Object uploadImage(BackendServer server, BackendServer.Request r) {
        byte[] bytes = r.files.isEmpty() ? null : r.files.values().iterator().next();
        BufferedImage image = null;
        try {
            image = bytes == null || bytes.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return BackendServer.error("101", "no picture");
        }
        String path = "5.0/chat_image/" + UUID.randomUUID() + ".jpg";
        final byte[] kept = bytes;
        server.on(path, q -> kept);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("picture", server.url() + path);
        reply.put("ix", image.getWidth());
        reply.put("iy", image.getHeight());
        reply.put("lifetime", "604800");
        return reply;
    }
}
