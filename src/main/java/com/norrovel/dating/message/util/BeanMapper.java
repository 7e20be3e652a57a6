/*
 * Turns incoming Smack Message stanzas into local Msg records. messageToMsg reads the body, the
 * app's type, id, image and sender extensions and the delay stamp, then fills a received Msg and a
 * new IMUser. It returns null when the stanza lacks a body or sender, or when the sender id is not
 * a number; msgIQConvertor applies it to a whole list.
 */
package com.norrovel.dating.message.util;

import android.text.TextUtils;

import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.MessageTypeExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jxmpp.util.XmppStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * XMPP 消息转成本地的 Msg
 */
public class BeanMapper {

    /**
     * 未读消息列表；没有正文或发送方的消息为 null
     */
    public static List<Msg> msgIQConvertor(List<Message> messages) {
        List<Msg> list = new ArrayList<>();
        for (Message message : messages) {
            // Null results are added too, so the output has one entry per input message in the
            // same order, and callers must skip the nulls.
            list.add(messageToMsg(message));
        }
        return list;
    }

    /**
     * 收到的一条消息；没有正文或发送方时为 null
     */
    public static Msg messageToMsg(Message message) {
        if (TextUtils.isEmpty(message.getBody()) || TextUtils.isEmpty(message.getFrom())) {
            return null;
        }
        Msg msg = new Msg();
        msg.setMsgid(message.getStanzaId());
        msg.setBody(message.getBody());
        msg.setFromMe(0);

        MessageTypeExtension type = message.getExtension(MessageTypeExtension.ElementName, MessageTypeExtension.NameSpace);
        // A missing or empty type extension falls back to CHAT.
        msg.setType(type != null && !TextUtils.isEmpty(type.getValue()) ? type.getValue() : MsgType.TYPE.CHAT.toString());

        SendXInfoExtension xInfo = message.getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
        SendImageExtension image = message.getExtension(SendImageExtension.ElementName, SendImageExtension.NameSpace);
        // The app message id comes from the x-info extension when present, otherwise from the
        // image extension.
        if (xInfo != null) {
            msg.setAppmessageid(xInfo.getAppMessageId());
        } else if (image != null) {
            msg.setAppmessageid(image.getAppMessageId());
        }
        if (image != null) {
            Picture picture = new Picture();
            picture.setId(message.getStanzaId());
            picture.setLink(image.getLink());
            picture.setIx(image.getWidth());
            picture.setIy(image.getHigh());
            msg.setPicture(picture);
            msg.setLink(image.getLink());
            msg.setIx(image.getWidth());
            msg.setIy(image.getHigh());
        }

        // a message kept while offline carries the time it was sent
        DelayInformation delay = message.getExtension(DelayInformation.ELEMENT, DelayInformation.NAMESPACE);
        // Without a delay stamp the time is the local clock shifted by IMManager.TimeDifference.
        msg.setTime(delay != null ? delay.getStamp() : new java.util.Date(System.currentTimeMillis() + IMManager.TimeDifference));

        IMUser user = new IMUser();
        String localpart = XmppStringUtils.parseLocalpart(message.getFrom());
        SenderIDExtension sender = message.getExtension(SenderIDExtension.ElementName, SenderIDExtension.NameSpace);
        // The sender extension wins over the JID. Example: from "12345@host/res" with no sender
        // extension gives localpart "12345" and user id 12345, while a non-numeric id makes the
        // whole message null.
        String senderId = sender != null && !TextUtils.isEmpty(sender.getValue()) ? sender.getValue() : localpart;
        try {
            user.setUserid(Long.valueOf(senderId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        // real_username is always the JID localpart, even when the id came from the sender
        // extension.
        user.setReal_username(localpart);
        msg.setImUser(user);
        return msg;
    }
}
