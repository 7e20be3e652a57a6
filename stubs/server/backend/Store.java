// Part of the backend stand-in (see BackendServer): the in-memory store.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts and their sessions. Each area's endpoints keep their own state beside it.
 */
public class Store {

    /** One member. */
    public static class Account {
        public String id;
        public String username;
        public String email;
        public String password;
        public String session;
        public final List<String> pictures = new ArrayList<>();
        public boolean suspended;
        /** Ids of the members this one follows. */
        public final java.util.Set<String> following = new java.util.LinkedHashSet<>();

        /** The UserBean the app maps. */
        public Map<String, Object> toUserBean() {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("usr_id", id);
            bean.put("username", username);
            bean.put("session_id", session);
            Map<String, Object> profile = new LinkedHashMap<>();
            List<Map<String, Object>> pictureBeans = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                Map<String, Object> picture = new LinkedHashMap<>();
                picture.put("id", id + "-" + i);
                picture.put("url", pictures.get(i));
                pictureBeans.add(picture);
            }
            profile.put("pictures", pictureBeans);
            bean.put("complete_profile_info", profile);
            bean.put("suspended", suspended);
            return bean;
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();

    public Account add(String username, String email, String password) {
        Account account = new Account();
        account.id = String.valueOf(accounts.size() + 1);
        account.username = username;
        account.email = email;
        account.password = password;
        accounts.put(account.id, account);
        return account;
    }

    /** The account whose username or email is the given name, or null. */
    public Account byName(String name) {
        for (Account account : accounts.values()) {
            if (account.username.equalsIgnoreCase(name) || (account.email != null && account.email.equalsIgnoreCase(name))) {
                return account;
            }
        }
        return null;
    }

    public Account bySession(String session) {
        for (Account account : accounts.values()) {
            if (session.equals(account.session)) {
                return account;
            }
        }
        return null;
    }

    /** A new session for the account, replacing the old one. */
    public String signIn(Account account) {
        account.session = UUID.randomUUID().toString().replace("-", "");
        return account.session;
    }
}
