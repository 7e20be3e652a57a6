/*
 * Collects the key strings that name entries inside ACache stores. Fields of an interface are
 * implicitly public static final, and string constants like these are inlined into the classes
 * that use them, so a changed value only reaches callers once they are recompiled. Changing a
 * value also leaves anything already saved under the old string unreachable.
 */
package com.norrovel.dating.lib.config;

public interface ACacheKeyConfig {


    /**
     * A key only has to be unique within the store it is used in; two constants holding the same
     * string would read and write the same entry of a shared store.
     */
    String ACACHE_KEY_ENV = "mason_env";
    String ACACHE_KEY_NEARBY_SORT = "nearby_sort";//附近人排序标志
    String ACACHE_KEY_SEARCH_HISTORY = "search_history";//搜索条件 历史
    String ACACHE_KEY_HOBBY_FILTERBEAN = "hobby_filter";//操作个人兴趣键值
    String ACACHE_KEY_FILTERBEAN = "filter";//操作build键值
    String ACACHE_KEY_LOCATION_HISTORY = "acache_key_location_history";

    /**
     * Keys from here down to the match count share the letsmeet prefix in their values, except
     * lets_meet_status, which spells it with underscores.
     */
    String ACACHE_KEY_LETSMEET_GAME = "letsmeet_game";//是否玩过游戏
    String ACACHE_KEY_LETSMEET_ISNEWCOMER = "letsmeet_isNewComer";//是否是新人
    String ACACHE_KEY_LETSMEET_CHOOSE = "letsmeet_choose";//聊一聊用户点选信息
    String ACACHE_KEY_LETSMEET_ISNEWSLIDE = "letsmeet_isNewSlide";//是否首次滑动视图
    String ACACHE_KEY_LETSMEET_ISNEWMATCH = "letsmeet_isNewMatch";//是否第一次匹配
    String ACACHE_KEY_LETSMEET_IS_ROUNDS = "letsmeet_is_rounds";//活动阶段
    String ACACHE_KEY_LETSMEET_VIEW_WHO_LIKE_YOU = "letsmeet_view_who_like_you";//是否已经查看过谁喜欢你


    String ACACHE_KEY_LETSMEET_KEY_FAILED_DATA = "letsmeet_failed_data";//已跳过用户名单
    String ACACHE_KEY_LETSMEET_KEY_LIKE_DATA = "letsmeet_like_data";//已点喜欢用户名单
    String ACACHE_KEY_LETSMEET_KEY_LIKED_COUNT = "letsmeet_liked_count";//已点喜欢人数
    String ACACHE_KEY_LETSMEET_KEY_DISLIKED_COUNT = "letsmeet_disliked_count";//已点跳过人数
    String ACACHE_KEY_LETSMEET_STATUS = "lets_meet_status";//用户点我要参加后使用的键值
    String ACACHE_KEY_LETSMEET_KEY_TIMES = "letsmeet_times";//双人游戏剩余号码
    String ACACHE_KEY_LETSMEET_KEY_TIME = "letsmeet_time";//双人游戏剩余时间
    String ACACHE_KEY_LETSMEET_KEY_MATCH_COUNT = "letsmeet_match_count";


    //每日一题
    String ACACHE_KEY_IS_TODAY_STATE = "acache_key_is_todays_state";
    String ACACHE_KEY_SA = "cache_key_sa";
    String ACACHE_KEY_IS_TODAY_GUIDE = "acache_key_is_todays_guide";
    /**
     * Values in this group mix upper-case names and lower-case strings; only the exact string
     * matters, so copy it as written when reading older entries.
     */
    String ACACHE_KEY_QUESTION_SKIP_VISIBLE = "ACACHE_KEY_QUESTION_SKIP_VISIBLE";
    String ACACHE_KEY_FIRST_START_APP = "ACACHE_KEY_FIRST_START_APP";//是否第一次打开app
    String ACACHE_KEY_RANDOM_MATCH_PROFILE = "ACACHE_KEY_RANDOM_MATCH_PROFILE";

