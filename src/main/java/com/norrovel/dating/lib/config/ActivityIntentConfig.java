/*
 * Collects string constants that name screens, plus a few lower-case values such as
 * intent_username and feedback_topic. As interface fields they are implicitly public static final,
 * and as string constants they are inlined where used, so editing a value needs the users
 * recompiled. Several constants share one value, so code that matches on these strings treats
 * those names alike.
 */
package com.norrovel.dating.lib.config;

/**
 * Intent activity管理类
 */
public interface ActivityIntentConfig {

    //我自己的喜欢界面
    String ACTIVITY_MY_LIKE = "MyLike";//MyLikeActivity

    // guide
    String ACTIVITY_INTENT_START_PAGE = "StartPage"; //StartPage
    /**
     * Only the string value is seen by whatever reads these constants; "Register" here does not
     * have to match any class name.
     */
    String ACTIVITY_INTENT_REGISTER = "Register"; //RegisterActivity
    String ACTIVITY_INTENT_LOGIN = "Login"; //LoginActivity
    String ACTIVITY_INTENT_FORGOT_PSW = "ForgotPsw";
    String ACTIVITY_INTENT_INIT_USER_PROFILE = "InitUserProfile";//InitUserProfileActivity
    String ACTIVITY_INTENT_QUESTION = "Question";//每日一题QuestionActivity
    String ACTIVITY_INTENT_PROFILE_QUESTION = "ProfileQuestion";//Profile QuestionActivity
    String ACTIVITY_INTENT_QUIZ = "Quiz";//浮动问题 QuizActivity


    String ACTIVITY_INTENT_SHOW_YEAR = "ShowYear";//ShowYear
    String ACTIVITY_INTENT_IMAGE_SELECTOR = "ImageSelector";//ImageSelectMultipleActivity
    String ACTIVITY_INTENT_BUY_COINS = "ActivityBuyCoins";//购买金币界面



    /**
     * Holds the same string as ACTIVITY_INTENT_PROFILE_COMMENTS below, so the two cannot be told
     * apart once compared by value.
     */
    String ACTIVITY_INTENT_COMMENTS = "ActivityCommentList";//comment
    String ACTIVITY_INTENT_REPORT = "ActivityReport";//Report

    /**
     * Same value as ACTIVITY_INTENT_COMMENTS; giving it a different string would separate the two
     * only where callers compare values.
     */
    String ACTIVITY_INTENT_PROFILE_COMMENTS = "ActivityCommentList";//Profile comment
    String ACTIVITY_NEARBY_FILTER = "NearByFilter";//NearByFilterActivity
    String ACTIVITY_BROWSE_FILTER = "BrowseFilter";//BrowseFilterActivity
    String ACTIVITY_VERIFY_BEAUTY = "VerifyBeauty";//VerifyBeautyActivity


    String ACTIVITY_REGISTERBTEST = "RegisterBTest";//RegisterActivityBTest

    //chat message
    String ACTIVITY_MESSAGE_CHAT = "Chat";//ChatActivity
    /**
     * ACTIVITY_MESSAGE_CHAT just above and ACTIVITY_INTENT_CHAT further down both hold "Chat", so
     * either name selects the same entry.
     */
    String ACTIVITY_MESSAGE_CONVERSATION = "Conversation";//ConversationActivity
    String ACTIVITY_USER_PROFILE_SPARK = "UserProfileSparkActivity";//UserProfileSparkActivity
    String ACTIVITY_INTENT_USER_MAP = "MapsActivity";//MapsActivity


    //visitors
    String ACTIVITY_VISITORS = "VisitorsActivity";//VisitorsActivity

    // chat
    String ACTIVITY_INTENT_CHAT = "Chat"; //ChatActivity
    String ACTIVITY_INTENT_MY_PROFILE = "MyProfileActivity"; //MyProfileActivity
    String ACTIVITY_INTENT_CELEBRITY_INTERVIEWS = "CelebrityInterviews"; //名人专访
    String ACTIVITY_INTENT_CERTIFIED_MILLIONAIRES = "CertifiedMillionaires"; //认证百万
    String ACTIVITY_INTENT_ACTIVITY_CHATROOMSETTING = "ChatroomSettingActivity";
    String ACTIVITY_INTENT_ACTIVITY_NOTIFICATIONS = "NotificationActivity";

    // news
    String VERIFY_ACTIVITY = "VerifyActivity"; //VerifyActivity
    String ACTIVITY_VVERIFY_PHOTO_ACTIVITY = "VerifyPhotoActivity"; //VerifyPhotoActivity
    String ACTIVITY_INTENT_MOMENT_DETAILS = "MomentDetails"; //MomentDetails
    /**
     * Upgrade and UpgradeWeb are distinct values, so these two constants never match each other.
     */
    String ACTIVITY_INTENT_UPGRADE = "Upgrade";
    String ACTIVITY_INTENT_UPGRADE_WEB = "UpgradeWeb";
    String ACTIVITY_INTENT_PURCHASE = "Purchase";
    String ACTIVITY_INTENT_MOMENTS_ACTIVITY = "MomentsActivity";//moments
    String ACTIVITY_INTENT_TODAY_SPECIA_ACTIVITY = "TodaySpeciaActivity";//今日特别告白
    String ACTIVITY_FEATURED_CONTENT = "FeaturedContent"; //精选话题
    String ACTIVITY_INTENT_STORIES = "Stories"; //佳侣故事
    String ACTIVITY_INTENT_BLOG_DETAILS = "BlogDetailsActivity";//BlogDetailsActivity
    String ACTIVITY_INTENT_PUBLISHBLOG = "PublishBlog";//PublishActivity
    String ACTIVITY_INTENT_FAV = "Fav";//Fav
    String ACTIVITY_INTENT_MY_HOBBIES = "MyHobbiesActivity";//MyHobbies
    String ACTIVITY_IMAGE_PICKER = "ImageGridActivity";//ImagePickerActivity
    /**
     * This value and the next few lower-case ones follow a different pattern from the screen
     * names; keep them distinct from every other value in this interface.
     */
    String ACTIVITY_INTENT_IS_AGREED_USE_FACEBOOK_LOGIN = "is_use_facebook_login";//facebook登录同意使用isAgreedUseFacebookLogin
    String ACTIVITY_INTENT_IS_EMAIL_REQUESTED = "is_email_requested";//facebook登录同意使用emailRequested
    String ACTIVITY_INTENT_OTHER_USER_BLOG_ACTIVITY = "OtherUserBlogActivity";//OtherUserBlogActivity
    String ACTIVITY_INTENT_ISBELONG_ADVICE = "isbelong_advice";//邀请还没有回复邀请
    String ACTIVITY_INTENT_USERNAME = "intent_username";
    String ACTIVITY_INTENT_MEETUP = "Meetup";


