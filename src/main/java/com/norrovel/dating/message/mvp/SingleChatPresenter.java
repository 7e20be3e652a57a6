/*
 * Drives the one-to-one chat screen for a single partner. init, initByUserName or a successful
 * loadUserInfoByUserName fills chatUser, a detached IMUser, and calls start. start saves the user,
 * opens the live message list, listens for its changes and registers for EventBus before handing
 * the history to the view. Sending saves a new Msg and queues IMSendMessageTask on the chat
 * thread, and a failure comes back as SendMessageEvent. Actions on the partner call RestClient
 * and, on success, update chatUser and save it. close must be called to drop the listeners and the
 * EventBus registration.
 */
package com.norrovel.dating.message.mvp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.message.ChatUserBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.SendMessageEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.extension.MessageTypeExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.task.IMClearUnreadTask;
import com.norrovel.dating.message.singlechat.task.IMSendMessageTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import retrofit2.Call;

/**
 * 单聊：对方的资料和关系（chat_user_info）、本地的消息、发送、撤回、已读，以及对对方的操作。
 * 结果都在主线程交给 ISingleChatView
 */
public class SingleChatPresenter {

    private final ISingleChatView view;
    /**
     * Opened with the presenter and kept for its lifetime. A Realm instance is bound to the thread
     * that opened it, and the EventBus MAIN handlers also use this one, so the presenter must be
     * created and called on the main thread.
     */
    private final MessageDao dao = new MessageDao();
    /**
     * A detached copy, so its setters work outside a Realm transaction; changes reach the database
     * only through saveUser. It is null until an init path or loadUserInfoByUserName succeeds,
     * which several getters below check.
     */
    private IMUser chatUser;
    /**
     * Live results for this conversation; null until start runs, which syncMessages, getLastMsg
     * and onSendMessageEvent allow for.
     */
    private RealmResults<Msg> messages;
    /**
     * The status from chat_user_info, or the error code when the server refuses the request.
     */
    private String userStatus;
    private Chat chat;
    /**
     * The connection the cached chat was made on; chat() compares it by identity.
     */
    private XMPPTCPConnection chatConnection;

    public SingleChatPresenter(ISingleChatView view) {
        this.view = view;
    }

    // ---- the chat partner

    /** 按会员编号打开：先用本地存的（或资料页带来的）资料，再向服务器要新的 */
    public void init(int userId, UserProfileItemBean profile) {
        // A userId of 0 means the caller only has the profile, whose usr_id must then parse as a
        // number, for example "42" gives 42.
        chatUser = imUser(dao, userId != 0 ? userId : Long.parseLong(profile.getUsr_id()), profile);
        // The view gets the history first, from start, then the partner, and only then is a fresh
        // profile requested.
        start(new Runnable() {
            @Override
            public void run() {
                view.initImUserSuccess(chatUser);
                loadUserInfo();
            }
        });
    }

    /** 与会员 id 的会话对象：本地存的副本（没有时新建），资料页带来的名字优先 */
    public static IMUser imUser(MessageDao dao, long id, UserProfileItemBean profile) {
        IMUser stored = dao.getIMUser(id);
        // Copied out of Realm so the caller can edit it without a transaction.
        IMUser user = stored != null ? dao.mRealm.copyFromRealm(stored) : new IMUser();
        user.setUserid(id);
        // Example: with no stored row, id 42 and a profile without a name, real_username and
        // username both become "42"; with a profile name "user42", username becomes "user42".
        if (TextUtils.isEmpty(user.getReal_username())) {
            user.setReal_username(String.valueOf(id));
        }
        if (profile != null && !TextUtils.isEmpty(profile.getUsername())) {
            user.setUsername(profile.getUsername());
        }
        if (TextUtils.isEmpty(user.getUsername())) {
            user.setUsername(user.getReal_username());
        }
        return user;
    }

