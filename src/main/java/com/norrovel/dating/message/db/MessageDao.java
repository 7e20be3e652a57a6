package com.norrovel.dating.message.db;

import com.norrovel.dating.message.model.Msg;

import io.realm.Realm;

/**
 * 消息的存取；每个实例开一个 Realm，用完 closeRealm
 */
public class MessageDao {

    public Realm mRealm;

    public MessageDao() {
        mRealm = Realm.getDefaultInstance();
    }

    public void closeRealm() {
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    public Msg getMsgByAppMessageId(String appMessageId) {
        return mRealm.where(Msg.class).equalTo("appmessageid", appMessageId).findFirst();
    }

    /**
     * 存一条消息，同一 msgid 的覆盖
     */
    public void saveOrUpdate(Msg msg) {
        mRealm.beginTransaction();
        mRealm.copyToRealmOrUpdate(msg);
        mRealm.commitTransaction();
    }

    /**
     * 发出的消息的发送状态（出错时为错误码）
     */
    public void updateMsgSendState(String appMessageId, int sendState) {
        Msg msg = getMsgByAppMessageId(appMessageId);
        if (msg != null) {
            mRealm.beginTransaction();
            msg.setSendState(sendState);
            mRealm.commitTransaction();
        }
    }
}
