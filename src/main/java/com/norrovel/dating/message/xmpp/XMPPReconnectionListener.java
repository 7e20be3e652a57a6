/*
 * Keeps the stored IM login state in step with connection events, writing each state to CacheUtils
 * and posting an IMLoginStateEvent from one shared instance. Only the four overridden callbacks
 * change the state.
 */
package com.norrovel.dating.message.xmpp;

import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 连接断开、自动重连后更新 IM 登录状态
 */
public class XMPPReconnectionListener extends AbstractConnectionListener {

    private static final XMPPReconnectionListener LISTENER = new XMPPReconnectionListener();

    public static ConnectionListener getConnectionListener() {
        return LISTENER;
    }

    private static void state(IMType.IMLOGINTYPE state) {
        // Cached before posting, so a subscriber that reads the cache sees the new state.
        CacheUtils.getInstance().setIMLoginState(state.toString());
        EventUtils.post(new IMLoginStateEvent(state.toString()));
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        // A fresh login is ignored here; only a resumed session marks success.
        if (resumed) {
            state(IMType.IMLOGINTYPE.SUCCESS);
        }
    }

    @Override
    public void reconnectionSuccessful() {
        state(IMType.IMLOGINTYPE.SUCCESS);
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        state(IMType.IMLOGINTYPE.CONNECTION);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        state(IMType.IMLOGINTYPE.FAIL);
    }
}
