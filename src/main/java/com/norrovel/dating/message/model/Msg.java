/*
 * Realm record for one chat message, linked to its partner's IMUser and optionally to a Picture.
 * MyMessageListener writes incoming messages. SingleChatPresenter writes outgoing ones and changes
 * sendState or type on failure or recall.
 */
package com.norrovel.dating.message.model;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 一条聊天消息。msgid 是消息的 stanza id：同一条消息再收到时覆盖原来的
 */
public class Msg extends RealmObject {

    @PrimaryKey
    private String msgid;
    /**
     * Sender-side id; for my messages newMsg sets it to the same UUID as msgid. Recalls and
     * repeated deliveries are matched by it, because the stanza id can differ.
     */
    private String appmessageid;
    /** MsgType.TYPE 的名字 */
    private String type;
    private String body;
    /** 1 我发的，0 收到的 */
    private int fromMe;
    /** 发送状态，出错时为服务器的错误码 */
    private int sendState;
    /** 0 未读，1 已读 */
    private int isRead;
    /** 按服务器时间 */
    private Date time;
    /**
     * A copy of the partner taken when the message is made; the presenter's list is fetched by the
     * partner's userid.
     */
    private IMUser imUser;
    private Picture picture;
    /** 1 时这一行显示时间（列表按上一条算） */
    private int isShow;
    /** 图片消息的链接和宽高 */
    private String link;
    /**
     * sendPhoto stores the width in ix and the height in iy.
     */
    private int ix;
    private int iy;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public IMUser getImUser() {
        return imUser;
    }

    public void setImUser(IMUser imUser) {
        this.imUser = imUser;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }
}
