// Part of the backend stand-in (see BackendServer): member profiles' photo verification.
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
}
