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
        String seen = cache().getAsString("chat_send_photo_tip");
        cache().put("chat_send_photo_tip", "1");
        return seen == null ? "0" : seen;
    }

    /**
     * 该用户已提交认证照片
     */
    public void putIsVerifyPhoto(String usrId) {
        cache().put("is_verify_photo_" + usrId, "1");
    }
}
