// Part of the backend stand-in (see BackendServer): member profiles' photo verification and car brands.
package backend;

/**
 * verify: types is a JSON array of what to verify; "photo" needs the picture in the "photo" part
 * (or "header_pic"). The picture is kept on the account and its photo_verify becomes "2" (waiting
 * for review).
 */
public class ProfileEndpoints {

    static void register(BackendServer server) {
        server.onSession("5.0/verify", ProfileEndpoints::verify);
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
}
