/*
 * Message extension whose text is the sender's user id; serialization and parsing come from
 * TextExtension, and the Provider only supplies the empty instance.
 */
package com.norrovel.dating.message.im.extension;

/**
 * 发送方的用户 id
 */
public class SenderIDExtension extends TextExtension {

    public static final String ElementName = "senderid";
    public static final String NameSpace = "urn:xmpp:dating:senderid";

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    public static class Provider extends TextExtension.Provider<SenderIDExtension> {
        @Override
        protected SenderIDExtension create() {
            return new SenderIDExtension();
        }
    }
}