    // verify id
    String ACTIVITY_INTENT_VERIFY_ID = "ActivityVerifyID"; //ActivityVerifyID
    String ACTIVITY_INTENT_VERIFY_PREVIEW = "ActivityVerifyPreview"; //ActivityVerifyPreview

    // me_setting
    String ACTIVITY_INTENT_SETTINGS = "Settings";

    String ACTIVITY_SETTING_DELETE_ACCOUNT_OTHER = "SettingDeleteAccountOther"; //SettingDeleteAccountOtherActivity

    // lock pattern
    String ACTIVITY_INTENT_SET_LOCK_PATTERN = "SetLockPattern";
    String ACTIVITY_INTENT_VALIDATE_LOCK_PATTERN = "ValidateLockPattern";

    //Rate User
    String ACTIVITY_RATE_USER = "RateUserActivity";//RateUserActivity

    String ACTIVITY_INTENT_MANAGE_ACCESS = "ManageAccess"; //权限管理

    // Shout out
    String ACTIVITY_INTENT_SHOUTOUT = "Shoutout";
    //IRelation connection
    String ACTIVITY_INTENT_CONNECTION_ACTIVITY = "ConnectionActivity";
    String ACTIVITY_INTENT_CONNECTION_LIKE_AND_MATCH_ACTIVITY = "LikeAndMatchActivity";
    // logout
    String ACTIVITY_INTENT_SPLASH = "Splash";

    //feedback
    String ACTIVITY_INTENT_FEEDBACK = "Feedback";
    /**
     * feedback_topic here and filter_bean below are lower-case values like intent_username, so
     * they follow that same pattern rather than the screen-name one.
     */
    String ACTIVITY_INTENT_FEEDBACK_TOPIC = "feedback_topic";

    String ACTIVITY_INTENT_FILTER_BEAN = "filter_bean";//筛选条件

    String ACTIVITY_INTENT_MAIN_INTERFACE = "Main";//主界面


    String ACTIVITY_INTENT_WINKED_AT_ME = "WinkedAtMe";//someone wink

    String ACTIVITY_HALF_PRICE_PAYMENT = "HalfPricePayment";//半价支付

    //超级喜欢
    String ACTIVITY_SUPER_LIKE = "SuperLikeActivity";//SuperLikeActivity
    //lets meet
    String ACTIVITY_INTENT_LETSMEET_MATCH = "LetsmeetMatch";//LetsMeetActivity
    /**
     * LetsmeetMatch and LetsmeetFilter share a prefix, but MatchTipActivity on the next line does
     * not.
     */
    String ACTIVITY_INTENT_LETSMEET_FILTER = "LetsmeetFilter";//LetsmeetFilterActivity
    String ACTIVITY_EACH_MATCH_TIP = "MatchTipActivity"; //聊一聊或者约一约匹配Activity
    //位置历史
    String ACTIVITY_LOCATION_HISTORY = "activity_location_history";//位置管理
    //点赞记录 ：我喜欢的、关注我的、相互关注
    String ACTIVITY_LIKE = "LikesActivity";
    //声音录制
    String ACTIVITY_EDIT_VOICE = "EditTheVoiceActivity";//EditTheVoiceActivity

    /**
     * This is not the same string as ACTIVITY_INTENT_USER_PROFILE ("UserProfile") further down,
     * though both carry the user profile name; pick the one whose value the receiver expects.
     */
    String ACTIVITY_INTENT_USERPROFILE_ACTIVITY = "UserProfileActivity";

    String ACTIVITY_MY_PROFILE_INFO = "MyProfileInfoActivity"; //MyProfileInfoActivity

    String ACTIVITY_INTENT_DETAILS_EDIT = "DetailsEditActivity";//DetailsEditActivity

    /**
     * Differs from ACTIVITY_INTENT_USERPROFILE_ACTIVITY above by the missing Activity suffix in
     * its value.
     */
    String ACTIVITY_INTENT_USER_PROFILE = "UserProfile";//UserProfileActivity

    /**
     * The only value here in upper case with an underscore, and distinct from "Meetup", which
     * ACTIVITY_INTENT_MEETUP holds.
     */
    String ACTIVITY_MEET = "MEET_ACTIVITY";//MeetActivity


    /**
     * This is the last constant; before adding one after it, search the values above, since
     * several strings are already shared by two names.
     */
    String ACTIVITY_MY_GIFT_LIST = "GiftListActivity";//GiftListActivity
}
