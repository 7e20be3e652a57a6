/*
 * Message extension whose text is the receiver's user id; serialization and parsing come from
 * TextExtension, and the Provider only supplies the empty instance.
 */
package com.norrovel.dating.message.im.extension;

/**
 * 接收方的用户 id
 */
public class ReceiverIDExtension extends TextExtension {

    public static final String ElementName = "receiverid";
    public static final String NameSpace = "urn:xmpp:dating:receiverid";

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    public static class Provider extends TextExtension.Provider<ReceiverIDExtension> {
        @Override
        protected ReceiverIDExtension create() {
            return new ReceiverIDExtension();
        }
    }
}
