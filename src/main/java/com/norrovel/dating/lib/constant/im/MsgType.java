/*
 * Names each chat message kind, from chat and images to album replies and retractions.
 */
package com.norrovel.dating.lib.constant.im;

/**
 * 聊天消息的类型（消息的 type 扩展里的值）
 */
public class MsgType {

    public enum TYPE {
        CHAT, IMAGE, EMAIL, WINK, WINK_BEEN_DELETED, MATCH_SUCCESS, ALBUM_REQUEST, ALBUM_ACCEPT, ALBUM_REJECT,
        ADD_FREE_MEMBERSHIP, SYSINFO, RETRACTED
    }
}