    String ACACHE_KEY_PROFIILE_COMPLETION_TIME = "profile_completion_time";//隐私完整度界面提醒的时间
    String ACACHE_KEY_FIRST_IN_TIME = "first_in_time";



    String ACACHE_MUTUAL_FOLLOW_TIP = "ACACHE_MUTUAL_FOLLOW_TIP";//相互关注提示窗口（Chat界面）

    String CACHE_KEY_IS_SKIP_UPLOAD_PHOTO = "cache_key_is_skip_upload_photo";
    String ACACHE_KEY_UPLOAD_PHOTO_TIP = "ACACHE_KEY_UPLOAD_PHOTO_TIP";
    String ACACHE_KEY_UPDATE_SHOW = "ACACHE_KEY_UPDATE_SHOW";
    String SHOW_ADD_PHOTO_NOTIFICATION = "show_add_photo_notification";
    String ACACHE_CHAT_WITH_ONE_TIP = "ACACHE_CHAT_WITH_ONE_TIP";
    String ACACHE_CHAT_SAFE_TIP = "ACACHE_CHAT_SAFE_TIP";


    String ACACHE_USER_NAME = "acache_user_name";//保存用户名
    String ACACHE_PASS_WORD = "acache_pass_word";//保存用户密码
    String ACACHE_DEVICE_UUID = "acache_device_uuid";//保存设备UUID

    String ACACHE_KEY_CAR_BRANDS_SHOW = "acache_key_car_brands_show";
    String ACACHE_KEY_FIRST_QUALITE = "acache_key_first_qualite";
    String ACACHE_KEY_WRITE_ABOUT_SHOW_AGREEMENT = "ACACHE_KEY_WRITE_ABOUT_SHOW_AGREEMENT";
    String ACACHE_KEY_UPLOAD_PHOTO_SHOW_AGREEMENT = "ACACHE_KEY_UPLOAD_PHOTO_SHOW_AGREEMENT";

    String ACACHE_KEY_IS_IM_STATE = "acache_key_is_im_state";

    String ACACHE_KEY_IS_IM_CONTACT_STATE = "acache_key_is_im_contact_state";//有没有从服务器获取过最新联系人列表

    String ACACHE_KEY_IS_MSG_SEND_GUEST = "acache_key_is_msg_send_guest";

    String ACACHE_KEY_VERSION_CODE = "acache_key_version_code";//保存上次运行后的版本号
    String ACACHE_KEY_LOCK_PATTERN_PASSWORD = "lock_pattern_password";//保存闪照手势密码

    String ACACHE_KEY_IS_CONTACT_SYNCHRONIZED = "acache_key_is_contact_synchronized";//是否已读取手机电话簿

    String ACACHE_KEY_Contact_MessageID = "ACACHE_KEY_Contact_MessageID";//保存Contact的MessageID
    String LOCK_IS_SHOW = "SetLockPatternActivity_is_show";//保存闪照弹窗状态

    /**
     * The short value "REPORT" does not follow the prefix pattern of its neighbours; keep it
     * distinct from other keys used in the same store.
     */
    String ACACHE_KEY_USER_PROFILE_REPORT = "REPORT";
    String ACACHE_KEY_BROWSE_PERMISSION_REQUEST = "acache_key_browse_permission_request";
    /**
     * Each permission kind has its own key, so each first-request flag is kept under a separate
     * entry.
     */
    String ACACHE_KEY_FIRST_REQUEST_CAMERA_PERMISSION = "acache_key_first_request_camera_permission";
    String ACACHE_KEY_FIRST_REQUEST_STORAGE_PERMISSION = "acache_key_first_request_storage_permission";
    String ACACHE_KEY_FIRST_REQUEST_LOCATION_PERMISSION = "acache_key_first_request_location_permission";



