package com.norrovel.dating.message.im;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.BeanMapper;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * 收到的聊天消息存进本地
 */
public class MyMessageListener implements ChatMessageListener {

    @Override
    public void processMessage(Chat chat, Message message) {
        if (message.getType() == Message.Type.error) {
            return;
        }
        Msg msg = BeanMapper.messageToMsg(message);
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
            Msg old = dao.mRealm.where(Msg.class).equalTo("msgid", msg.getMsgid()).findFirst();
            if (old != null) {
                msg.setIsRead(old.getIsRead());
            }
            dao.saveOrUpdate(msg);
        } finally {
            dao.closeRealm();
        }
    }
}
