/*
 * Realm record for one chat partner, keyed by userid. SingleChatPresenter works on detached
 * copies: it fills them from the local row or from chat_user_info and writes them back, carrying
 * over the stored draft so a profile refresh does not wipe it.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 聊天的对方（也是会话列表的一行）：资料、关系和会话的草稿
 */
public class IMUser extends RealmObject {

    /**
     * The partner's member id; the presenter also uses its string form as the conversation id and
     * as the notification group.
     */
    @PrimaryKey
    private Long userid;
    /** 聊天服务器上的账号名 */
    private String real_username;
    /**
     * Display name. imUser prefers a profile name, then the stored name, then real_username, which
     * itself defaults to the id, so an unknown id 42 gives "42".
     */
    private String username;
    private String avatar;
    private String gender;
    /** "1" 我屏蔽了对方 */
    private String block_by_me;
    /** 1 我关注了对方 */
    private int isFaved;
    /** 1 我把私密相册分享给了对方 */
    private int isSharePrivatePhotos;
    /** 1 可以回复（免费会员也能发） */
    private int can_reply;
    /**
     * True only when chat_user_info reports is_gold as 1.
     */
    private boolean gold;
    /** 最后一条消息是否我发的，"1" 是 */
    private String is_from_me;
    /** 0 正常，125 对方已删号 */
    private String status;
    /**
     * Unsent text for this conversation, written by storeDraft only when the row already exists.
     */
    private String draft;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public int getIsFaved() {
        return isFaved;
    }

    public void setIsFaved(int isFaved) {
        this.isFaved = isFaved;
    }

    public int getIsSharePrivatePhotos() {
        return isSharePrivatePhotos;
    }

    public void setIsSharePrivatePhotos(int isSharePrivatePhotos) {
        this.isSharePrivatePhotos = isSharePrivatePhotos;
    }

    public int getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(int can_reply) {
        this.can_reply = can_reply;
    }

    public boolean isGold() {
        return gold;
    }

    public void setGold(boolean gold) {
        this.gold = gold;
    }

    public String getIs_from_me() {
        return is_from_me;
    }

    public void setIs_from_me(String is_from_me) {
        this.is_from_me = is_from_me;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }
}
