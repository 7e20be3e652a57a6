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
        /** Disabled by its owner: logging in again answers 107 until restored. */
        public boolean disabled;
        /** Deleted by its owner: no longer signs in. */
        public boolean deleted;
        public String leavingReason;
        public String leavingCode;
        public String leavingComment;
        /** Notification switches, "1" on and "0" off; noMailToRealEmail "1" means no mail. */
        public String messageNoticeOn = "1";
        public String connectionNoticeOn = "1";
        public String privateAlbumReqNoticeOn = "1";
        public String noMailToRealEmail = "0";
        public String gender;
        public String matchGender;
        public String age;
        public String matchAgeMin;
        public String matchAgeMax;
        public String country;
        public String state;
        public String city;
        public String zip;
        public String pushToken;
        public String headline;
        public String about;
        public String aboutMatch;
        public String imSig;
        /** Linked sign-ins: the Facebook user id and the Google account id ("sub"). */
        public String facebookId;
        public String googleId;
        public boolean suspended;
        /** Ids of the members this one follows. */
        public final java.util.Set<String> following = new java.util.LinkedHashSet<>();
        /** A paying member: nothing on the stand-in sets it (every purchase check answers unpaid). */
        public boolean golden;
        /** Ids of the members this one has blocked. */
        public final java.util.Set<String> blocked = new java.util.LinkedHashSet<>();
        /** Reports this member has sent: usr_id, report_type, reason, content. */
        public final List<Map<String, String>> reports = new ArrayList<>();
        /** The rate-us prompt style the app is told: 0 none, 1 and 2 the dialog's wordings, 3 in-app review. */
        public int rateStyle = 1;
        /** Hobbies: the sum of my_hobbies keys, or null. */
        public String kinkType;
        /** Members this one met through encounter (oldest first), and those who met this one. */
        public final java.util.Set<String> encountered = new java.util.LinkedHashSet<>();
        public final java.util.Set<String> encounteredMe = new java.util.LinkedHashSet<>();
        /** Members who met this one since this one last opened the encountered-me list. */
        public int newEncounters;
        /** Ids of the members this one shares its private photos with. */
        public final java.util.Set<String> sharedPrivateWith = new java.util.LinkedHashSet<>();
        /** Profile privacy switches (change_profile_privacy): type to "0" or "1". */
        public final Map<String, String> privacy = new LinkedHashMap<>();
        /** Photo verification: the pictures sent for review, and "0" none, "2" waiting for review, "1" verified. */
        public final List<byte[]> verifyPhotos = new ArrayList<>();
        public String photoVerify = "0";
        /** Car brands: the sum of the brand keys (1, 2, 4, ...), "0" no car, null not told. */
        public String carOwner;
        /** The private album: each picture's bytes, served by ProfileEndpoints. */
        public final List<byte[]> privatePictures = new ArrayList<>();
        /** Profile answers as option keys, "0" not told: height, ethnicity, drinking, smoking, positive for, living with. */
        public String height = "0";
        public String ethnicity = "0";
        public String drinking = "0";
        public String smoking = "0";
        public String positiveFor = "0";
        public String disability;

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
            bean.put("message_notice_on", messageNoticeOn);
            bean.put("connection_notice_on", connectionNoticeOn);
            bean.put("private_album_req_notice_on", privateAlbumReqNoticeOn);
            bean.put("no_mail_to_real_email", noMailToRealEmail);
            bean.put("email", email);
            bean.put("gender", gender);
            bean.put("match_gender", matchGender);
            bean.put("age", age);
            bean.put("city", city);
            bean.put("state", state);
            bean.put("country", country);
            bean.put("zip", zip);
            Map<String, Object> aboutBean = new LinkedHashMap<>();
            aboutBean.put("headline", headline);
            aboutBean.put("about_me", about);
            aboutBean.put("about_my_match", aboutMatch);
            profile.put("about", aboutBean);
            // the service agreement is asked for before the first about text
            bean.put("pop_up_service_agreement", about == null ? 1 : 0);
            bean.put("pushed_appsflyer_usr_id", "af-" + id);
            bean.put("im_token", ImEndpoints.sig(this));
            bean.put("jid", ImEndpoints.jid(this));
            bean.put("real_username", username);
            bean.put("suspended", suspended);
            bean.put("golden", golden);
            bean.put("isGuest", golden ? 0 : 1);
            profile.put("status", java.util.Collections.singletonMap("golden", golden));
            profile.put("rate_style", rateStyle);
            bean.put("match_age_min", matchAgeMin);
            bean.put("match_age_max", matchAgeMax);
            profile.put("detail", java.util.Collections.singletonMap("basics",
                    java.util.Collections.singletonMap("kink_type", kinkType)));
            profile.put("verify_status", java.util.Collections.singletonMap("photo_verify", photoVerify));
            profile.put("car_owner", carOwner);
            List<Map<String, Object>> privateBeans = new ArrayList<>();
            for (int i = 0; i < privatePictures.size(); i++) {
                privateBeans.add(ProfileEndpoints.privatePicture(this, i));
            }
            profile.put("private_pictures", privateBeans);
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
