/*
 * Queued task that tells the server this user's messages have been read and then marks them read
 * in the local database. The IQ is sent first, and the database update is skipped if that send
 * throws NotConnectedException, because both steps share one try.
 */
package com.norrovel.dating.message.singlechat.task;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMUtils;
import com.norrovel.dating.message.im.Task.IMCommonTask;

import org.jivesoftware.smack.SmackException;

/**
 * 消除这个userId的消息未读数
 * 通知服务器这些消息我已经读过了，并更新数据库中的未读状态
 */
public class IMClearUnreadTask extends IMCommonTask {
    /** 未读消息发送方的userId*/
    private String userId;//1002
    /** 未读消息发送方的IMUserID*/
    private String imUserID;//1002_49_5
    /** 当前用户*/
    private String userName;//1001_6_2

    /**
     * Argument order differs from field order: the current user's id comes first and is stored as
     * userName, which is what the read IQ is sent as.
     */
    public IMClearUnreadTask(String myID,String userId, String imUserID) {
        this.userId = userId;
        this.imUserID = imUserID;
        this.userName = myID;
    }

    @Override
    public void execute(MessageDao dao) {
        try {
            IMUtils.sendUserReadIQ(userName, userId);//发送IQ给服务器告诉对方我已经看过这些消息了
            dao.uploadReadMsgByUserID(imUserID);//修改数据库中这些消息的已读状态
        } catch (SmackException.NotConnectedException e) {
        }
    }
}
