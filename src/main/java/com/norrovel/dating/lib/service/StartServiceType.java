package com.norrovel.dating.lib.service;

/**
 * 启动 IM 登录服务的方式
 */
public class StartServiceType {

    public enum TYPE {
        LOGIN, RESTART
    }
}
