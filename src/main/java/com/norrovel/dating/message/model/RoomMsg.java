/*
 * Realm record for a group chat message; it holds only its msgid, which is also the primary key.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 群聊的一条消息（单聊界面只在撤回回调的签名里用到）
 */
public class RoomMsg extends RealmObject {

    @PrimaryKey
    private String msgid;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
