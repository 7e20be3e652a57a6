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

    /**
     * 该用户已提交认证照片
     */
    public void putIsVerifyPhoto(String usrId) {
        cache().put("is_verify_photo_" + usrId, "1");
    }
}
