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
}
