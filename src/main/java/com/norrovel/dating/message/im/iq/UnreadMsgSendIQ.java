/*
 * Get-type IQ that asks for unread messages with an empty query element in the unread namespace,
 * the same namespace ReadMsgIQ uses.
 */
package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * 向服务器要还没读的消息（多端登录时用）；服务器以 UnreadMsgListResultIQ 回答
 */
public class UnreadMsgSendIQ extends IQ {

    public static final String ElementName = "query";
    public static final String NameSpace = "urn:xmpp:dating:unread";

    public UnreadMsgSendIQ() {
        super(ElementName, NameSpace);
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
