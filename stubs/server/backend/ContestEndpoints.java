// Part of the backend stand-in (see BackendServer): the photo contest.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contest entries: a photo posted by a member (multipart "photo"), served at 5.0/contest_photo?id=...,
 * with one like per member. Lists come in pages of PAGE_SIZE, ranked by likes (sort_type 1) or newest
 * first (otherwise); is_mine 1 lists the caller's own entries. Entries of members the caller has
 * blocked, and of deleted or disabled accounts, are left out.
 */
public class ContestEndpoints {

    static final int PAGE_SIZE = 10;
    private static final Map<BackendServer, ContestEndpoints> BY_SERVER = new java.util.WeakHashMap<>();

    /** One entry. */
    public static class Entry {
        public String id;
        public Store.Account owner;
        public byte[] photo;
        public String url;
        /** Order of posting: higher is newer. */
        public long seq;
        public String postDate;
        /** Ids of the members who liked it. */
        public final Set<String> likers = new LinkedHashSet<>();
    }

    /** Entries by id, in posting order. */
    public final Map<String, Entry> entries = new LinkedHashMap<>();
    private long nextSeq = 1;
    private final BackendServer server;

    private ContestEndpoints(BackendServer server) {
        this.server = server;
    }

    static ContestEndpoints register(BackendServer server) {
        ContestEndpoints contest = new ContestEndpoints(server);
        server.onSession("5.0/contest_list", contest::list);
        server.onSession("5.0/contest_like", contest::like);
        server.onSession("5.0/contest_delete", contest::delete);
        server.onSession("5.0/contest_post", contest::post);
        server.on("5.0/contest_photo", r -> {
            Entry entry = contest.entries.get(r.param("id"));
            return entry == null ? BackendServer.error("404", "no such photo") : entry.photo;
        });
        BY_SERVER.put(server, contest);
        return contest;
    }

    /** The contest state of a running stand-in. */
    public static ContestEndpoints of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    private Object list(BackendServer.Request r) {
        int page = parse(r.param("page_num"));
        boolean mine = "1".equals(r.param("is_mine"));
        List<Entry> found = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (mine ? entry.owner == r.user
                    : !r.user.blocked.contains(entry.owner.id) && !entry.owner.deleted && !entry.owner.disabled) {
                found.add(entry);
            }
        }
        Comparator<Entry> newest = Comparator.comparingLong((Entry e) -> e.seq).reversed();
        found.sort(!mine && "1".equals(r.param("sort_type"))
                ? Comparator.comparingInt((Entry e) -> e.likers.size()).reversed().thenComparing(newest)
                : newest);
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i >= 0 && i < found.size() && i < (page + 1) * PAGE_SIZE; i++) {
            items.add(bean(found.get(i), r.user));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("list", items);
        return reply;
    }

    private Object like(BackendServer.Request r) {
        Entry entry = entries.get(r.param("item_id"));
        if (entry == null) {
            return BackendServer.error("101", "This photo is no longer in the contest.");
        }
        if (!entry.likers.add(r.user.id)) {
            return BackendServer.error("102", "You have already liked this photo.");
        }
        return BackendServer.ok();
    }

    private Object delete(BackendServer.Request r) {
        Entry entry = entries.get(r.param("item_id"));
        if (entry == null) {
            return BackendServer.error("101", "This photo is no longer in the contest.");
        }
        if (entry.owner != r.user) {
            return BackendServer.error("103", "Only your own entries can be deleted.");
        }
        entries.remove(entry.id);
        return BackendServer.ok();
    }

    private Object post(BackendServer.Request r) {
        byte[] photo = r.files.get("photo");
        if (photo == null || photo.length == 0) {
            return BackendServer.error("108", "No photo was sent.");
        }
        add(r.user, photo);
        return BackendServer.ok();
    }

    /** A new entry of owner's with the photo; callers hold the store's lock. */
    public Entry add(Store.Account owner, byte[] photo) {
        Entry entry = new Entry();
        entry.seq = nextSeq++;
        entry.id = "c" + entry.seq;
        entry.owner = owner;
        entry.photo = photo;
        entry.url = server.url() + "5.0/contest_photo?id=" + entry.id;
        entry.postDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        entries.put(entry.id, entry);
        return entry;
    }

    /** The ContestBean the app maps, as the viewer sees it. */
    private static Map<String, Object> bean(Entry entry, Store.Account viewer) {
        Store.Account owner = entry.owner;
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("usr_id", owner.id);
        user.put("username", owner.username);
        user.put("age", owner.age);
        user.put("gender", owner.gender);
        user.put("picture", owner.pictures.isEmpty() ? null : owner.pictures.get(0));
        user.put("country", owner.country);
        user.put("state", owner.state);
        user.put("city", owner.city);
        user.put("golden", owner.golden);
        Map<String, Object> picture = new LinkedHashMap<>();
        picture.put("item_id", entry.id);
        picture.put("picture", entry.url);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("user_item", user);
        bean.put("extra_picture", picture);
        bean.put("number_of_like", entry.likers.size());
        bean.put("is_picture_liked", entry.likers.contains(viewer.id) ? "1" : "0");
        bean.put("post_date", entry.postDate);
        return bean;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
