// Part of the backend stand-in (see BackendServer): the member lists of the browse area (filtered
// browse, username and gold search, online members), encounters and monthly stars, computed from
// the store's accounts.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists are paged by page_num (from 0) and offset (the page size). A member sees neither
 * himself nor deleted, disabled or suspended accounts, nor members he blocked or who blocked him.
 * Encounters: action=search meets up to five members not met before; get_new_cnt counts who met
 * the caller since the caller last opened encounter_me_list; del_by_user / del_by_match remove one
 * member from the caller's own list / from the encountered-me list.
 */
public class BrowseEndpoints {

    static final int ENCOUNTER_BATCH = 5;

    static void register(BackendServer server) {
        Store store = server.store;
        server.onSession("5.0/match_filter", r -> page(r, matchFilter(store, r)));
        server.onSession("5.0/search_username", r -> {
            String name = r.param("username") == null ? "" : r.param("username").toLowerCase();
            List<Store.Account> found = new ArrayList<>();
            for (Store.Account account : visible(store, r.user)) {
                if (account.username.toLowerCase().contains(name)) {
                    found.add(account);
                }
            }
            return page(r, found);
        });
        server.onSession("5.0/search_gold", r -> {
            List<Store.Account> found = new ArrayList<>();
            for (Store.Account account : visible(store, r.user)) {
                if (account.golden && matches(account, r)) {
                    found.add(account);
                }
            }
            return page(r, found);
        });
        server.onSession("5.0/online_user_list", r -> {
            List<Store.Account> found = new ArrayList<>();
            for (Store.Account account : visible(store, r.user)) {
                if (account.session != null) {
                    found.add(account);
                }
            }
            return page(r, found);
        });
        server.onSession("5.0/encounter", r -> encounter(store, r));
        server.onSession("5.0/encounter_list", r -> page(r, accounts(store, r.user, r.user.encountered)));
        server.onSession("5.0/encounter_me_list", r -> {
            r.user.newEncounters = 0;
            return page(r, accounts(store, r.user, r.user.encounteredMe));
        });
        server.onSession("5.0/monthly_top_favorite_user", r -> monthlyStars(store, r));
    }

