// Part of the backend stand-in (see BackendServer): accounts, sign-in and profiles.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The account endpoints: sign-in, register (with or without an avatar), account check, profile
 * update, photo upload, forgot password and feedback. Sent mails and feedback messages are kept
 * here, per server.
 */
public class AccountEndpoints {

    private static final Map<BackendServer, AccountEndpoints> BY_SERVER = new WeakHashMap<>();

    /** A password reset mail: to, username. */
    public final List<Map<String, String>> resetMails = new ArrayList<>();
    /** A feedback message: usr_id (when signed in), email, content. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Uploaded photos by id. */
    private final Map<String, byte[]> photos = new LinkedHashMap<>();

    private final BackendServer server;

    private AccountEndpoints(BackendServer server) {
        this.server = server;
    }

    public static synchronized AccountEndpoints of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    static void register(BackendServer server) {
        AccountEndpoints endpoints = new AccountEndpoints(server);
        synchronized (AccountEndpoints.class) {
            BY_SERVER.put(server, endpoints);
        }
        server.on("5.0/login", endpoints::login);
        server.on("5.0/register", endpoints::register);
        server.on("5.0/check_account", endpoints::checkAccount);
        server.on("5.0/forgot_password", endpoints::forgotPassword);
        server.on("5.0/feedback", endpoints::feedback);
        server.onSession("5.0/update_profile", endpoints::updateProfile);
        server.onSession("5.0/upload_photo", endpoints::uploadPhoto);
        server.onSession("5.0/upload_photo_from_url", endpoints::uploadPhotoFromUrl);
        server.on("5.0/photo", r -> {
            byte[] photo = endpoints.photos.get(r.param("id"));
            return photo == null ? BackendServer.error("404", "no such photo") : photo;
        });
    }

    /** username (or email) and password: a new session. */
    private Object login(BackendServer.Request r) {
        String name = r.param("username");
        Store.Account account = isEmpty(name) ? null : server.store.byName(name.trim());
        if (account == null || account.deleted) {
            return BackendServer.error("101", "This account does not exist.");
        }
        if (!account.password.equals(r.param("password"))) {
            return BackendServer.error("102", "The password is incorrect.");
        }
        if (account.disabled) {
            return BackendServer.error("107", "This account has been disabled.");
        }
        server.store.signIn(account);
        account.pushToken = r.param("push_token");
        return account.toUserBean();
    }

    /** Multipart: the account's fields, and an optional "avatar" file. */
    private Object register(BackendServer.Request r) {
        String email = r.param("email");
        String username = r.param("username");
        String password = r.param("password");
        if (isEmpty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fieldError("103", "Please enter a valid email.");
        }
        if (isEmpty(username) || username.length() < 6) {
            return fieldError("103", "The username must have at least 6 characters.");
        }
        if (isEmpty(password) || password.length() < 6 || password.length() > 30) {
            return fieldError("103", "The password must have 6 to 30 characters.");
        }
        if (isEmpty(r.param("gender")) || isEmpty(r.param("match_gender"))) {
            return fieldError("103", "Gender and seeking gender are required.");
        }
        String taken = taken(email, username);
        if (taken != null) {
            return fieldError("104", taken);
        }
        if (SocialEndpoints.linked(server.store, "facebook", r.param("facebook_id")) != null
                || SocialEndpoints.linked(server.store, "google", r.param("google_id")) != null) {
            return fieldError("104", "This Facebook or Google account is already registered.");
        }
        Store.Account account = server.store.add(username, email, password);
        account.gender = r.param("gender");
        account.matchGender = r.param("match_gender");
        account.age = r.param("age");
        account.matchAgeMin = r.param("match_age_min");
        account.matchAgeMax = r.param("match_age_max");
        account.country = r.param("country");
        account.state = r.param("state");
        account.city = r.param("city");
        account.zip = r.param("zip");
        account.pushToken = r.param("push_token");
        account.facebookId = r.param("facebook_id");
        account.googleId = r.param("google_id");
        if (r.files.containsKey("avatar")) {
            addPhoto(account, r.files.get("avatar"));
        }
        ImEndpoints.createXmppAccount(account);
        server.store.signIn(account);
        return account.toUserBean();
    }

