/*
 * Data access over the default Realm for chat messages and chat users. Each instance opens its own
 * Realm in the constructor and every method uses it, so returned objects and results stay usable
 * only until closeRealm, and calls belong on the thread that created the instance, since Realm
 * instances are thread-confined. Writes are wrapped in explicit begin and commit calls. Message
 * queries filter Msg by the userid of its linked imUser.
 */
package com.norrovel.dating.message.db;

import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * 消息的存取；每个实例开一个 Realm，用完 closeRealm
 */
public class MessageDao {

    /**
     * Exposed to callers; objects obtained from this DAO can only be changed inside a transaction
     * on this same Realm.
     */
    public Realm mRealm;

    public MessageDao() {
        mRealm = Realm.getDefaultInstance();
    }

    public void closeRealm() {
        // Calling it again after the Realm is closed does nothing.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    public Msg getMsgByAppMessageId(String appMessageId) {
        return mRealm.where(Msg.class).equalTo("appmessageid", appMessageId).findFirst();
    }

    /** 存着的那条消息（可在事务里直接改） */
    public Msg getOldMsgByAppMessageId(String appMessageId) {
        return getMsgByAppMessageId(appMessageId);
    }

    /** 按 msgid 取一条 */
    public Msg getAMsg(String msgid) {
        return mRealm.where(Msg.class).equalTo("msgid", msgid).findFirst();
    }

    /**
     * 存一条消息，同一 msgid 的覆盖
     */
    public void saveOrUpdate(Msg msg) {
        mRealm.beginTransaction();
        // copyToRealmOrUpdate stores a managed copy; the object passed in stays unmanaged, so
        // later changes to it are not saved.
        mRealm.copyToRealmOrUpdate(msg);
        mRealm.commitTransaction();
    }

    /**
     * 发出的消息的发送状态（出错时为错误码）
     */
    public void updateMsgSendState(String appMessageId, int sendState) {
        Msg msg = getMsgByAppMessageId(appMessageId);
        if (msg != null) {
            // A managed object can only be changed inside a transaction; when no message matches,
            // nothing happens.
            mRealm.beginTransaction();
            msg.setSendState(sendState);
            mRealm.commitTransaction();
        }
    }

    /** 和 userId 的全部消息，按时间从早到晚 */
    public RealmResults<Msg> getMessages(long userId) {
        // The results are tied to mRealm and can only be read until closeRealm.
        return mRealm.where(Msg.class).equalTo("imUser.userid", userId).findAllSorted("time", Sort.ASCENDING);
    }

    /** userId 发来的消息都标成已读 */
    public void uploadReadMsgByUserID(String userId) {
        // userId arrives as a string, and Long.valueOf throws NumberFormatException for null or
        // non-numeric input.
        RealmResults<Msg> unread = mRealm.where(Msg.class).equalTo("imUser.userid", Long.valueOf(userId))
                .equalTo("fromMe", 0).equalTo("isRead", 0).findAll();
        // Skips the write transaction when nothing is unread.
        if (unread.isEmpty()) {
            return;
        }
        mRealm.beginTransaction();
        for (Msg msg : unread) {
            msg.setIsRead(1);
        }
        mRealm.commitTransaction();
    }

    /** userId 发来的未读数 */
    public int getUnreadCount(long userId) {
        return mRealm.where(Msg.class).equalTo("imUser.userid", userId).equalTo("fromMe", 0).equalTo("isRead", 0).findAll().size();
    }

    public IMUser getIMUser(long userId) {
        return mRealm.where(IMUser.class).equalTo("userid", userId).findFirst();
    }

    public void saveIMUser(IMUser user) {
        mRealm.beginTransaction();
        mRealm.copyToRealmOrUpdate(user);
        mRealm.commitTransaction();
    }

    /** 删掉和 userId 的会话（全部消息） */
    public void deleteConversation(long userId) {
        mRealm.beginTransaction();
        // Deletes every message with this user, but keeps the IMUser record.
        mRealm.where(Msg.class).equalTo("imUser.userid", userId).findAll().deleteAllFromRealm();
        mRealm.commitTransaction();
    }

    /** 每个会话的最后一条消息，最新的会话在前 */
    public List<Msg> getConversations() {
        Map<Long, Msg> last = new LinkedHashMap<>();
        // Newest first, so the first message seen for each user is that user's latest, and
        // LinkedHashMap keeps that order; e.g. times 30 (A), 20 (B) and 10 (A) give [A at 30, B at
        // 20].
        for (Msg msg : mRealm.where(Msg.class).findAllSorted("time", Sort.DESCENDING)) {
            // Messages with no linked user are left out.
            if (msg.getImUser() != null && !last.containsKey(msg.getImUser().getUserid())) {
                last.put(msg.getImUser().getUserid(), msg);
            }
        }
        return new ArrayList<>(last.values());
    }
}
