// Part of the backend stand-in (see BackendServer): follow, unfollow, block and report between members.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Follows live in Account.following, blocks in Account.blocked, reports in Account.reports of the
 * member who sends them. usr_id names the other member: 101 when no such member, 125 when that
 * member deleted or disabled the account, 121 when that member has blocked the caller (follow only).
 */
public class RelationEndpoints {

    static void register(BackendServer server) {
        server.onSession("5.0/add_favorite", r -> addFavorite(server.store, r));
        server.onSession("5.0/remove_favorite", r -> {
            Object target = target(server.store, r);
            if (target instanceof Map) {
                return target;
            }
            r.user.following.remove(((Store.Account) target).id);
            return BackendServer.ok();
        });
        server.onSession("5.0/block", r -> block(server.store, r));
        server.onSession("5.0/report", r -> report(server.store, r));
    }

    /** The member usr_id names, or the error reply. */
    private static Object target(Store store, BackendServer.Request r) {
        Store.Account target = store.accounts.get(r.param("usr_id"));
        if (target == null || target == r.user) {
            return BackendServer.error("101", "no such member");
        }
        if (target.deleted || target.disabled) {
            return BackendServer.error("125", "This profile has been deleted.");
        }
        return target;
    }

    /** Follows; is_favorite_each_other is 1 when the other member already follows the caller. */
    private static Object addFavorite(Store store, BackendServer.Request r) {
        Object found = target(store, r);
        if (found instanceof Map) {
            return found;
        }
        Store.Account target = (Store.Account) found;
        if (target.blocked.contains(r.user.id)) {
            return BackendServer.error("121", "This member is not available.");
        }
        r.user.following.add(target.id);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("is_favorite_each_other", target.following.contains(r.user.id) ? 1 : 0);
        return reply;
    }

    /** action: "block" adds the member to the caller's blocked set, "un_block" removes it. */
    private static Object block(Store store, BackendServer.Request r) {
        String action = r.param("action");
        if (!"block".equals(action) && !"un_block".equals(action)) {
            return BackendServer.error("101", "invalid value for action");
        }
        Store.Account target = store.accounts.get(r.param("usr_id"));
        if (target == null || target == r.user) {
            return BackendServer.error("101", "no such member");
        }
        if ("block".equals(action)) {
            r.user.blocked.add(target.id);
        } else {
            r.user.blocked.remove(target.id);
        }
        return BackendServer.ok();
    }

    /** usr_id, report_type, reason, content: a reason is required. */
    private static Object report(Store store, BackendServer.Request r) {
        Store.Account target = store.accounts.get(r.param("usr_id"));
        if (target == null || target == r.user) {
            return BackendServer.error("101", "no such member");
        }
        String reason = r.param("reason");
        if (reason == null || reason.trim().isEmpty()) {
            return BackendServer.error("101", "invalid value for reason");
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("usr_id", target.id);
        report.put("report_type", r.param("report_type"));
        report.put("reason", reason);
        report.put("content", r.param("content") == null ? "" : r.param("content"));
        r.user.reports.add(report);
        return BackendServer.ok();
    }
}
