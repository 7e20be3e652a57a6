/*
 * Keeps small per-device settings in an ACache bound to the application: the IM login state, two
 * saved filters, the nearby sort order and one-time tip flags. Tip flags work by presence: a tip
 * shows while its key is missing, and closing it writes "1", so nothing here turns a tip back on.
 * The single instance is created lazily under a lock. Each call fetches the cache again through
 * ACache.get, so no cache handle is kept between calls.
 */
package com.norrovel.dating.lib.utils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;

/**
 * 本地缓存的小项
 */
public class CacheUtils {

    private static final String KEY_IM_LOGIN_STATE = "im_login_state";

    private static CacheUtils instance;

    public static synchronized CacheUtils getInstance() {
        if (instance == null) {
            instance = new CacheUtils();
        }
        return instance;
    }

    private ACache cache() {
        return ACache.get(App.getInstance());
    }

    /**
     * IM 登录状态，IMType.IMLOGINTYPE 的名字
     */
    public void setIMLoginState(String state) {
        cache().put(KEY_IM_LOGIN_STATE, state);
    }

    private static final String KEY_FILTER = "browse_filter";
    private static final String KEY_HOBBY_FILTER = "hobby_filter";
    private static final String KEY_CHAT_WITH_ONE_TIP_CLOSED = "chat_with_one_tip_closed";
    private static final String KEY_NEARBY_SORT = "nearby_sort";

    /** 会员列表的筛选条件，没有时为空条件 */
    public com.norrovel.dating.lib.bean.FilterBean getFilterBean() {
        // A missing entry and an object of another type both yield a new empty FilterBean, so
        // callers never get null.
        Object filter = cache().getAsObject(KEY_FILTER);
        return filter instanceof com.norrovel.dating.lib.bean.FilterBean
                ? (com.norrovel.dating.lib.bean.FilterBean) filter : new com.norrovel.dating.lib.bean.FilterBean();
    }

    public void putFilterBean(com.norrovel.dating.lib.bean.FilterBean filterBean) {
        cache().put(KEY_FILTER, filterBean);
    }

    /** 按爱好找人的筛选条件，没有时为空条件 */
    public com.norrovel.dating.lib.bean.FilterBean getHobbyFilterBean() {
        Object filter = cache().getAsObject(KEY_HOBBY_FILTER);
        return filter instanceof com.norrovel.dating.lib.bean.FilterBean
                ? (com.norrovel.dating.lib.bean.FilterBean) filter : new com.norrovel.dating.lib.bean.FilterBean();
    }

    public void putHobbyFilterBean(com.norrovel.dating.lib.bean.FilterBean filterBean) {
        cache().put(KEY_HOBBY_FILTER, filterBean);
    }

    /** 会员列表上方的提示：关掉之前一直显示 */
    public boolean getShowChatWithOneTip() {
        // Only the key's presence matters; the stored value is not read.
        return cache().getAsString(KEY_CHAT_WITH_ONE_TIP_CLOSED) == null;
    }

    /** 关掉会员列表上方的提示 */
    public void putShowChatWithOneTip() {
        cache().put(KEY_CHAT_WITH_ONE_TIP_CLOSED, "1");
    }

    /** 附近的人的排序（sort_by），默认 0 */
    public int getNearBySort() {
        String sort = cache().getAsString(KEY_NEARBY_SORT);
        // A missing value gives 0. Stored text that is not an integer makes parseInt throw
        // NumberFormatException.
        return sort == null ? 0 : Integer.parseInt(sort);
    }

    // chat

    /** 聊天页的安全提示：关掉之前一直显示 */
    public boolean getShowChatSafeTip() {
        return cache().getAsString("chat_safe_tip_closed") == null;
    }

    public void putShowChatSafeTip() {
        cache().put("chat_safe_tip_closed", "1");
    }

    /** 发图提示是否还没看过："0" 第一次（之后记为看过） */
    public String getAndSetSendPhoto() {
        // The value is read before the write so the first call still sees null. The first call
        // returns "0" and every later call returns "1".
        String seen = cache().getAsString("chat_send_photo_tip");
        cache().put("chat_send_photo_tip", "1");
        return seen == null ? "0" : seen;
    }

    /**
     * 该用户已提交认证照片
     */
    public void putIsVerifyPhoto(String usrId) {
        // The key ends with the user id, so each account on the device keeps its own flag.
        cache().put("is_verify_photo_" + usrId, "1");
    }
}
