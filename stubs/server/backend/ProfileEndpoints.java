// Part of the backend stand-in (see BackendServer): member profiles' photo verification, car brands and the
// private album.
package backend;

/**
 * verify: types is a JSON array of what to verify; "photo" needs the picture in the "photo" part
 * (or "header_pic"). The picture is kept on the account and its photo_verify becomes "2" (waiting
 * for review).
 */
public class ProfileEndpoints {

    /** The stand-in's address, for the pictures' URLs. */
    private static volatile String baseUrl = "";

    static void register(BackendServer server) {
        baseUrl = server.url();
        server.onSession("5.0/verify", ProfileEndpoints::verify);
        server.onSession("5.0/open_private_album", r -> openPrivateAlbum(server.store, r));
        server.onSession("5.0/approve_private_album_request", r -> approvePrivateAlbumRequest(server.store, r));
        server.onSession("5.0/upload_private_photo", r -> {
            byte[] photo = r.files.get("photo");
            if (photo == null || photo.length == 0) {
                return BackendServer.error("108", "No photo was sent.");
            }
            r.user.privatePictures.add(photo);
            java.util.Map<String, Object> reply = BackendServer.ok();
            reply.put("picture", java.util.Collections.singletonList(privatePicture(r.user, r.user.privatePictures.size() - 1)));
            return reply;
        });
        // the picture itself: id is "<usr_id>-p<index>"
        server.on("5.0/private_photo", r -> {
            String id = r.param("id");
            int cut = id == null ? -1 : id.lastIndexOf("-p");
            Store.Account owner = cut < 0 ? null : server.store.accounts.get(id.substring(0, cut));
            int index;
            try {
                index = cut < 0 ? -1 : Integer.parseInt(id.substring(cut + 2));
            } catch (NumberFormatException e) {
                index = -1;
            }
            if (owner == null || index < 0 || index >= owner.privatePictures.size()) {
                return BackendServer.error("404", "no such photo");
            }
            return owner.privatePictures.get(index);
        });
    }

    private static Object verify(BackendServer.Request r) {
        String types = r.param("types");
        if (types == null || !types.contains("\"photo\"")) {
            return BackendServer.error("101", "invalid value for types");
        }
        byte[] photo = r.files.get("photo");
        if (photo == null) {
            photo = r.files.get("header_pic");
        }
        if (photo == null || photo.length == 0) {
            return BackendServer.error("101", "a photo is required");
        }
        r.user.verifyPhotos.add(photo);
        r.user.photoVerify = "2";
        return BackendServer.ok();
    }

    /** Brand keys are powers of two below this; 0 alone means no car. */
    static final int CAR_BRANDS_LIMIT = 1 << 20;

