// Part of the backend stand-in (see BackendServer): the main screen's requests (own profile, unread
// notices) and the suggested members to follow.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen's endpoints.
 */
class MainEndpoints {

    /** How many members the suggestion list holds at most. */
    static final int SUGGESTED_MAX = 10;

    static void register(BackendServer server) {
        final Store store = server.store;

        // the other active members, most followed first, each marked 1 when the user follows them
        server.onSession("5.0/most_blog_owners", r -> {
            List<Store.Account> others = new ArrayList<>();
            for (Store.Account account : store.accounts.values()) {
                if (account != r.user && !account.suspended) {
                    others.add(account);
                }
            }
            others.sort(Comparator.comparingInt((Store.Account a) -> followers(store, a).size()).reversed());
            List<Map<String, Object>> res = new ArrayList<>();
            for (Store.Account account : others.subList(0, Math.min(SUGGESTED_MAX, others.size()))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("usr_id", account.id);
                item.put("username", account.username);
                item.put("picture", account.pictures.isEmpty() ? null : account.pictures.get(0));
                item.put("isFollow", r.user.following.contains(account.id) ? 1 : 0);
                res.add(item);
            }
            Map<String, Object> reply = BackendServer.ok();
            reply.put("res", res);
            return reply;
        });

        server.onSession("5.0/blog_following", r -> {
            Store.Account target = followTarget(store, r);
            if (target == null) {
                return BackendServer.error("101", "no such member");
            }
            r.user.following.add(target.id);
            return BackendServer.ok();
        });

        server.onSession("5.0/cancel_blog_following", r -> {
            Store.Account target = followTarget(store, r);
            if (target == null) {
                return BackendServer.error("101", "no such member");
            }
            r.user.following.remove(target.id);
            return BackendServer.ok();
        });

        // a member's profile (UserProfileBean)
        // a member's profile as the signed-in user sees it (ProfileEndpoints.userProfile)
        server.onSession("5.0/user_profile", r -> ProfileEndpoints.userProfile(store, r));

        // unread notices (NoticeBean): the members interested in the user are its followers; the
        // unread chat messages are those the chat server keeps for the user
        server.onSession("5.0/new_messages", r -> {
            int followers = followers(store, r.user).size();
            Map<String, Object> interested = new LinkedHashMap<>();
            interested.put("new_count", followers);
            interested.put("total", followers);
            Map<String, Object> reply = BackendServer.ok();
            reply.put("interested_count", interested);
            reply.put("message_count", ImEndpoints.unreadCount(r.user));
            return reply;
        });
    }

    /** The member to follow or unfollow: usr_id must be the signed-in user, and not the target itself. */
    private static Store.Account followTarget(Store store, BackendServer.Request r) {
        if (!r.user.id.equals(r.param("usr_id"))) {
            return null;
        }
        Store.Account target = store.accounts.get(r.param("following_usr_id"));
        return target == r.user ? null : target;
    }

    private static List<Store.Account> followers(Store store, Store.Account account) {
        List<Store.Account> result = new ArrayList<>();
        for (Store.Account other : store.accounts.values()) {
            if (other.following.contains(account.id)) {
                result.add(other);
            }
        }
        return result;
    }
}