    String ACACHE_KEY_CHAT_SHOW_UPGRADE_TIP = "chat_show_upgrade_tip";



    String ACACHE_KEY_MESSAGE_TIPS_SHOW = "ACACHE_KEY_MESSAGE_TIPS_SHOW";

    String ACACHE_KEY_CHATROOM_ONLINE_STATE = "chatroom_online_state";
    String CACHE_KEY_IS_FOLLOWED_GUIDELINES = "is_followed_guidelines";
    String ACACHE_KEY_FIRST_LOGIN_TOAST = "first_login_toast";

    /**
     * These reta_us values are different strings from the RATE_US keys further down, so the two
     * groups never share a stored entry.
     */
    String ACACHE_KEY_RETA_US_10_MESSAGES = "reta_us_10_message";
    String ACACHE_KEY_RETA_US_TIME = "reta_us_time";
    String ACACHE_KEY_RETA_US_AFTER_30 = "reta_us_after_30";
    String ACACHE_KEY_RETA_US_VERSION_CODE = "reta_us_version_code";

    /**
     * RateUsStatusStore reads and writes this key inside its per-user store.
     */
    String ACACHE_KEY_RATE_US_STATUS = "ACACHE_KEY_RATE_US_STATUS";
    String ACACHE_KEY_FRIDAY_PUSH_DATE = "ACACHE_KEY_FRIDAY_PUSH_DATE";


    String ACACHE_KEY_REGISTER_BEAN = "acache_key_register_bean";//保存注册的数据

    /**
     * The value differs from the constant name; RateUsTimeStore saves the last prompt time under
     * this exact string, so renaming it would lose times already stored.
     */
    String ACACHE_KEY_RATE_US_TIME = "ACACHE_KEY_SEND_MESSAGE_TIME";
    String CACHE_KEY_SHOW_RATE_TIME = "show_rate_time";
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FREE = "is_allway_show_rate_when_free";
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_MATCH = "is_allway_show_rate_when_match";
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_FOLLOWS = "is_allway_show_rate_when_follows";
    String CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_RANDOM = "is_allway_show_rate_when_random";

    /**
     * Used by LikeContestRateStore and FollowUserRateStore respectively, each inside its own
     * per-user store.
     */
    String ACACHE_KEY_LIKE_CONTEST_RATE_COUNT = "ACACHE_KEY_LIKE_CONTEST_RATE_COUNT";
    String ACACHE_KEY_FOLLOW_USR_RATE_COUNT = "ACACHE_KEY_FOLLOW_USR_RATE_COUNT";

    String ACACHE_KEY_RANDOM_MATCH_DATE = "ACACHE_KEY_RANDOM_MATCH_DATE";

    /**
     * These two values begin with an underscore while the other keys do not; check how callers
     * build the final key before changing them.
     */
    String CACHE_KEY_LAST_UPDATE_COMMENT_TIME = "_last_update_commment_time";
    String CACHE_KEY_LAST_UPDATE_LIKE_TIME = "_last_update_like_time";

    String CACHE_KEY_INSTAGRAM_ACCESS_TOKEN = "InstagramAccessToken";

    String ACACHE_FIRST_USER_PEOPLE_NEARBY = "ACACHE_FIRST_USER_PEOPLE_NEARBY";

    String ACACHE_SET_DEFAULT_DISTANCE = "ACACHE_SET_DEFAULT_DISTANCE";

    String ACACHE_KEY_FIRST_BANNER = "first_banner_day";

    String ACACHE_INVALID_PATTERN_ACHIEVE_MAX_TIME = "invalid_pattern_achieve_max_time";//解开手势规定次数

    /**
     * This is the final key; a new key added here must use a string not already taken by another
     * constant that shares its store.
     */
    String ACACHE_KEY_MOMENTS_FILTER = "moments_filter"; // moment 筛选参数

}
