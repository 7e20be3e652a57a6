/*
 * Set-type IQ telling the server that a conversation has been read: an empty read element in the
 * unread namespace, with the partner's JID in the with attribute, as IMUtils sends it.
 */
package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * 告诉服务器：with 发来的消息我都读过了（服务器不再留着它们）
 */
public class ReadMsgIQ extends IQ {

    public static final String ElementName = "read";
    /**
     * Shares its namespace with the unread query.
     */
    public static final String NameSpace = UnreadMsgSendIQ.NameSpace;

    private final String with;

    public ReadMsgIQ(String with) {
        super(ElementName, NameSpace);
        this.with = with;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("with", with);
        xml.setEmptyElement();
        return xml;
    }
}
