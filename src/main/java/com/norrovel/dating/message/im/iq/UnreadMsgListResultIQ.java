/*
 * Result IQ for the unread query. UnreadMsgProvider fills the list with the parsed messages, and
 * toXML writes them back inside the query element.
 */
package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器回答的未读消息，每条是原来的消息
 */
public class UnreadMsgListResultIQ extends IQ {

    /**
     * Returned as is, so the provider appends to it directly.
     */
    private final List<Message> list = new ArrayList<>();

    public UnreadMsgListResultIQ() {
        // Uses the same element and namespace as the request, because the answer is a filled
        // query.
        super(UnreadMsgSendIQ.ElementName, UnreadMsgSendIQ.NameSpace);
    }

    public List<Message> getList() {
        return list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        for (Message message : list) {
            xml.append(message.toXML());
        }
        return xml;
    }
}
