package com.norrovel.dating.lib.constant.im;

/**
 * IM 登录的结果
 */
public class IMType {

    public enum IMLOGINTYPE {
        /** 成功 */
        SUCCESS,
        /** 失败，不再重试 */
        FAIL,
        /** 网络或服务器暂时出错，可重试 */
        CONNECTION,
        /** 会话过期 */
        OVERDUE,
        /** 账号密码失效，已退出登录 */
        LOGOUT
    }
}
