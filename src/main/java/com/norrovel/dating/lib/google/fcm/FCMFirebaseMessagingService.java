/*
 * Turns an incoming FCM data message into either a system notification or a RestClient.login call
 * with the RESTART start type. onMessageReceived wraps the data map in a JSONObject and hands it
 * to generateNotification. That method drops the message when its content is empty, when the app
 * is in the foreground, or when the current activity's class name contains
 * InitUserProfileActivity. Comment types are refused while the profile_comment flag is off, listed
 * types reach NotifyUtil, and any other type goes to RestClient.login, while chat messages get
 * both. Exceptions are printed and swallowed.
 */
package com.norrovel.dating.lib.google.fcm;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMFirebaseMessagingService extends FCMFirebaseInstanceIDService {
    /**
     * Notice type codes are matched against the type field after it is parsed and turned back into
     * a string, and more codes are declared at the end of the class.
     */
    private static final String NOTICE_TYPE_VERIFY = "12";
    private static final String NOTICE_TYPE_SOMEONE_REQUESTS_PRIVATE_ALBUM = "5";
    private static final String NOTICE_TYPE_LIKE_ME = "14";
    private static final String NOTICE_TYPE_MESSAGE = "1";
    private static final String NOTICE_TYPE_GRANTS_REQUESTS_PRIVATE_ALBUM = "6";
    private static final String NOTICE_TYPE_INTERESTED_IN_YOU = "3";
    private final static String TAG = "FirebaseMessagingService %s";
    /**
     * Called when message is received.
     *
     * @param message RemoteMessage object.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // TAG is the format string with a %s placeholder, and the second argument fills it.
        Logger.d(TAG, "Received the offline message");
        if (message != null) {
            try {
                // Only the data payload is read, and getData returns a String map, so every value
                // reaches the JSON object as a string.
                JSONObject jsonObject = new JSONObject(message.getData());
                // A message without "icon" still reaches generateNotification.
                if (jsonObject.has("icon")) {
                    Logger.d(TAG, "icon:" + jsonObject.getString("icon"));
                }
                generateNotification(jsonObject, null);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The icon argument is passed unchanged to NotifyUtil, and the only caller passes null.
     */
    private void generateNotification(final JSONObject message, Bitmap icon) {
        Logger.d(TAG, message.toString());
        try {
            // getString throws JSONException when a key is missing, so a payload lacking message,
            // sender, match_id, type or body ends with neither a notification nor a login call.
            String content = message.getString("message");
            if (StringUtils.isEmpty(content)) {
                return;
            }
            if (App.isAppOnForeground()){
                return;
            }
            String title = message.getString("sender");
            String userId = message.getString("match_id");
            // Parsing and re-stringifying normalises the type, so "07" becomes 7 and then "7",
            // which matches NOTICE_TYPE_MATCH. A non-numeric type throws NumberFormatException,
            // which the catch below handles.
            final int category = Integer.parseInt(message.getString("type"));
            String shortContent = message.getString("body");
            // Notifications are suppressed while the current activity's class name contains
            // InitUserProfileActivity, and the null checks let the message pass when no app
            // instance or activity is known.
            if (App.getInstance() != null && App.getInstance().currentActivity() != null &&
                    App.getInstance().currentActivity().getComponentName().getClassName().contains("InitUserProfileActivity")) {
                return;
            }
            String cat = category + "";
            //如果是评论的消息，需要配置对应的常量，当没有开启评论，不要显示通知栏
            boolean isComment = NOTICE_TYPE_COMMENTS_REPLAY.equals(cat) ||
                    NOTICE_TYPE_COMMENTS_REPLAY_MY.equals(cat);
            // With the profile_comment flag off, a comment type (18 or 19) gets only the login
            // call. With the flag on, it falls through to the list below and is notified.
            boolean isShowingProfileCommentSwitch = ViewUtils.getBoolean(R.bool.profile_comment);
            if (isComment && !isShowingProfileCommentSwitch) {
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
                return;
            }
            //通知具体分类如下，只对以下列出的分类进行通知
            if (NOTICE_TYPE_LIKE_ME.equals(cat) ||
                    NOTICE_TYPE_VERIFY.equals(cat) ||
                    NOTICE_TYPE_INTERESTED_IN_YOU.equals(cat) ||
                    NOTICE_TYPE_SOMEONE_REQUESTS_PRIVATE_ALBUM.equals(cat) ||
                    NOTICE_TYPE_COMMENTS_REPLAY.equals(cat) ||
                    NOTICE_TYPE_COMMENTS_REPLAY_MY.equals(cat) ||
                    NOTICE_TYPE_UNHIDE_PROFILE.equals(cat) ||
                    NOTICE_TYPE_CHATUSER_ONLINE.equals(cat) ||
                    NOTICE_TYPE_BLOG_FOLLOWING.equals(cat) ||
                    NOTICE_TYPE_FRIDAY.equals(cat) ||
                    NOTICE_TYPE_NEW_VISTER.equals(cat) ||
                    NOTICE_TYPE_GIFT.equals(cat) ||
                    NOTICE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN.equals(cat) ||
                    NOTICE_TYPE_MOMENTS.equals(cat) ||
                    NOTICE_TYPE_PAYMENT_GRACE_PERIOD.equals(cat) ||
                    NOTICE_TYPE_PAYMENT_HOLD_ON.equals(cat) ||
                    NOTICE_TYPE_SOMEONE_VISIT_YOU.equals(cat) ||
                    NOTICE_TYPE_SOMEONE_WINK_YOU.equals(cat) ||
                    NOTICE_TYPE_SOMEONE_SHARE_PRIVATE_PHOTO.equals(cat) ||
                    NOTICE_TYPE_NEW_BLOG_COMMENT.equals(cat) ||
                    NOTICE_TYPE_NEW_BLOG_LIKE.equals(cat) ||
                    NOTICE_TYPE_NEW_BLOG_REPLY.equals(cat) ||
                    NOTICE_TYPE_GRANTS_REQUESTS_PRIVATE_ALBUM.equals(cat) ||
                    NOTICE_TYPE_MATCH.equals(cat) ||
                    NOTICE_TYPE_HALF_PRICE_ACTIVITY.equals(cat) ||
                    NOTICE_TYPE_MESSAGE.equals(cat)
                    ) {

                // category is passed as the parsed int, not as the string cat.
                NotifyUtil.showMasonOfflineNotification(userId, title, icon, null, shortContent, content, category);

                //如果是message消息，需要判断是否有新消息
                if (NOTICE_TYPE_MESSAGE.equals(cat)
                        ) {
                    // Chat messages (type 1) are the only listed type that also triggers the login
                    // call after the notification.
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                }
            } else {
                // Any type outside the list, such as an unknown code, produces no notification and
                // only the login call.
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * These are the remaining type codes, and as static constants their place after the methods
     * does not affect their use above.
     */
    private static final String NOTICE_TYPE_FRIDAY = "21";
    private static final String NOTICE_TYPE_NEW_VISTER = "22";
    private static final String NOTICE_TYPE_GIFT = "13";
    private static final String NOTICE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN = "24";
    private static final String NOTICE_TYPE_MOMENTS = "23";
    private static final String NOTICE_TYPE_COMMENTS_REPLAY = "18";
    private static final String NOTICE_TYPE_COMMENTS_REPLAY_MY = "19";
    private static final String NOTICE_TYPE_UNHIDE_PROFILE = "20";
    private static final String NOTICE_TYPE_CHATUSER_ONLINE = "16";
    private static final String NOTICE_TYPE_BLOG_FOLLOWING = "17";
    private static final String NOTICE_TYPE_PAYMENT_GRACE_PERIOD = "27";
    private static final String NOTICE_TYPE_PAYMENT_HOLD_ON = "28";
    private static final String NOTICE_TYPE_SOMEONE_VISIT_YOU = "29";
    private static final String NOTICE_TYPE_SOMEONE_WINK_YOU = "30";
    private static final String NOTICE_TYPE_SOMEONE_SHARE_PRIVATE_PHOTO = "31";
    private static final String NOTICE_TYPE_NEW_BLOG_COMMENT = "32";
    private static final String NOTICE_TYPE_NEW_BLOG_LIKE = "33";
    private static final String NOTICE_TYPE_NEW_BLOG_REPLY = "34";

    private static final String NOTICE_TYPE_MATCH = "7";
    private static final String NOTICE_TYPE_HALF_PRICE_ACTIVITY = "42";
}
