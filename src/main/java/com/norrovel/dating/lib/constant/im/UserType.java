/*
 * Lists the four kinds of IM peer a conversation can have.
 */
package com.norrovel.dating.lib.constant.im;

/**
 * IM 对方的类型：客服、在线客服、顾问或普通用户
 */
public enum UserType {
    SUPPORT, LIVESUPPORT, MMCOUNSELOR, NORMAL
}