    /** update_profile's car_owner: a sum of distinct brand keys, or 0. False when it is none. */
    static boolean setCarOwner(Store.Account account, String value) {
        int sum;
        try {
            sum = Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (sum < 0 || sum >= CAR_BRANDS_LIMIT) {
            return false;
        }
        account.carOwner = String.valueOf(sum);
        return true;
    }

    /** The PictureBean of one private picture. */
    static java.util.Map<String, Object> privatePicture(Store.Account owner, int index) {
        java.util.Map<String, Object> picture = new java.util.LinkedHashMap<>();
        picture.put("id", owner.id + "-p" + index);
        picture.put("url", baseUrl + "5.0/private_photo?id=" + owner.id + "-p" + index);
        return picture;
    }

    /**
     * user_profile: usr_id's profile as the caller sees it. 101 no such member, 125 deleted or
     * disabled, 121 the member has blocked the caller. status tells the caller's relation to the
     * member; another member's private photos carry a url only once that member shared them.
     */
    static Object userProfile(Store store, BackendServer.Request r) {
        Store.Account account = store.accounts.get(r.param("usr_id"));
        if (account == null) {
            return BackendServer.error("101", "no such member");
        }
        if (account.deleted || account.disabled) {
            return BackendServer.error("125", "This profile has been deleted.");
        }
        if (account != r.user && account.blocked.contains(r.user.id)) {
            return BackendServer.error("121", "This member is not available.");
        }
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> profile = (java.util.Map<String, Object>) account.toUserBean().get("complete_profile_info");
        java.util.Map<String, Object> accountBean = new java.util.LinkedHashMap<>();
        accountBean.put("usr_id", account.id);
        accountBean.put("username", account.username);
        accountBean.put("age", account.age);
        accountBean.put("gender", account.gender);
        accountBean.put("country_name", account.country);
        accountBean.put("state_name", account.state);
        accountBean.put("city", account.city);
        profile.put("account", accountBean);
        boolean following = r.user.following.contains(account.id);
        java.util.Map<String, Object> status = new java.util.LinkedHashMap<>();
        status.put("golden", account.golden);
        status.put("isGuest", account.golden ? "0" : "1");
        status.put("isBlocked", r.user.blocked.contains(account.id) ? "1" : "0");
        status.put("block_by_user", account.blocked.contains(r.user.id) ? "1" : "0");
        status.put("isFavorite", following ? "1" : "0");
        status.put("mutually_like", following && account.following.contains(r.user.id) ? "1" : "0");
        status.put("user_can_access_my_private_ablum", r.user.sharedPrivateWith.contains(account.id) ? "1" : "0");
        boolean approved = account == r.user || account.sharedPrivateWith.contains(r.user.id);
        status.put("requested_private_album_approved", approved ? "1" : "0");
        profile.put("status", status);
        java.util.Map<String, Object> about = new java.util.LinkedHashMap<>();
        about.put("headline", account.headline);
        about.put("about_me", account.about);
        about.put("about_my_match", account.aboutMatch);
        about.put("match_gender", account.matchGender);
        about.put("match_age_min", account.matchAgeMin);
        about.put("match_age_max", account.matchAgeMax);
        about.put("positive_for", account.positiveFor);
        about.put("disability", account.disability);
        profile.put("about", about);
        java.util.Map<String, Object> basics = new java.util.LinkedHashMap<>();
        basics.put("kink_type", account.kinkType);
        basics.put("height", account.height);
        basics.put("ethnicity", account.ethnicity);
        java.util.Map<String, Object> lifestyle = new java.util.LinkedHashMap<>();
        lifestyle.put("drinking", account.drinking);
        lifestyle.put("smoking", account.smoking);
        java.util.Map<String, Object> detail = new java.util.LinkedHashMap<>();
        detail.put("basics", basics);
        detail.put("lifestyle", lifestyle);
        profile.put("detail", detail);
        if (!approved) {
            for (Object picture : (java.util.List<?>) profile.get("private_pictures")) {
                ((java.util.Map<String, Object>) picture).put("url", "");
            }
        }
        return profile;
    }

    /** open_private_album: the caller shares its private photos with usr_id. */
    static Object openPrivateAlbum(Store store, BackendServer.Request r) {
        Store.Account target = store.accounts.get(r.param("usr_id"));
        if (target == null || target == r.user) {
            return BackendServer.error("101", "no such member");
        }
        if (target.deleted || target.disabled) {
            return BackendServer.error("125", "This profile has been deleted.");
        }
        r.user.sharedPrivateWith.add(target.id);
        return BackendServer.ok();
    }

    /** approve_private_album_request: approve "1" lets usr_id see the caller's private photos, "0" takes that back. */
    static Object approvePrivateAlbumRequest(Store store, BackendServer.Request r) {
        Store.Account target = store.accounts.get(r.param("usr_id"));
        if (target == null || target == r.user) {
            return BackendServer.error("101", "no such member");
        }
        String approve = r.param("approve");
        if ("1".equals(approve)) {
            r.user.sharedPrivateWith.add(target.id);
        } else if ("0".equals(approve)) {
            r.user.sharedPrivateWith.remove(target.id);
        } else {
            return BackendServer.error("101", "invalid value for approve");
        }
        java.util.Map<String, Object> reply = BackendServer.ok();
        reply.put("result", approve);
        return reply;
    }
}
