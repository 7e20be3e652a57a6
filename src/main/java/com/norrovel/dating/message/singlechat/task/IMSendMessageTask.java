/*
 * Sends one stored chat message to the conversation partner over the XMPP chat, reading it from
 * the dao by msgId when the task runs. Text-like messages are built with sender, app message id,
 * receiver and, optionally, type extensions and sent at once. Image messages are first uploaded
 * over HTTP, and the returned link is then sent with size data. Send state lives in MessageDao
 * rows keyed by app message id. Handler callbacks move a row left at -7 to -1 on a
 * stream-management acknowledgement, or to -2 after a timeout, and send failures set -2 and
 * request a restart login.
 */
package com.norrovel.dating.message.singlechat.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.MessageSendSuccessfulEvent;
import com.norrovel.dating.lib.event.SendMessageEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.extension.MessageTypeExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.ImageBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sm.StreamManagementException;

import retrofit2.Call;

/**
 * 发送消息任务
 */
public class IMSendMessageTask extends IMCommonTask {
    /** 聊天界面的会话对象*/
    private IMUser mConversation = null;
    /** 聊天框的会话对象*/
    private Chat mChat;
    /**
     * 要发送的消息的id
     */
    private String msgId;

    /**
     * The conversation supplies the receiver's real username and user id for the JID and the
     * receiver extension, and chat is the channel both send paths use.
     */
    public IMSendMessageTask(String msgId,IMUser iMUser,Chat chat) {
        this.msgId = msgId;
        this.mConversation = iMUser;
        this.mChat = chat;

    }

    @Override
    public void execute(MessageDao dao) {
        // The message must already be stored under msgId; msg is used without a null check.
        Msg msg = dao.getAMsg(msgId);
        // The type is compared against the IMAGE constant's string, so any other type, null
        // included, takes the direct-send branch.
        if (MsgType.TYPE.IMAGE.toString().equals(msg.getType())){// 图片消息
            //去掉"file://"，拿到文件路径
            String path = msg.getBody().substring(7,msg.getBody().length());
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // For images nothing is sent here: uploadPhoto sends the chat message only from its
            // upload callback.
            uploadPhoto(bitmap,msg.getAppmessageid());
        }else {
            //发消息
            try {
                sendMessage(msg.getBody(),msg.getAppmessageid(),msg.getType());
                // Posted as soon as sendMessage returns, before any acknowledgement or timeout has
                // changed the stored state.
                EventBus.getDefault().post(new SendMessageEvent(true));
            } catch (SmackException.NotConnectedException e) {
                // When the exception text contains "connected.", only a failure event is posted
                // and the stored row is left as it is. Other NotConnectedException messages
                // request a restart login and set the row to -2.
                if (e.getMessage().contains("connected.")){
                    EventBus.getDefault().post(new SendMessageEvent(false));
                }else{
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                    setFailStateByAppMessageId(msg.getAppmessageid(),dao);
                }
            } catch (Exception e) {
                // Every other exception takes the same restart-login and -2 path.
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
                setFailStateByAppMessageId(msg.getAppmessageid(),dao);
            }
        }

    }

