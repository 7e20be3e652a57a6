/*
 * Image message extension: an empty image element whose attributes carry the link, size, lifetime
 * and appmessageid. toXML writes these attributes and the Provider reads them back from the start
 * tag, so both sides must use the same attribute names.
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
 * 图片消息：图片地址、宽高、有效期和本地 id
 */
public class SendImageExtension implements ExtensionElement {

    public static final String ElementName = "image";
    public static final String NameSpace = "urn:xmpp:dating:image";

    private String link;
    private int width;
    /**
     * Written as the "high" attribute, and that name is part of the wire format.
     */
    private int high;
    private String lifetime;
    private String appMessageId;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public String getLifetime() {
        return lifetime;
    }

    public void setLifetime(String lifetime) {
        this.lifetime = lifetime;
    }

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
        // optAttribute leaves out link, lifetime and appmessageid when they are null, while width
        // and high are always written, as 0 when unset.
        xml.optAttribute("link", link);
        xml.attribute("width", width);
        xml.attribute("high", high);
        xml.optAttribute("lifetime", lifetime);
        xml.optAttribute("appmessageid", appMessageId);
        // The element has no child content, so it closes as an empty tag.
        xml.closeEmptyElement();
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<SendImageExtension> {
        @Override
        public SendImageExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            SendImageExtension extension = new SendImageExtension();
            // Attributes are read without a namespace; a missing one leaves the string field null.
            extension.setLink(parser.getAttributeValue("", "link"));
            extension.setWidth(parseInt(parser.getAttributeValue("", "width")));
            extension.setHigh(parseInt(parser.getAttributeValue("", "high")));
            extension.setLifetime(parser.getAttributeValue("", "lifetime"));
            extension.setAppMessageId(parser.getAttributeValue("", "appmessageid"));
            return extension;
        }

        /**
         * A missing or non-numeric size becomes 0 instead of failing the whole stanza. For
         * example, width="640" gives 640, while a missing width or "abc" gives 0.
         */
        private static int parseInt(String value) {
            try {
                return value == null ? 0 : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
