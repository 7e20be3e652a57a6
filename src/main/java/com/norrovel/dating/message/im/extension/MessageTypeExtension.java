/*
 * Message extension that carries a MsgType.TYPE name as element text; the nested Provider only
 * builds the empty instance that TextExtension's parser fills.
 */
package com.norrovel.dating.message.im.extension;

/**
 * 消息类型，MsgType.TYPE 的名字
 */
public class MessageTypeExtension extends TextExtension {

    public static final String ElementName = "msgtype";
    public static final String NameSpace = "urn:xmpp:dating:msgtype";

    /**
     * Needed by the Provider, which sets the value after parsing.
     */
    public MessageTypeExtension() {
    }

    /**
     * Used when sending, for example with the RETRACTED name for a recall.
     */
    public MessageTypeExtension(String type) {
        setValue(type);
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    public static class Provider extends TextExtension.Provider<MessageTypeExtension> {
        @Override
        protected MessageTypeExtension create() {
            return new MessageTypeExtension();
        }
    }
}
