package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 聊天的对方
 */
public class IMUser extends RealmObject {

    @PrimaryKey
    private Long userid;
    private String real_username;

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getReal_username() {
        return real_username;
    }

    public void setReal_username(String real_username) {
        this.real_username = real_username;
    }
}
