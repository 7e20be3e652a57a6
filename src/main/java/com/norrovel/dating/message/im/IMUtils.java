/*
 * Sends the read-receipt IQ for one conversation over the shared chat connection held by
 * IMManager, and refuses when the chat login is not active.
 */
package com.norrovel.dating.message.im;

import com.norrovel.dating.message.im.iq.ReadMsgIQ;

import org.jivesoftware.smack.SmackException;

/**
 * 聊天连接上的 IQ
 */
public class IMUtils {

    /**
     * 告诉服务器 userName 已读过 userId 发来的消息：
     * {@code <iq type='set'><read xmlns='urn:xmpp:dating:unread' with='userId@域名'/></iq>}
     */
    public static void sendUserReadIQ(String userName, String userId) throws SmackException.NotConnectedException {
        // Fails at once with Smack's not-connected error instead of handing the stanza to a
        // connection that is not logged in.
        if (!IMManager.isIMStatus()) {
            throw new SmackException.NotConnectedException();
        }
        IMManager.getXMPPTCPConnection().sendStanza(new ReadMsgIQ(IMManager.getJIDName(null, userId)));
    }
}
