/*
 * Base for extensions whose whole payload is one text value. Subclasses only name the element and
 * namespace. toXML wraps the escaped value, and the generic Provider asks the subclass for an
 * empty instance and fills it from the element text.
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
 * 消息里带一个文本值的扩展：&lt;element xmlns="namespace"&gt;value&lt;/element&gt;
 */
public abstract class TextExtension implements ExtensionElement {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // Closes the start tag, which the builder opened with the element name and namespace, so
        // text can follow.
        xml.rightAngleBracket();
        // A null value yields an empty element body; escaping keeps characters such as < and &
        // from breaking the stanza.
        if (value != null) {
            xml.escape(value);
        }
        xml.closeElement(this);
        return xml;
    }

    /**
     * 收到的消息里解析出扩展
     */
    public abstract static class Provider<E extends TextExtension> extends ExtensionElementProvider<E> {

        protected abstract E create();

        @Override
        public E parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            E extension = create();
            // nextText reads the element's text and leaves the parser on its end tag; an empty
            // element gives an empty string.
            extension.setValue(parser.nextText());
            return extension;
        }
    }
}
