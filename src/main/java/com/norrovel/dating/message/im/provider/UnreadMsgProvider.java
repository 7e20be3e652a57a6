/*
 * Parses the answer to the unread query into UnreadMsgListResultIQ by walking the children of the
 * query element and handing each message element to Smack's message parser.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.iq.UnreadMsgListResultIQ;

import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 解析未读消息的回答：query 下的每个 message
 */
public class UnreadMsgProvider extends IQProvider<UnreadMsgListResultIQ> {

    @Override
    public UnreadMsgListResultIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        UnreadMsgListResultIQ result = new UnreadMsgListResultIQ();
        // parseMessage consumes each message start tag whole, and any other tag is stepped over.
        // The loop ends at the end tag back at initialDepth, the closing query, so
        // <query><message/><message/></query> yields a list of two.
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG && "message".equals(parser.getName())) {
                result.getList().add(PacketParserUtils.parseMessage(parser));
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                return result;
            }
        }
    }
}