    /**
     * 发送消息
     * @param msg 消息的文字内容
     * @param appmessageId 消息Id
     * @param msgType 消息类型
     * @throws SmackException.NotConnectedException
     */
    private void sendMessage(final String msg, final String appmessageId, String msgType) throws SmackException.NotConnectedException {
        //创建消息实体，并添加内容
        String jidName = IMManager.getJIDName(mConversation.getReal_username(),mConversation.getUserid().toString());
        // The JID is built from the conversation's real username and user id, in the same way
        // uploadPhoto builds it.
        final Message message = new Message(jidName);
        message.setType(Message.Type.chat);
        message.setBody(msg);
        //把自己的账号添加至消息实体中

        SenderIDExtension senderIDExtension = new SenderIDExtension();
        senderIDExtension.setValue(App.getUser_2().getUsr_id() + "");
        message.addExtension(senderIDExtension);

        SendXInfoExtension sendXInfoExtension = new SendXInfoExtension();
        sendXInfoExtension.setAppMessageId(appmessageId);
        message.addExtension(sendXInfoExtension);
        //添加接收者的id
        ReceiverIDExtension receiverIDExtension = new ReceiverIDExtension();
        receiverIDExtension.setValue(mConversation.getUserid()+"");
        message.addExtension(receiverIDExtension);

        //添加消息类型
        if (ViewUtils.getBoolean(R.bool.send_message_need_add_platform)){
            // The type extension is added only when the boolean resource
            // send_message_need_add_platform is true.
            message.addExtension(new MessageTypeExtension(msgType));
        }

        // A chat with no listeners was made on a connection that never logged in: it counts as
        // not connected, so the message ends failed.
        if (mChat.getListeners() == null || mChat.getListeners().size() == 0) {
            throw new SmackException.NotConnectedException();
        }

        // The listener is registered before mChat.sendMessage, so an acknowledgement for this
        // stanza id cannot arrive before the listener exists.
        if (IMManager.getXMPPTCPConnection().isSmEnabled()) {
            try {
                IMManager.getXMPPTCPConnection().addStanzaIdAcknowledgedListener(message.getStanzaId(), new StanzaListener() {
                    @Override
                    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                        // The database work is posted to App's handler with a fresh MessageDao
                        // instead of the task's dao, and that dao is closed at the end of the
                        // Runnable.
                        App.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                MessageDao dao = new MessageDao();
                                Msg oldMsgByAppMessageId = dao.getMsgByAppMessageId(appmessageId);
                                // Only a row still at -7 is moved to -1 and announced as sent. A
                                // row already set to -2 by the timeout, or one that is gone, is
                                // left alone and no event is posted.
                                if (oldMsgByAppMessageId != null && oldMsgByAppMessageId.getSendState() == -7) {
                                    // copyFromRealm gives a detached copy, so its state can be
                                    // changed without a transaction and written back through
                                    // saveOrUpdate.
                                    Msg subMsgBean = dao.mRealm.copyFromRealm(oldMsgByAppMessageId);
                                    subMsgBean.setSendState(-1);
                                    dao.saveOrUpdate(subMsgBean);

                                    //通知消息发送成功
                                    EventBus.getDefault().post(new MessageSendSuccessfulEvent(mConversation.getUserid() + ""));
                                }
                                dao.closeRealm();//用完就关
                            }
                        });
                    }
                });
            } catch (StreamManagementException.StreamManagementNotEnabledException e1) {
                // The message is still sent without an acknowledgement listener, so only the
                // timeout below can change its state.
                e1.printStackTrace();
            }
        }

        // If this throws, the timeout below is never scheduled and the exception reaches execute's
        // catch blocks.
        mChat.sendMessage(message);

        // 超时仍未确认则标记为发送失败
        App.getHandler().postDelayed(new Runnable() {
            // Delay is the connection's maximum resumption time in seconds times 1000 plus 1500
            // ms, e.g. 30 gives 31500 ms. A row still at -7 by then is set to -2, so a later
            // acknowledgement finds it no longer at -7 and ignores it.
            @Override
            public void run() {
                MessageDao dao = new MessageDao();
                Msg subMsgBean = dao.getMsgByAppMessageId(appmessageId);
                if (subMsgBean != null && subMsgBean.getSendState() == -7) {
                    subMsgBean = dao.mRealm.copyFromRealm(subMsgBean);
                    subMsgBean.setSendState(-2);
                    dao.saveOrUpdate(subMsgBean);
                }
                dao.closeRealm();
            }
        }, IMManager.getXMPPTCPConnection().getMaxSmResumptionTime() * 1000L + 1500); // Smack gives seconds
    }

    /**
     * 发送失败，更改发送失败字段
     */
    private void setFailStateByAppMessageId(String appmessageId , MessageDao dao) {
        // Unlike the handler callbacks, this edits the managed row inside a transaction rather
        // than a detached copy.
        Msg msgBean = dao.getOldMsgByAppMessageId(appmessageId);
        if (msgBean == null) {
            return;
        }
        dao.mRealm.beginTransaction();
        msgBean.setSendState(-2);
        dao.mRealm.commitTransaction();
        // Closes the dao passed in, including the one execute received, once the row has been
        // updated.
        dao.closeRealm();
    }

    /**
     * 上传照片
     */
    public void uploadPhoto(final Bitmap bitmap, final String appmessageId) {
         // For images the whole send happens in onSuccess, each callback using its own new
         // MessageDao.
         HttpApiClient.uploadImage(bitmap).enqueue(new CustomCallBack<ImageBean>() {
             @Override
             public void onSuccess(Call<ImageBean> call, ImageBean response) {
                 MessageDao dao = new MessageDao();
                 String jidName = IMManager.getJIDName(mConversation.getReal_username(),mConversation.getUserid().toString());
                 if (response.getPicture()!=null){
                     final Message message = new Message(jidName);
                     message.setType(Message.Type.chat);
                     // The body is the returned link with "?w=720" appended, e.g. link L is sent
                     // as L?w=720, while the image extension carries the bare link.
                     message.setBody(response.getPicture()+ "?w=720");

                     SenderIDExtension senderIDExtension = new SenderIDExtension();
                     senderIDExtension.setValue(App.getUser_2().getUsr_id() + "");
                     message.addExtension(senderIDExtension);

                     ReceiverIDExtension receiverIDExtension = new ReceiverIDExtension();
                     receiverIDExtension.setValue(mConversation.getUserid() + "");
                     message.addExtension(receiverIDExtension);
                     // Unlike sendMessage, the type extension is added here regardless of the
                     // resource flag, and the app message id travels in SendImageExtension rather
                     // than SendXInfoExtension.
                     message.addExtension(new MessageTypeExtension(MsgType.TYPE.IMAGE.toString()));

                     SendImageExtension sendImageExtension = new SendImageExtension();
                     sendImageExtension.setLifetime(response.getLifetime());
                     sendImageExtension.setHigh(response.getIy());
                     sendImageExtension.setWidth(response.getIx());
                     sendImageExtension.setLink(response.getPicture());
                     sendImageExtension.setAppMessageId(appmessageId);
                     message.addExtension(sendImageExtension);

                     // If the stored row is gone, the built message is dropped unsent and the dao
                     // is closed.
                     Msg oldMsgByAppMessageId = dao.getOldMsgByAppMessageId(appmessageId);
                     if (oldMsgByAppMessageId == null) {
                         dao.closeRealm();
                         return;
                     }
                     // All row changes below, the send state included, happen in one transaction
                     // that is committed only after the send attempt.
                     dao.mRealm.beginTransaction();
                     oldMsgByAppMessageId.setAppmessageid(appmessageId);
                     oldMsgByAppMessageId.setIx(response.getIx());
                     oldMsgByAppMessageId.setIy(response.getIy());
                     oldMsgByAppMessageId.setLink(response.getPicture());
                     //添加图片
                     if (oldMsgByAppMessageId.getPicture() == null) {
                         // A row without a Picture gets a new one with a random UUID id; an
                         // existing Picture only has its local flag and size overwritten.
                         Picture picture = new Picture();
                         picture.setId(UUID.randomUUID().toString());
                         picture.setFromLocal(oldMsgByAppMessageId.getFromMe());
                         picture.setIx(response.getIx());
                         picture.setIy(response.getIy());
                         oldMsgByAppMessageId.setPicture(picture);
                     } else {
                         oldMsgByAppMessageId.getPicture().setFromLocal(oldMsgByAppMessageId.getFromMe());
                         oldMsgByAppMessageId.getPicture().setIx(response.getIx());
                         oldMsgByAppMessageId.getPicture().setIy(response.getIy());
                     }

                     // Set to -1 before sending; a send failure below overwrites it with -2 inside
                     // the same transaction, so only one value is committed.
                     oldMsgByAppMessageId.setSendState(-1);

                     oldMsgByAppMessageId.getImUser().setIs_from_me("1");
                     try {
                         mChat.sendMessage(message);
                     } catch (Exception e) {
                         oldMsgByAppMessageId.setSendState(-2);
                         RestClient.login(StartServiceType.TYPE.RESTART.toString());
                     }
                     dao.mRealm.commitTransaction();
                 }else {
                     // A response without a picture link sends nothing and marks the row -2.
                     dao.mRealm.beginTransaction();
                     // A stored message that is gone has nothing to mark.
                     Msg oldMsgByAppMessageId = dao.getOldMsgByAppMessageId(appmessageId);
                     if (oldMsgByAppMessageId != null) {
                         oldMsgByAppMessageId.setSendState(-2);
                     }
                     dao.mRealm.commitTransaction();
                 }
                 dao.closeRealm();
             }

             @Override
             public void onError(BaseBean result) {
                 // Server errors and transport failures both end at -2 via
                 // setFailStateByAppMessageId, which closes this dao after updating.
                 MessageDao dao = new MessageDao();
                 setFailStateByAppMessageId(appmessageId,dao);
             }
             @Override
             public void onFailure(Call<ImageBean> call, Throwable t) {
                 super.onFailure(call, t);
                 MessageDao dao = new MessageDao();
                 setFailStateByAppMessageId(appmessageId,dao);
             }
         });
    }
}