    /** email and/or username: ok when neither is taken. */
    private Object checkAccount(BackendServer.Request r) {
        String taken = taken(r.param("email"), r.param("username"));
        return taken == null ? BackendServer.ok() : fieldError("104", taken);
    }

    private Object forgotPassword(BackendServer.Request r) {
        String email = r.param("email");
        for (Store.Account account : server.store.accounts.values()) {
            if (account.email != null && account.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                Map<String, String> mail = new LinkedHashMap<>();
                mail.put("to", account.email);
                mail.put("username", account.username);
                resetMails.add(mail);
                return BackendServer.ok();
            }
        }
        return BackendServer.error("105", "No account uses this email.");
    }

    /** session (optional, the signed-in user's), email, content. */
    private Object feedback(BackendServer.Request r) {
        String content = r.param("content");
        if (isEmpty(content) || content.trim().isEmpty()) {
            return BackendServer.error("106", "Please enter your feedback.");
        }
        Store.Account user = isEmpty(r.param("session")) ? null : server.store.bySession(r.param("session"));
        Map<String, String> message = new LinkedHashMap<>();
        message.put("usr_id", user == null ? null : user.id);
        message.put("email", isEmpty(r.param("email")) && user != null ? user.email : r.param("email"));
        message.put("content", content);
        feedback.add(message);
        return BackendServer.ok();
    }

    /** The fields sent: title, about, match_about. */
    private Object updateProfile(BackendServer.Request r) {
        Store.Account account = r.user;
        if (r.params.containsKey("title")) {
            account.headline = r.param("title");
        }
        if (r.params.containsKey("about")) {
            account.about = r.param("about");
        }
        if (r.params.containsKey("match_about")) {
            account.aboutMatch = r.param("match_about");
        }
        if (r.params.containsKey("car_owner") && !ProfileEndpoints.setCarOwner(account, r.param("car_owner"))) {
            return BackendServer.error("101", "invalid value for car_owner");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> profile = (Map<String, Object>) account.toUserBean().get("complete_profile_info");
        return profile;
    }

    /** Multipart "photo": the new picture. */
    private Object uploadPhoto(BackendServer.Request r) {
        byte[] photo = r.files.get("photo");
        if (photo == null || photo.length == 0) {
            return BackendServer.error("108", "No photo was sent.");
        }
        return newPicture(r.user, addPhoto(r.user, photo));
    }

    private Object uploadPhotoFromUrl(BackendServer.Request r) {
        String url = r.param("url");
        if (isEmpty(url)) {
            return BackendServer.error("108", "No photo was sent.");
        }
        r.user.pictures.add(url);
        return newPicture(r.user, url);
    }

    /** The NewAllPhotosBean with the account's last picture. */
    private static Map<String, Object> newPicture(Store.Account account, String url) {
        Map<String, Object> picture = new LinkedHashMap<>();
        picture.put("id", account.id + "-" + (account.pictures.size() - 1));
        picture.put("url", url);
        List<Map<String, Object>> pictures = new ArrayList<>();
        pictures.add(picture);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("picture", pictures);
        return reply;
    }

    /** Stores the photo, served at 5.0/photo?id=..., and adds it to the account. */
    private String addPhoto(Store.Account account, byte[] bytes) {
        String id = account.id + "-" + account.pictures.size();
        photos.put(id, bytes);
        String url = server.url() + "5.0/photo?id=" + id;
        account.pictures.add(url);
        return url;
    }

    private String taken(String email, String username) {
        boolean emailTaken = !isEmpty(email) && server.store.byName(email) != null;
        boolean nameTaken = !isEmpty(username) && server.store.byName(username) != null;
        if (emailTaken && nameTaken) {
            return "This email and username are already registered.";
        }
        if (emailTaken) {
            return "This email is already registered.";
        }
        return nameTaken ? "This username is already taken." : null;
    }

    /** An error with the errs list the sign-up screen reads. */
    private static Map<String, Object> fieldError(String code, String message) {
        Map<String, Object> reply = BackendServer.error(code, message);
        Map<String, Object> err = new LinkedHashMap<>();
        err.put("errcode", code);
        err.put("errmsg", message);
        List<Map<String, Object>> errs = new ArrayList<>();
        errs.add(err);
        reply.put("errs", errs);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