    /** 按用户名打开：本地有这个会话时直接打开，没有时界面再向服务器要 */
    public void initByUserName(String userName) {
        // Looks for an exact username match in the local database only. On a miss the view is told
        // through the handler and chatUser keeps its previous value.
        IMUser stored = dao.mRealm.where(IMUser.class).equalTo("username", userName).findFirst();
        if (stored == null) {
            App.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    view.initImUserByUserNameFailure();
                }
            });
            return;
        }
        chatUser = dao.mRealm.copyFromRealm(stored);
        start(new Runnable() {
            @Override
            public void run() {
                view.initImUserByUserNameSuccess(chatUser);
                loadUserInfo();
            }
        });
    }

    public void loadUserInfoByUserName(String userName) {
        RestClient.getChatUserInfo(null, userName).enqueue(new CustomCallBack<ChatUserBean>() {
            @Override
            public void onSuccess(Call<ChatUserBean> call, ChatUserBean response) {
                // Starts from a blank user and switches to the stored copy when one exists, so
                // local-only fields such as is_from_me survive apply, which sets only the server's
                // fields.
                chatUser = new IMUser();
                IMUser stored = dao.getIMUser(Long.parseLong(response.getUsr_id()));
                if (stored != null) {
                    chatUser = dao.mRealm.copyFromRealm(stored);
                }
                apply(response);
                // Runs start on every success, so the list and its listener are set up for the
                // user just resolved.
                start(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUserInfoByNameSuccess();
                    }
                });
            }

            @Override
            public void onError(BaseBean response) {
                view.loadUserInfoByNameFailure();
            }

            @Override
            public void onFailure(Call<ChatUserBean> call, Throwable t) {
                super.onFailure(call, t);
                view.loadUserInfoByNameFailure();
            }
        });
    }

    /** 对方的资料和关系；对方删号或停用时 status 为服务器的错误码 */
    public void loadUserInfo() {
        // Nothing to request before a partner is known.
        if (chatUser == null) {
            return;
        }
        RestClient.getChatUserInfo(String.valueOf(chatUser.getUserid()), null).enqueue(new CustomCallBack<ChatUserBean>() {
            @Override
            public void onSuccess(Call<ChatUserBean> call, ChatUserBean response) {
                apply(response);
                view.loadUserInfoSuccess();
            }

            @Override
            public void onError(BaseBean response) {
                // A server refusal records its error code for getUserStatus; a network failure
                // below leaves userStatus unchanged.
                userStatus = response.getErrcode();
                view.loadUserInfoFailure();
            }

            @Override
            public void onFailure(Call<ChatUserBean> call, Throwable t) {
                super.onFailure(call, t);
                view.loadUserInfoFailure();
            }
        });
    }

    private void apply(ChatUserBean bean) {
        // Overwrites only the server-owned fields. gold is true only when is_gold is 1, and the
        // new status also replaces userStatus before the row is saved.
        chatUser.setUserid(Long.parseLong(bean.getUsr_id()));
        chatUser.setUsername(bean.getUsername());
        chatUser.setReal_username(bean.getReal_username());
        chatUser.setAvatar(bean.getAvatar());
        chatUser.setGender(bean.getGender());
        chatUser.setIsFaved(bean.getIs_faved());
        chatUser.setBlock_by_me(bean.getBlock_by_me());
        chatUser.setIsSharePrivatePhotos(bean.getIs_share_private_photos());
        chatUser.setCan_reply(bean.getCan_reply());
        chatUser.setGold(bean.getIs_gold() == 1);
        chatUser.setStatus(bean.getStatus());
        userStatus = bean.getStatus();
        saveUser();
    }

    /** 消息列表（实时的）交给界面，然后订阅事件 */
    private void start(final Runnable then) {
        // Saved first so the conversation row exists, which storeDraft needs before it keeps a
        // draft.
        saveUser();
        messages = dao.getMessages(chatUser.getUserid());
        // Holds the previous list size in an array because the anonymous listener can only capture
        // effectively final locals.
        final int[] size = {messages.size()};
        messages.addChangeListener(new RealmChangeListener<RealmResults<Msg>>() {
            @Override
            public void onChange(RealmResults<Msg> element) {
                view.messageListChanged(element);
                // Only growth counts as new. Example: 10 rows become 11 and the last is an
                // incoming WINK, so the view gets hasANewWink and unread is cleared at once; if
                // the 11th is my own send, only messageListChanged fires. A change that removes
                // one row and adds another keeps the size and is not reported as new.
                if (element.size() > size[0]) {
                    Msg last = element.get(element.size() - 1);
                    if (last.getFromMe() == 0) {
                        if (MsgType.TYPE.WINK.toString().equals(last.getType())) {
                            view.hasANewWink();
                        } else {
                            view.hasANewMessage();
                        }
                        clearUnread();
                    }
                }
                // Updated on every change, including a shrink, so the next comparison starts from
                // the current size.
                size[0] = element.size();
            }
        });
        // Guarded because start can run more than once per presenter and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Posted so the view gets the list and the follow-up after the current call has returned.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                view.initMessageHistorySuccess(messages);
                then.run();
            }
        });
    }

    private void saveUser() {
        // Copies the stored draft into chatUser first, so saving profile data does not overwrite a
        // draft written by storeDraft.
        IMUser stored = dao.getIMUser(chatUser.getUserid());
        if (stored != null) {
            chatUser.setDraft(stored.getDraft());
        }
        dao.saveIMUser(dao.mRealm.copyFromRealm(chatUser));
    }

    public IMUser getChatUser() {
        return chatUser;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public UserProfileItemBean getUserProfileItemBean() {
        // Only the id and username are filled; other profile fields stay at their defaults.
        UserProfileItemBean bean = new UserProfileItemBean();
        bean.setUsr_id(String.valueOf(chatUser.getUserid()));
        bean.setUsername(chatUser.getUsername());
        return bean;
    }

    public boolean isSystemUser() {
        // False before a partner is known; otherwise true for any type other than NORMAL, with the
        // counselor check switched by a resource flag.
        return chatUser != null && LibIMUtils.getImUserType(chatUser.getUsername(),
                ViewUtils.getBoolean(R.bool.is_show_MMCounselor)) != UserType.NORMAL;
    }

    public boolean isBlockByMe() {
        return chatUser != null && "1".equals(chatUser.getBlock_by_me());
    }

    public boolean isChatUserGold() {
        return chatUser != null && chatUser.isGold();
    }

    public boolean isCanReply() {
        return chatUser != null && chatUser.getCan_reply() == 1;
    }

    /** 升级提示：除非我和对方都是付费会员 */
    public boolean isShowUpgradeTips() {
        return !(App.getUser_2().isGolden() && isChatUserGold());
    }

    public Msg getLastMsg() {
        // Null both before start and for an empty conversation.
        return messages == null || messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    // ---- messages

    /** 从 start 起再显示 size 条更早的消息；回答一共显示多少条 */
    public void syncMessages(final int start, final int size) {
        // Nothing is loaded here: the live list already holds every stored message, so only the
        // count to show is computed. Example: with 25 messages, start 20 and size 20 give 25,
        // while start 0 and size 20 give 20.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (messages == null) {
                    view.syncMessageFailure();
                } else {
                    view.syncMessageSuccess(Math.min(messages.size(), start + size));
                }
            }
        });
    }

    /** 没有网络时提示并返回 false；聊天连接断了时重新登录（消息照常存下，发不出去就标为失败） */
    public boolean checkIMConnection(Context context) {
        if (!NetworkUtil.isNetworkAvaliable(context)) {
            ToastUtils.textToast(R.string.network_offline_msg);
            return false;
        }
        // A dropped chat login only starts a re-login in the background; sending still goes ahead
        // and relies on the failure event to mark messages.
        if (!IMManager.isIMStatus()) {
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
        return true;
    }

    public void sendMsg(Context context, String text) {
        // Goes through send, which stores the row before the task runs.
        Msg msg = newMsg(dao, chatUser, MsgType.TYPE.CHAT.toString());
        msg.setBody(text);
        send(msg);
    }

    /** 图片消息：先存本地文件，上传后再发 */
    public void sendPhoto(Activity activity, String path, int height, int width) {
        Msg msg = newMsg(dao, chatUser, MsgType.TYPE.IMAGE.toString());
        // Body and link both hold the local file URI until the upload; the width is stored in ix
        // and the height in iy.
        msg.setBody("file://" + path);
        msg.setLink("file://" + path);
        msg.setIx(width);
        msg.setIy(height);
        send(msg);
    }

    /** 失败的消息重发 */
    public void resend(Msg failed) {
        // Copied with the msgid kept, so the save replaces the failed row instead of adding one;
        // the state returns to sending and the time to now.
        Msg msg = dao.mRealm.copyFromRealm(failed);
        msg.setSendState(-7);
        msg.setTime(new Date(System.currentTimeMillis() + IMManager.TimeDifference));
        dao.saveOrUpdate(msg);
        new IMSendMessageTask(msg.getMsgid(), chatUser, chat()).start();
    }

    /** 发给 chatUser 的新消息（发送中，-7） */
    public static Msg newMsg(MessageDao dao, IMUser chatUser, String type) {
        // msgid and appmessageid start equal, so the row can be found by appmessageid when it is
        // referred to later, as in a recall.
        String id = UUID.randomUUID().toString();
        Msg msg = new Msg();
        msg.setMsgid(id);
        msg.setAppmessageid(id);
        msg.setType(type);
        msg.setFromMe(1);
        // My own messages count as read.
        msg.setIsRead(1);
        msg.setSendState(-7);
        // The local clock shifted by IMManager.TimeDifference: for example, 1,000,000 ms local
        // plus 2,500 gives 1,002,500, matching the server time that Msg.time holds.
        msg.setTime(new Date(System.currentTimeMillis() + IMManager.TimeDifference));
        msg.setImUser(dao.mRealm.copyFromRealm(chatUser));
        return msg;
    }

    private void send(Msg msg) {
        // Stored before the task starts, so the list listener shows the message at once; only its
        // id goes to the task.
        dao.saveOrUpdate(msg);
        // Changes only the in-memory partner; the value reaches the database at the next saveUser.
        chatUser.setIs_from_me("1");
        view.sendANewMessage();
        new IMSendMessageTask(msg.getMsgid(), chatUser, chat()).start();
    }

    /** 与对方的 Chat；连接换了时重建 */
    private Chat chat() {
        XMPPTCPConnection conn = IMManager.getXMPPTCPConnection();
        // A Chat belongs to one connection's ChatManager, so it is rebuilt whenever the connection
        // object is a different one, for example after a re-login.
        if (chat == null || chatConnection != conn) {
            chatConnection = conn;
            chat = IMManager.createChat(chatUser);
        }
        return chat;
    }

    /** 发不出去（没连上）：这个会话里还在发送中的消息都标为失败 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEvent(SendMessageEvent event) {
        // A success event needs nothing here, and before start there is no list to update.
        if (event.success || messages == null) {
            return;
        }
        dao.mRealm.beginTransaction();
        // Iterates a snapshot while changing rows inside the transaction. Every outgoing message
        // in this conversation still at -7 becomes -2, not only the one that failed.
        for (Msg msg : new ArrayList<>(messages)) {
            if (msg.getSendState() == -7 && msg.getFromMe() == 1) {
                msg.setSendState(-2);
            }
        }
        dao.mRealm.commitTransaction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMLoginStateEvent(IMLoginStateEvent event) {
        if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(event.state)) {
            view.loginImSuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event.isGold) {
            view.becomeGold();
        }
    }

    /** 撤回一条我发的消息：告诉对方，再把本地这条改成撤回 */
    public void recall(final Msg msg) {
        // Without a chat login the recall fails at once, before the view is told to wait.
        if (!IMManager.isIMStatus()) {
            view.retractMessageFailure();
            return;
        }
        view.retractMessageNeedASync();
        // Captured on this thread because msg is a Realm object and chatUser belongs to the
        // presenter; neither is read on the chat thread.
        final String appMessageId = msg.getAppmessageid();
        final String jid = IMManager.getJIDName(chatUser.getReal_username(), String.valueOf(chatUser.getUserid()));
        final String userId = String.valueOf(chatUser.getUserid());
        final String body = ViewUtils.getString(R.string.chat_row_retracted);
        new IMCommonTask() {
            @Override
            public void execute(MessageDao taskDao) {
                boolean sent;
                try {
                    // The recall is an ordinary chat message to the partner. It carries the recall
                    // label as body, both user ids, the recalled message's appmessageid in xinfo
                    // and the RETRACTED type, which is the shape MyMessageListener.processMessage
                    // treats as a recall.
                    Message message = new Message(jid, Message.Type.chat);
                    message.setBody(body);
                    SenderIDExtension sender = new SenderIDExtension();
                    sender.setValue(App.getUser_2().getUsr_id());
                    message.addExtension(sender);
                    ReceiverIDExtension receiver = new ReceiverIDExtension();
                    receiver.setValue(userId);
                    message.addExtension(receiver);
                    SendXInfoExtension xInfo = new SendXInfoExtension();
                    xInfo.setAppMessageId(appMessageId);
                    message.addExtension(xInfo);
                    message.addExtension(new MessageTypeExtension(MsgType.TYPE.RETRACTED.toString()));
                    IMManager.getXMPPTCPConnection().sendStanza(message);
                    sent = true;
                } catch (Exception e) {
                    sent = false;
                }
                final boolean ok = sent;
                // Posted back to the handler, where the presenter's own dao, not taskDao, edits
                // the row.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            view.retractMessageFailure();
                            return;
                        }
                        // A missing local row still counts as a successful recall, because the
                        // partner has already been told.
                        Msg stored = dao.getMsgByAppMessageId(appMessageId);
                        if (stored != null) {
                            dao.mRealm.beginTransaction();
                            stored.setType(MsgType.TYPE.RETRACTED.toString());
                            dao.mRealm.commitTransaction();
                        }
                        view.retractMessageSuccess();
                    }
                });
            }
        }.start();
    }

    /** 对方的消息都已读：本地和服务器 */
    public void clearUnread() {
        // Needs both a partner and a logged-in user.
        if (chatUser == null || App.getUser_2() == null) {
            return;
        }
        String id = String.valueOf(chatUser.getUserid());
        // Marks the local rows first, then queues the server side on the chat thread.
        dao.uploadReadMsgByUserID(id);
        new IMClearUnreadTask(App.getUser_2().getUsr_id(), id, id).start();
    }

    public String getDraft() {
        IMUser stored = dao.getIMUser(chatUser.getUserid());
        // Returns an empty string instead of null when there is no row or no draft.
        return stored == null || stored.getDraft() == null ? "" : stored.getDraft();
    }

    public void storeDraft(String draft) {
        if (chatUser == null) {
            return;
        }
        IMUser stored = dao.getIMUser(chatUser.getUserid());
        // Only an existing row is updated; without one the draft is not kept.
        if (stored != null) {
            dao.mRealm.beginTransaction();
            stored.setDraft(draft);
            dao.mRealm.commitTransaction();
        }
    }

    /** 收起这个对方的推送通知：分组为对方的会员编号的每一条（NotifyUtil.showMasonOfflineNotification） */
    public void cancelChatUserNotifications() {
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            for (StatusBarNotification shown : manager.getActiveNotifications()) {
                // Matches by group key, the partner's userid as a string: userid 42 cancels every
                // notification in group "42".
                if (String.valueOf(chatUser.getUserid()).equals(shown.getNotification().getGroup())) {
                    manager.cancel(shown.getId());
                }
            }
        }
    }

    public void deleteConversion() {
        // There is no failure path: the view is told of success right after the local delete.
        dao.deleteConversation(chatUser.getUserid());
        view.deleteConversationSuccess();
    }

    /** 菜单：看资料、删除会话、举报、屏蔽（或取消屏蔽）、分享（或取消分享）私密相册 */
    public List<String> getMoreMenuList() {
        List<String> list = new ArrayList<>();
        // Takes the text after the first underscore, so "a_View profile" gives "View profile"; the
        // string needs an underscore, or indexing fails.
        list.add(ViewUtils.getString(R.string.message_menu_viewprofile).split("_")[1]);
        list.add(ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1]);
        list.add(ViewUtils.getString(R.string.message_menu_report).split("_")[1]);
        // A blocked partner gets 4 items, ending with unblock. Otherwise there are 5, including
        // block and the share toggle that the current share flag chooses.
        if (isBlockByMe()) {
            list.add(ViewUtils.getString(R.string.label_unblock));
        } else {
            list.add(ViewUtils.getString(R.string.message_menu_blockuser).split("_")[1]);
            list.add(ViewUtils.getString(chatUser.getIsSharePrivatePhotos() == 1
                    ? R.string.unshare_private_photos : R.string.share_private_photos));
        }
        return list;
    }

    // ---- actions on the partner

    public void favoriteChatUser() {
        RestClient.addFavor(String.valueOf(chatUser.getUserid())).enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                // Local state changes only after the server accepts; a server error shows its
                // message and sends no failure callback.
                chatUser.setIsFaved(1);
                saveUser();
                view.favoriteChatUserSuccess();
            }

            @Override
            public void onError(BaseBean response) {
                ToastUtils.textToast(response.getErrmsg());
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                view.favoriteChatUserFailure();
            }
        });
    }

    public void unFavoriteChatUser() {
        RestClient.removeFavor(String.valueOf(chatUser.getUserid())).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                chatUser.setIsFaved(0);
                saveUser();
                view.unFavoriteChatUserSuccess();
            }

            @Override
            public void onError(BaseBean response) {
                ToastUtils.textToast(response.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                view.unFavoriteChatUserFailure();
            }
        });
    }

    public void blockUser() {
        block("block", "1");
    }

    public void unBlockUser() {
        block("un_block", "0");
    }

    private void block(final String action, final String blockByMe) {
        // Progress starts here and ends in onFinish.
        view.startProgress();
        RestClient.block(action, String.valueOf(chatUser.getUserid())).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The flag passed in, "1" or "0", is both saved and used to choose the view
                // callback.
                chatUser.setBlock_by_me(blockByMe);
                saveUser();
                if ("1".equals(blockByMe)) {
                    view.blockUserSuccess();
                } else {
                    view.unBlockUserSuccess();
                }
            }

            @Override
            public void onError(BaseBean response) {
                ToastUtils.textToast(response.getErrmsg());
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                view.endProgress();
            }
        });
    }

    public void sharePrivatePhotos() {
        share("share", 1);
    }

    public void unSharePrivatePhotos() {
        share("unshare", 0);
    }

    private void share(String action, final int shared) {
        RestClient.sharePrivatePhotos(String.valueOf(chatUser.getUserid()), action).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // shared, 1 or 0, is saved and also chooses between the share and unshare
                // callbacks.
                chatUser.setIsSharePrivatePhotos(shared);
                saveUser();
                if (shared == 1) {
                    view.sharePrivatePhotosSuccess();
                } else {
                    view.unSharePrivatePhotosSuccess();
                }
            }

            @Override
            public void onError(BaseBean response) {
                view.endProgress();
                ToastUtils.textToast(response.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                view.endProgress();
            }
        });
    }

    /** 界面关掉：不再听消息和事件 */
    public void close() {
        // Without this, the list listener and EventBus would keep calling a closed view.
        if (messages != null) {
            messages.removeAllChangeListeners();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