    /** The members the caller may see, in the store's order. */
    static List<Store.Account> visible(Store store, Store.Account me) {
        List<Store.Account> list = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            if (account != me && !account.deleted && !account.disabled && !account.suspended
                    && !me.blocked.contains(account.id) && !account.blocked.contains(me.id)) {
                list.add(account);
            }
        }
        return list;
    }

    /** The visible members among ids, the latest added first. */
    private static List<Store.Account> accounts(Store store, Store.Account me, java.util.Collection<String> ids) {
        List<Store.Account> visible = visible(store, me);
        List<Store.Account> list = new ArrayList<>();
        for (String id : ids) {
            Store.Account account = store.accounts.get(id);
            if (visible.contains(account)) {
                list.add(0, account);
            }
        }
        return list;
    }

    private static List<Store.Account> matchFilter(Store store, BackendServer.Request r) {
        List<Store.Account> found = new ArrayList<>();
        String keywords = r.param("keywords");
        for (Store.Account account : visible(store, r.user)) {
            if (!matches(account, r)) {
                continue;
            }
            if (present(r.param("r_city")) && !r.param("r_city").equalsIgnoreCase(account.city)) {
                continue;
            }
            if ("1".equals(r.param("search_photo")) && account.pictures.isEmpty()) {
                continue;
            }
            if (present(r.param("kink_type")) && (number(account.kinkType) & number(r.param("kink_type"))) == 0) {
                continue;
            }
            if (present(keywords) && !contains(account.username, keywords) && !contains(account.headline, keywords)
                    && !contains(account.about, keywords)) {
                continue;
            }
            found.add(account);
        }
        if ("2".equals(r.param("sort_by"))) {
            // newest first: accounts are numbered in the order they were made
            Collections.sort(found, new Comparator<Store.Account>() {
                @Override
                public int compare(Store.Account a, Store.Account b) {
                    return Long.compare(number(b.id), number(a.id));
                }
            });
        }
        return found;
    }

    /** Gender (match_gender: a sum of gender keys), ages, country and state. */
    private static boolean matches(Store.Account account, BackendServer.Request r) {
        String gender = r.param("match_gender");
        if (present(gender) && (number(gender) & number(account.gender)) == 0) {
            return false;
        }
        long age = number(account.age);
        if (present(r.param("match_age_min")) && age < number(r.param("match_age_min"))) {
            return false;
        }
        if (present(r.param("match_age_max")) && age > number(r.param("match_age_max"))) {
            return false;
        }
        if (present(r.param("r_country")) && !r.param("r_country").equals(account.country)) {
            return false;
        }
        return !present(r.param("match_r_state_id")) || r.param("match_r_state_id").equals(account.state);
    }

    private static Object encounter(Store store, BackendServer.Request r) {
        String action = r.param("action");
        Store.Account me = r.user;
        if ("search".equals(action)) {
            List<Store.Account> candidates = new ArrayList<>();
            for (Store.Account account : visible(store, me)) {
                if (!me.encountered.contains(account.id)
                        && (!present(me.matchGender) || (number(me.matchGender) & number(account.gender)) != 0)) {
                    candidates.add(account);
                }
            }
            Collections.shuffle(candidates);
            List<Object> list = new ArrayList<>();
            for (Store.Account account : candidates.subList(0, Math.min(ENCOUNTER_BATCH, candidates.size()))) {
                me.encountered.add(account.id);
                if (account.encounteredMe.add(me.id)) {
                    account.newEncounters++;
                }
                list.add(item(me, account));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("list", list);
            return reply;
        } else if ("get_new_cnt".equals(action)) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("new_cnt", me.newEncounters);
            return reply;
        } else if ("del_by_user".equals(action) || "del_by_match".equals(action)) {
            java.util.Set<String> list = "del_by_user".equals(action) ? me.encountered : me.encounteredMe;
            if (!list.remove(r.param("match_id"))) {
                return BackendServer.error("101", "no such encounter");
            }
            return BackendServer.ok();
        }
        return BackendServer.error("101", "invalid value for action");
    }

    /** Members ranked by how many members follow them; ties in the store's order. */
    private static Object monthlyStars(Store store, BackendServer.Request r) {
        final Map<Store.Account, Integer> followers = new LinkedHashMap<>();
        for (Store.Account account : visible(store, r.user)) {
            int count = 0;
            for (Store.Account other : store.accounts.values()) {
                if (!other.deleted && !other.disabled && other.following.contains(account.id)) {
                    count++;
                }
            }
            if (count > 0) {
                followers.put(account, count);
            }
        }
        List<Store.Account> ranked = new ArrayList<>(followers.keySet());
        Collections.sort(ranked, new Comparator<Store.Account>() {
            @Override
            public int compare(Store.Account a, Store.Account b) {
                return followers.get(b) - followers.get(a);
            }
        });
        int[] range = range(r, ranked.size());
        List<Object> res = new ArrayList<>();
        for (int i = range[0]; i < range[1]; i++) {
            Map<String, Object> star = new LinkedHashMap<>();
            star.put("rank", i + 1);
            star.put("favorite_num", followers.get(ranked.get(i)));
            star.put("user_item", item(r.user, ranked.get(i)));
            res.add(star);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("res", res);
        return reply;
    }

    private static Map<String, Object> page(BackendServer.Request r, List<Store.Account> accounts) {
        int[] range = range(r, accounts.size());
        List<Object> res = new ArrayList<>();
        for (int i = range[0]; i < range[1]; i++) {
            res.add(item(r.user, accounts.get(i)));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("res", res);
        return reply;
    }

    /** From and to (exclusive) of the page that page_num and offset ask for. */
    private static int[] range(BackendServer.Request r, int size) {
        int offset = present(r.param("offset")) ? (int) number(r.param("offset")) : 20;
        int from = (int) Math.min(size, number(r.param("page_num")) * offset);
        return new int[]{from, Math.min(size, from + offset)};
    }

    /** One member as the app's UserProfileItemBean maps it, as seen by me. */
    static Map<String, Object> item(Store.Account me, Store.Account account) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("usr_id", account.id);
        item.put("username", account.username);
        item.put("age", account.age);
        item.put("gender", account.gender);
        item.put("country", account.country);
        item.put("state", account.state);
        item.put("city", account.city);
        item.put("picture", account.pictures.isEmpty() ? null : account.pictures.get(0));
        item.put("numberofpictures", String.valueOf(account.pictures.size()));
        item.put("headline", account.headline);
        item.put("golden", account.golden);
        item.put("online", account.session != null ? "1" : "0");
        item.put("isFavorited", me.following.contains(account.id) ? 1 : 0);
        item.put("mutually_like", me.following.contains(account.id) && account.following.contains(me.id) ? 1 : 0);
        return item;
    }

    private static boolean present(String value) {
        return value != null && !value.isEmpty();
    }

    private static boolean contains(String text, String word) {
        return text != null && text.toLowerCase().contains(word.toLowerCase());
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
