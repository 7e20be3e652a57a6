/*
 * Carries a message's appmessageid in an empty xinfo element. SingleChatPresenter attaches it to
 * the recall message, where it names the message being recalled, and the Provider reads the same
 * attribute back.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 发送方给消息的本地 id（appmessageid），服务器退回出错的消息时凭它找到本地消息
 */
public class SendXInfoExtension implements ExtensionElement {

    public static final String ElementName = "xinfo";
    public static final String NameSpace = "urn:xmpp:dating:xinfo";

    /**
     * Holds the same id that newMsg stores as the Msg's appmessageid, so a returned message or a
     * recall can be matched to its local row.
     */
    private String appMessageId;

    public String getAppMessageId() {
        return appMessageId;
    }

    public void setAppMessageId(String appMessageId) {
        this.appMessageId = appMessageId;
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // Left out when null, which gives an element with no attributes.
        xml.optAttribute("appmessageid", appMessageId);
        xml.closeEmptyElement();
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<SendXInfoExtension> {
        @Override
        public SendXInfoExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            SendXInfoExtension extension = new SendXInfoExtension();
            // A missing attribute gives null.
            extension.setAppMessageId(parser.getAttributeValue("", "appmessageid"));
            return extension;
        }
    }
}
