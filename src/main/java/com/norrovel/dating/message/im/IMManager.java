/*
 * A process-wide singleton that owns the XMPP connection: getConnection builds it lazily from
 * settings where a system property overrides the app string resource, and closeConnection drops it
 * so the next call builds a new one. The static helpers reach the connection through getInstance.
 * Incoming and local chats get a MyMessageListener through ChatManagerListenerPublicImpl. As
 * MessageManager, it stores a shared-album message through MessageDao and the SingleChatPresenter
 * helpers, then sends it on a new Chat with IMSendMessageTask. The static block registers the
 * custom extension providers when the class loads, before any connection is built.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.extension.MessageTypeExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.singlechat.task.IMSendMessageTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * 聊天服务器的连接。服务器地址、端口、域名取 xmpp_host / xmpp_port / xmpp_domain，
 * 系统属性 mason.xmpp_host / mason.xmpp_port / mason.xmpp_domain 优先（启动命令和测试用）。
 * 也是消息模块登记给其他模块的 MessageManager（App 启动时）
 */
public class IMManager implements MessageManager {

    /**
     * 登录名的后缀：用户名 + JID 为登录名。聊天服务器（stubs/prosody）的 SASL 只收账号本身（不带 @域名），
     * 所以为空
     */
    public static String JID = "";

    /** 服务器时间减本机时间，毫秒 */
    public static long TimeDifference = 0;

    /**
     * Guarded by the synchronized getInstance.
     */
    private static IMManager instance;

    /**
     * Null until the first getConnection and again after closeConnection; the instance methods
     * that touch it are synchronized, while isIMStatus reads it directly.
     */
    private XMPPTCPConnection connection;

    static {
        // Registering providers lets Smack parse these custom child elements of incoming stanzas
        // into the extension classes, keyed by element name and namespace.
        ProviderManager.addExtensionProvider(SenderIDExtension.ElementName, SenderIDExtension.NameSpace, new SenderIDExtension.Provider());
        ProviderManager.addExtensionProvider(ReceiverIDExtension.ElementName, ReceiverIDExtension.NameSpace, new ReceiverIDExtension.Provider());
        ProviderManager.addExtensionProvider(MessageTypeExtension.ElementName, MessageTypeExtension.NameSpace, new MessageTypeExtension.Provider());
        ProviderManager.addExtensionProvider(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace, new SendXInfoExtension.Provider());
        ProviderManager.addExtensionProvider(SendImageExtension.ElementName, SendImageExtension.NameSpace, new SendImageExtension.Provider());
    }

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    private static String setting(String name, int resId) {
        // Property names get a prefix, e.g. xmpp_host is looked up as mason.xmpp_host.
        String value = System.getProperty("mason." + name);
        // An unset or empty property falls back to the string resource.
        return TextUtils.isEmpty(value) ? ViewUtils.getString(resId) : value;
    }

    public static String domain() {
        return setting("xmpp_domain", R.string.xmpp_domain);
    }

    /**
     * 连接（还没连上时也返回同一个对象，由调用方 connect / login）
     */
    public synchronized XMPPTCPConnection getConnection() {
        if (connection == null) {
            // TLS is disabled and no presence is sent on login, so sendPresense must be called to
            // appear online; a non-numeric port setting makes parseInt throw here.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setHost(setting("xmpp_host", R.string.xmpp_host))
                    .setPort(Integer.parseInt(setting("xmpp_port", R.string.xmpp_port)))
                    .setServiceName(domain())
                    .setResource(ViewUtils.getString(R.string.xmpp_resource))
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setSendPresence(false)
                    .build();
            connection = new XMPPTCPConnection(config);
            // Stream management with resumption lets a dropped session pick up where it left off,
            // if the server supports it.
            connection.setUseStreamManagement(true);
            connection.setUseStreamManagementResumption(true);
        }
        return connection;
    }

    /**
     * 断开连接；下次 getConnection 建新的
     *
     * @param stopReconnect 为 true 时先关掉自动重连
     */
    public synchronized void closeConnection(boolean stopReconnect) {
        if (connection != null) {
            if (stopReconnect) {
                // Has to come before disconnect while the reference still exists, since
                // ReconnectionManager is looked up per connection.
                ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
            }
            connection.disconnect();
            // Cleared so the next getConnection builds a new connection from the current settings.
            connection = null;
        }
    }

    public static void enableAutoReconnect(boolean enable) {
        // Builds a connection if none exists, so after closeConnection this sets reconnection on a
        // new object that is not connected yet.
        ReconnectionManager manager = ReconnectionManager.getInstanceFor(getInstance().getConnection());
        if (enable) {
            manager.enableAutomaticReconnection();
        } else {
            manager.disableAutomaticReconnection();
        }
    }

    /**
     * 上线
     */
    public static void sendPresense() throws Exception {
        // sendStanza throws when the connection is not connected, and the exception goes to the
        // caller.
        getInstance().getConnection().sendStanza(new Presence(Presence.Type.available));
    }

    /**
     * 已连上并登录
     */
    public static boolean isIMStatus() {
        XMPPTCPConnection conn = getInstance().connection;
        // Reads the field instead of calling getConnection, so checking the status never creates a
        // connection.
        return conn != null && conn.isConnected() && conn.isAuthenticated();
    }

    /**
     * 每个聊天（对方发起的也一样）收到的消息交给 MyMessageListener
     */
    public class ChatManagerListenerPublicImpl implements ChatManagerListener {
        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            // A new listener is attached to each chat, whether it was created here or by an
            // incoming message.
            chat.addMessageListener(new MyMessageListener());
        }
    }

    /** 当前的连接 */
    public static XMPPTCPConnection getXMPPTCPConnection() {
        // Builds the connection on first use.
        return getInstance().getConnection();
    }

    /** 连上并登录了 */
    public boolean isConnected() {
        return isIMStatus();
    }

    /**
     * 对方的 JID：聊天服务器上的账号是会员编号，没有编号时用账号名
     */
    public static String getJIDName(String realUsername, String userId) {
        String local = TextUtils.isEmpty(userId) ? realUsername : userId;
        return local + "@" + domain();
    }

    /**
     * 分享隐私相册的消息（ALBUM_ACCEPT）：存进与对方的会话并发出
     */
    @Override
    public void sendShareMessage(UserProfileItemBean user, String body) {
        MessageDao dao = new MessageDao();
        // usr_id is parsed as a long, so a non-numeric id throws before anything is saved.
        IMUser chatUser = SingleChatPresenter.imUser(dao, Long.parseLong(user.getUsr_id()), user);
        // Marks the user as sharing private photos and saves the user before the message that
        // refers to it.
        chatUser.setIsSharePrivatePhotos(1);
        chatUser.setIs_from_me("1");
        dao.saveIMUser(chatUser);
        Msg msg = SingleChatPresenter.newMsg(dao, chatUser, MsgType.TYPE.ALBUM_ACCEPT.toString());
        msg.setBody(body);
        dao.saveOrUpdate(msg);
        dao.closeRealm();
        // createChat opens a new Chat on whatever connection getConnection returns, connected or
        // not.
        new IMSendMessageTask(msg.getMsgid(), chatUser, createChat(chatUser)).start();
    }

    /** 在当前连接上与对方新开的 Chat */
    public static Chat createChat(IMUser user) {
        // The numeric user id turned into a string is never empty, so the member-id form of the
        // JID is always used.
        return ChatManager.getInstanceFor(getXMPPTCPConnection())
                .createChat(getJIDName(user.getReal_username(), String.valueOf(user.getUserid())));
    }
}
