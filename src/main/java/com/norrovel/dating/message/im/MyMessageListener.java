/*
 * Stores incoming chat messages in Realm. The Smack listener drops error stanzas and maps the rest
 * to Msg through BeanMapper. The static processMessage then either turns an earlier message into a
 * recall or saves the message, posting NewMessageCurrentEvent only for a message not stored
 * before. The static method opens its own MessageDao and closes it on every path.
 */
package com.norrovel.dating.message.im;

import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.NewMessageCurrentEvent;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.BeanMapper;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * 收到的聊天消息存进本地
 */
public class MyMessageListener implements ChatMessageListener {

    @Override
    public void processMessage(Chat chat, Message message) {
        // Error-type stanzas are never stored here.
        if (message.getType() == Message.Type.error) {
            return;
        }
        Msg msg = BeanMapper.messageToMsg(message);
        // Nothing is stored when the mapper returns null.
        if (msg != null) {
            processMessage(msg);
        }
    }

    /**
     * 存一条收到的消息；已存过的（同一 msgid）保持原来的已读状态
     */
    public static void processMessage(Msg msg) {
        MessageDao dao = new MessageDao();
        try {
            // A recall stores nothing of its own: it rewrites the row whose appmessageid matches
            // and is dropped when no such row exists.
            if (MsgType.TYPE.RETRACTED.toString().equals(msg.getType())) {
                // 对方撤回：原来那条（同一 appmessageid）改成撤回
                Msg recalled = dao.getMsgByAppMessageId(msg.getAppmessageid());
                if (recalled != null) {
                    dao.mRealm.beginTransaction();
                    recalled.setType(MsgType.TYPE.RETRACTED.toString());
                    recalled.setBody(msg.getBody());
                    dao.mRealm.commitTransaction();
                }
                return;
            }
            // Checks for a duplicate first by stanza id, then by appmessageid. Example: a stored
            // row has msgid A and appmessageid X, and a message arrives with msgid B and
            // appmessageid X. The message takes msgid A, so the save targets that row and keeps
            // its read flag instead of adding a second one.
            Msg old = dao.mRealm.where(Msg.class).equalTo("msgid", msg.getMsgid()).findFirst();
            if (old == null && msg.getAppmessageid() != null) {
                // the same message again under another stanza id (kept by the server and pulled)
                old = dao.getMsgByAppMessageId(msg.getAppmessageid());
                if (old != null) {
                    msg.setMsgid(old.getMsgid());
                }
            }
            if (old != null) {
                msg.setIsRead(old.getIsRead());
            }
            dao.saveOrUpdate(msg);
            // Only a message not seen before triggers the event, so a re-delivery does not count
            // as new.
            if (old == null) {
                EventBus.getDefault().post(new NewMessageCurrentEvent(String.valueOf(msg.getImUser().getUserid())));
            }
        } finally {
            // Closed in finally so the Realm opened above is released even when a lookup or save
            // throws.
            dao.closeRealm();
        }
    }
}
