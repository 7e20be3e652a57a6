package com.norrovel.dating.message.service;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.usercenter.TokenBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.MyMessageListener;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.iq.UnreadMsgListResultIQ;
import com.norrovel.dating.message.im.iq.UnreadMsgSendIQ;
import com.norrovel.dating.message.im.provider.UnreadMsgProvider;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.message.xmpp.XMPPReconnectionListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.ping.PingManager;

import retrofit2.Response;

public class ImConnectionJobService extends JobService {

    private static final String TAG = ImConnectionJobService.class.getSimpleName();

    public static final int IM_RECONNECT_TIMES = 4;
    private static final int VALIDATION_SESSION_TIMES = 4;
    public static final int RE_LOGIN_TIMES = 4;

    public static final int JOB_ID = 3;

    private static final String STRING_SESSION_OVERDUE_ERROR_CODE = "100";

    public static final String CHANGE_USERNAME_ERROR_CODE = "128";

    private XMPPTCPConnection conn;
    /** The connection that the login's listeners were added to, so a retry does not add them again. */
    private static XMPPTCPConnection listenedConn;

    private ThreadPoolExecutor threadPoolExecutor;

    private Handler mHandler = new Handler();

    private static final int INITIAL_CAPACITY = 16;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "start servicing:" + startId);
        // A null intent means a system restart with no extras; nothing is started then.
        if(intent == null){
            return super.onStartCommand(null, flags, startId);
        }
        CharSequence type = intent.getCharSequenceExtra("EXTRA_START_LOGIN_SERVICE_TYPE");
        if(type == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        startConnection(type.toString(), null);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.d(TAG, "onStartJob");
        if (params != null) {
            startConnection((String) params.getExtras().get("EXTRA_START_LOGIN_SERVICE_TYPE"), params);
        }
        // Returning true tells the scheduler that work continues on another thread; jobFinished is
        // called from the worker when it ends.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob");
        // Returning false asks the scheduler not to reschedule when the job is stopped early.
        return false;
    }

    private void startConnection(final String type, final JobParameters params) {

        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()) {
            // A single worker with an unbounded queue serialises connection attempts; AbortPolicy
            // only fires after shutdown, which the isShutdown check guards against. A pool that
            // its last task shut down is replaced, so a later start on this instance runs too.
            threadPoolExecutor = new ThreadPoolExecutor(1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ImConnectionThreadFactory(),
                    new ThreadPoolExecutor.AbortPolicy());
        }

        // The pool has one thread and the task itself shuts the pool down when done.
        if (!threadPoolExecutor.isShutdown()) {

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread because getToken and loginIm make blocking network
                    // calls (Retrofit execute, XMPP connect and login).
                    HashMap<String, String> imMap = getToken(type, params);
                    if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(imMap.get("state"))) {

                        int times = 0;
                        String loginResult = IMType.IMLOGINTYPE.CONNECTION.toString();
                        // Retries while the result stays CONNECTION, which means a transient
                        // failure; SUCCESS, FAIL or any other value ends the loop at once. With
                        // IM_RECONNECT_TIMES = 4, four CONNECTION results in a row turn into FAIL.
                        while (times < IM_RECONNECT_TIMES && loginResult.equals(IMType.IMLOGINTYPE.CONNECTION.toString())) {
                            times++;
                            // A null token is passed as "", which loginIm then rejects as FAIL
                            // rather than retrying.
                            loginResult = loginIm(App.getUser_2().getRealUsername(), App.getUser_2().getUsr_id(), imMap.get("token") == null ? "" : imMap.get("token"));
                            if (times >= IM_RECONNECT_TIMES) {
                                if (IMType.IMLOGINTYPE.CONNECTION.toString().equals(loginResult)) {
                                    loginResult = IMType.IMLOGINTYPE.FAIL.toString();
                                }
                            }
                        }

                        if (loginResult.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
                            // loginIm can return SUCCESS from the "client is already connected"
                            // exception branch without a login, so the live connection state is
                            // checked again before SUCCESS is published.
                            if (conn.isConnected() && conn.isAuthenticated()) {
                                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.SUCCESS.toString());
                                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.SUCCESS.toString()));
                            } else {
                                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                            }
                        } else {
                            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                        }
                    } else {
                        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                        EventUtils.post(new ReLoginEvent(false));
                    }

                    // params is null when started through onStartCommand; jobFinished is only
                    // reported for scheduler-started runs, with no reschedule.
                    if (params != null) {
                        jobFinished(params, false);
                    }
                    // The executor is shut down after its task; startConnection builds a new pool
                    // for a later start on this service instance.
                    threadPoolExecutor.shutdownNow();
                }
            });
        }
    }

    /**
     * Returns a map with "state" and possibly "token". Only a RESTART start validates the session
     * and fetches a fresh signature; any other type trusts the cached user.
     */
    private HashMap<String, String> getToken(String type, JobParameters params) {

        HashMap<String, String> imMap = new HashMap<>(INITIAL_CAPACITY);

        if (StartServiceType.TYPE.RESTART.toString().equals(type)) {
            int times = 0;
            String loginResult = IMType.IMLOGINTYPE.CONNECTION.toString();
            // Same retry rule as the IM login: CONNECTION means retry, OVERDUE stops the loop at
            // once, and CONNECTION after VALIDATION_SESSION_TIMES tries becomes FAIL.
            while (times < VALIDATION_SESSION_TIMES && loginResult.equals(IMType.IMLOGINTYPE.CONNECTION.toString())) {
                times++;
                String sessionState = validationSession();
                if (sessionState.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
                    TokenBean imToken = getNewImToken();
                    if (imToken != null) {
                        imMap.put("state", IMType.IMLOGINTYPE.SUCCESS.toString());
                        imMap.put("token", imToken.getSig());
                        if (App.getUser_2() != null) {
                            App.getUser_2().setIm_token(imToken.getSig());
                            App.saveUser();
                        }
                        // Returns early so the fresh signature is not overwritten by the FAIL
                        // branch below.
                        return imMap;
                    } else {
                        loginResult = IMType.IMLOGINTYPE.CONNECTION.toString();
                    }
                } else if (IMType.IMLOGINTYPE.OVERDUE.toString().equals(sessionState)) {
                    loginResult = IMType.IMLOGINTYPE.OVERDUE.toString();
                } else {
                    loginResult = IMType.IMLOGINTYPE.CONNECTION.toString();
                }

                if (times >= VALIDATION_SESSION_TIMES) {
                    if (IMType.IMLOGINTYPE.CONNECTION.toString().equals(loginResult)) {
                        loginResult = IMType.IMLOGINTYPE.FAIL.toString();
                    }
                }
            }

            // Only an expired session (error code "100") leads to a full re-login with stored
            // credentials; every other outcome is treated as failure.
            if (loginResult.equals(IMType.IMLOGINTYPE.OVERDUE.toString())) {
                getSessionOverdueStateImToken(imMap, loginResult, params);
            } else {
                imMap.put("state", IMType.IMLOGINTYPE.FAIL.toString());
                imMap.put("token", "");
            }

        } else {
            // State is SUCCESS even when no token is set; the caller then passes "" to loginIm,
            // which fails.
            imMap.put("state", IMType.IMLOGINTYPE.SUCCESS.toString());
            UserBean user = App.getUser_2();
            if (!TextUtils.isEmpty(user.getIm_token())) {
                imMap.put("token", user.getIm_token());
            } else {
                String session = user.getSession_id();
                if (!TextUtils.isEmpty(session)) {
                    // The session id minus its first character serves as the fallback IM token,
                    // for example "x123" becomes "123"; an empty session id is skipped to avoid
                    // substring on "".
                    imMap.put("token", session.substring(1));
                }
            }
        }

        return imMap;
    }

    /**
     * Fills imMap from a re-login. LOGOUT leaves the map without a state, which the caller treats
     * as failure. FAIL sets the state but does not stop the loop, so later tries may still
     * overwrite it.
     */
    private void getSessionOverdueStateImToken(HashMap<String, String> imMap, String loginResult, JobParameters params) {
        String reLoginResult = IMType.IMLOGINTYPE.CONNECTION.toString();
        int times = 0;
        while (times < RE_LOGIN_TIMES && reLoginResult.equals(IMType.IMLOGINTYPE.CONNECTION.toString())) {
            times++;
            String attemptResult = loginData(App.getUser_2(), params);
            if (attemptResult.equals(IMType.IMLOGINTYPE.LOGOUT.toString())) {
                break;
            } else if (attemptResult.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
                UserBean user = App.getUser_2();
                reLoginResult = attemptResult;
                imMap.put("state", attemptResult);
                if (!TextUtils.isEmpty(user.getIm_token())) {
                    imMap.put("token", user.getIm_token());
                } else {
                    // Unlike getToken, the session id is not checked for emptiness here, so
                    // substring(1) would throw on an empty value.
                    imMap.put("token", user.getSession_id().substring(1));
                }
                break;
            } else if (attemptResult.equals(IMType.IMLOGINTYPE.FAIL.toString())) {
                reLoginResult = IMType.IMLOGINTYPE.FAIL.toString();
                imMap.put("state", reLoginResult);
                imMap.put("token", "");
            } else {
                reLoginResult = IMType.IMLOGINTYPE.CONNECTION.toString();
            }

            // This compares loginResult, which is always OVERDUE here, so it never matches and
            // imMap is not overwritten on the last try.
            if (times >= RE_LOGIN_TIMES) {
                if (IMType.IMLOGINTYPE.CONNECTION.toString().equals(loginResult)) {
                    reLoginResult = IMType.IMLOGINTYPE.FAIL.toString();
                    imMap.put("state", reLoginResult);
                    imMap.put("token", "");
                }
            }
        }
    }

    private String validationSession() {
        Response<NoticeBean> response;
        try {
            response = RestClient.getNewMessages().execute();
        } catch (IOException e) {
            e.printStackTrace();
            return IMType.IMLOGINTYPE.CONNECTION.toString();
        }

        NoticeBean notice = response.body();
        // An empty error code means the session is still valid; "100" means it has expired; a null
        // body or any other code counts as a transient failure to retry.
        if (notice != null && TextUtils.isEmpty(notice.getErrcode())) {
            return IMType.IMLOGINTYPE.SUCCESS.toString();
        } else if (notice != null && STRING_SESSION_OVERDUE_ERROR_CODE.equals(notice.getErrcode())) {
            return IMType.IMLOGINTYPE.OVERDUE.toString();
        } else {
            return IMType.IMLOGINTYPE.CONNECTION.toString();
        }
    }

    private TokenBean getNewImToken() {
        Response<TokenBean> response = null;
        try {
            response = RestClient.getSig().execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Returns null both on IO failure and on an empty body; the caller retries in either case.
        return response.body();
    }

    /**
     * Tries password first, then Facebook, then Google silent sign-in. Returns SUCCESS, FAIL,
     * LOGOUT or CONNECTION, with any thrown exception mapped to CONNECTION so the caller retries.
     */
    private String loginData(final UserBean user, JobParameters params) {
        if (TextUtils.isEmpty(user.getPassword()) && TextUtils.isEmpty(user.getFacebookToken())
                && TextUtils.isEmpty(user.getGoogleId())) {
            return IMType.IMLOGINTYPE.FAIL.toString();
        } else {
            String username = user.getUsername();
            String password = user.getPassword();
            String facebookId = user.getFacebookId();

            try {
                if (!TextUtils.isEmpty(password)) {
                    Response<UserBean> loginRsp = RestClient.login(username, password).execute();
                    return dealWithResponse(loginRsp, user);
                } else if (!TextUtils.isEmpty(facebookId) && !TextUtils.isEmpty(user.getFacebookToken())) {
                    Response<UserBean> response = RestClient.loginFB(facebookId, user.getFacebookToken()).execute();
                    return dealWithResponse(response, user);
                } else {
                    // Configure sign-in to request the user's ID token.
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(getString(R.string.google_server_client_id))
                            .build();

                    GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(App.getContext())
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();
                    OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
                    if (opr.isDone()) {
                        // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
                        // and the GoogleSignInResult will be available instantly.
                        Log.d(TAG, "Got cached sign-in");
                        GoogleSignInResult result = opr.get();
                        GoogleSignInAccount acct = result.getSignInAccount();
                        String idToken = acct.getIdToken();
                        Response<UserBean> response = RestClient.loginGoogle(idToken).execute();
                        return dealWithResponse(response, user);
                    } else {
                        // Otherwise the silent sign-in finishes asynchronously.
                        opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                            @Override
                            public void onResult(GoogleSignInResult googleSignInResult) {
                                try {
                                    GoogleSignInAccount acct = googleSignInResult.getSignInAccount();
                                    String idToken = acct.getIdToken();
                                    Response<UserBean> response = RestClient.loginGoogle(idToken).execute();
                                    dealWithResponse(response, user);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return IMType.IMLOGINTYPE.CONNECTION.toString();
            }

        }

        return IMType.IMLOGINTYPE.FAIL.toString();
    }

    /**
     * A non-empty errcode means a rejected login. Code "128" carries a new username after the last
     * ':' in errmsg, so for "jid:alice" the new name is "alice". Any other code logs the user out.
     */
    private String dealWithResponse(Response<UserBean> response, UserBean user) {
        if (response == null) {
            return IMType.IMLOGINTYPE.CONNECTION.toString();
        } else {
            if (response.isSuccessful()) {
                UserBean userLogin = response.body();
                if (userLogin != null) {
                    if (!TextUtils.isEmpty(userLogin.getErrcode())) {

                        if (CHANGE_USERNAME_ERROR_CODE.equals(userLogin.getErrcode())) {
                            String realJid = userLogin.getErrmsg();
                            String newUserName = realJid.substring(realJid.lastIndexOf(":") + 1).trim();
                            showUsernameChangedDialog(newUserName);
                            return IMType.IMLOGINTYPE.FAIL.toString();
                        }

                        back2LoginActivity();
                        Log.i(TAG, "password  error,logout");
                        stopSelf();
                        return IMType.IMLOGINTYPE.LOGOUT.toString();
                    } else {
                        // The server response lacks the local credential, so the one that was used
                        // is copied over before saving; otherwise the next re-login would find
                        // none.
                        if (!TextUtils.isEmpty(user.getPassword())) {
                            userLogin.setPassword(user.getPassword());
                        } else if (!TextUtils.isEmpty(user.getFacebookToken())) {
                            userLogin.setFacebookToken(user.getFacebookToken());
                        } else if (!TextUtils.isEmpty(user.getGoogleId())) {
                            userLogin.setGoogleId(user.getGoogleId());
                        } else {
                            return IMType.IMLOGINTYPE.CONNECTION.toString();
                        }
                        App.saveUser(userLogin);
                        Log.i(TAG, "user_session saved");
                        // A gold event is posted only when the golden flag changes between the
                        // stored and the fresh user.
                        if ((!user.isGolden() && userLogin.isGolden())) {
                            UserGoldServiceEvent event = new UserGoldServiceEvent();
                            event.isGold = true;
                            EventUtils.post(event);
                        } else if (user.isGolden() && !userLogin.isGolden()) {
                            UserGoldServiceEvent event = new UserGoldServiceEvent();
                            event.isGold = false;
                            EventUtils.post(event);
                        }
                        EventUtils.post(new ReLoginEvent(true));
                        return IMType.IMLOGINTYPE.SUCCESS.toString();
                    }
                } else {
                    return IMType.IMLOGINTYPE.FAIL.toString();
                }
            } else {
                return IMType.IMLOGINTYPE.CONNECTION.toString();
            }
        }

    }

    /**
     * Returns SUCCESS, FAIL or CONNECTION. The first call caches conn, so later retries reuse the
     * same connection object.
     */
    private String loginIm(final String realUsername, final String userId, final String imtoken) {
        Log.i("loginIm_name_token:", "userName:" + userId);
        try {
            if (conn == null) {
                conn = IMManager.getInstance().getConnection();
            }
            Log.i("loginIm_conn_hash_code:", conn.hashCode() + "");
            if (!conn.isConnected()
                    || conn.isSocketClosed()) {
                conn.connect();
            }
            Log.i("loginIm_isConnected：", conn.isConnected() + "");
            Log.i("loginIm_Authenticated:", conn.isAuthenticated() + "");

            // An already authenticated connection returns before the listeners are added, so they
            // are not registered twice by this path.
            if (conn.isAuthenticated()) {
                return IMType.IMLOGINTYPE.SUCCESS.toString();
            }

            IMManager.enableAutoReconnect(true);

            boolean addListeners = listenedConn != conn;
            listenedConn = conn;
            if (addListeners) conn.addConnectionListener(XMPPReconnectionListener.getConnectionListener());
            // Marks sent messages as failed when the server returns an error for them
            if (addListeners) conn.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    if (packet instanceof Message) {
                        Message message = (Message) packet;
                        if (message.getType() == Message.Type.error) {
                            XMPPError error = message.getError();
                            ExtensionElement albumElement = message.getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
                            if (albumElement == null) {
                                albumElement = message.getExtension(SendImageExtension.ElementName, SendImageExtension.NameSpace);
                            }
                            String msgId = "";
                            if (albumElement instanceof SendXInfoExtension) {
                                SendXInfoExtension extension = (SendXInfoExtension) albumElement;
                                msgId = extension.getAppMessageId();
                            } else if (albumElement instanceof SendImageExtension) {
                                SendImageExtension extension = (SendImageExtension) albumElement;
                                msgId = extension.getAppMessageId();
                            }
                            int errorCode = -2;
                            if (!TextUtils.isEmpty(error.getErrorGenerator())) {
                                // The error generator text is parsed as the error code; if it is
                                // not numeric, the exception is caught by the outer handler and
                                // mapped by its message.
                                errorCode = Integer.parseInt(error.getErrorGenerator());
                            }
                            if (!TextUtils.isEmpty(msgId)) {
                                final String tempAppMessageId = msgId;
                                final int tempErrorCode = errorCode;
                                // The database update is posted to the app handler instead of
                                // running on the listener thread.
                                App.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageDao msgDao = new MessageDao();
                                        msgDao.updateMsgSendState(tempAppMessageId, tempErrorCode);
                                        msgDao.closeRealm();
                                    }
                                });

                            }
                        }
                    }
                }
            }, new StanzaFilter() {

                @Override
                public boolean accept(Stanza packet) {
                    return true;
                }
            });

            if (addListeners) ChatManager.getInstanceFor(conn).addChatListener(IMManager.getInstance().new ChatManagerListenerPublicImpl());

            PingManager pingManager = PingManager.getInstanceFor(conn);
            // The server is pinged every 20 seconds to keep the connection alive.
            pingManager.setPingInterval(20);

            if (App.getUser_2() != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(imtoken)) {
                // Logs in with the user id if the stored JID contains it, and with the real
                // username otherwise.
                if (App.getUser_2().getJid().contains(App.getUser_2().getUsr_id()))
                    conn.login(App.getUser_2().getUsr_id() + IMManager.JID, imtoken);
                else
                    conn.login(realUsername + IMManager.JID, imtoken);
                IMManager.sendPresense();

                CarbonManager.getInstanceFor(conn).enableCarbons();
                if (ViewUtils.getBoolean(R.bool.is_multiple_login)) {
                    pullUnreadMsg();
                }

                return IMType.IMLOGINTYPE.SUCCESS.toString();
            } else {
                Log.i("loginIm_fail:", "f.getUser(),userName, imtoken or sessionId is null ");
                return IMType.IMLOGINTYPE.FAIL.toString();
            }

        } catch (Exception e) {
            Log.i("loginIm_Exception:", e.toString());
            // Auth and DNS failures are final (FAIL) because retrying cannot help; a SASL error
            // also closes the shared connection; any other error disconnects and returns
            // CONNECTION to retry. An exception without a message counts as "null".
            String message = String.valueOf(e.getMessage()).toLowerCase();
            if (message.contains("not-authorized") || message.contains("java.net.unknownhostexception")) {
                if (conn != null && conn.isConnected()) {
                    conn.disconnect();
                }
                return IMType.IMLOGINTYPE.FAIL.toString();
            } else {
                if (message.contains("client is already connected")) {
                    return IMType.IMLOGINTYPE.SUCCESS.toString();
                } else if (message.contains("sasl")) {
                    IMManager.getInstance().closeConnection(true);
                    return IMType.IMLOGINTYPE.FAIL.toString();
                } else {
                    if (conn != null && conn.isConnected()) {
                        conn.disconnect();
                    }
                    return IMType.IMLOGINTYPE.CONNECTION.toString();
                }
            }
        }
    }

    private void pullUnreadMsg() {
        try {
            // The provider is removed before it is added so that repeated logins re-register the
            // same parser.
            ProviderManager.removeIQProvider(UnreadMsgSendIQ.ElementName, UnreadMsgSendIQ.NameSpace);
            ProviderManager.addIQProvider(UnreadMsgSendIQ.ElementName, UnreadMsgSendIQ.NameSpace, new UnreadMsgProvider());


            UnreadMsgSendIQ unreadMsgSendIQ = new UnreadMsgSendIQ();
            // The collector is created before sending so a fast reply is not missed; it matches
            // only an IQ with this request's stanza id.
            StanzaFilter filter = new AndFilter(new StanzaIdFilter(unreadMsgSendIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));
            PacketCollector localPacketCollector = IMManager.getInstance().getConnection().createPacketCollector(filter);
            IMManager.getInstance().getConnection().sendStanza(unreadMsgSendIQ);
            // nextResult returns null on timeout; the NPE that follows is swallowed by the catch,
            // so no unread messages are processed.
            UnreadMsgListResultIQ unreadMsgListResultIQ = (UnreadMsgListResultIQ) localPacketCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            localPacketCollector.cancel();
            final List<Msg> list = BeanMapper.msgIQConvertor(unreadMsgListResultIQ.getList());
            Iterator<Msg> iterator = list.iterator();
            while (iterator.hasNext()) {
                Msg msg = iterator.next();
                if (msg == null) {
                    iterator.remove();
                } else {
                    MyMessageListener.processMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUsernameChangedDialog(final String newUserName){
        // Posted to the service's main-thread handler because dialogs must be shown on the UI
        // thread; nothing is shown unless the current activity is a BaseActivity.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity a = App.getInstance().currentActivity();
                if(a instanceof BaseActivity){
                    String title = getString(R.string.change_username_title_when_logged);
                    String msg = ViewUtils.getString(R.string.change_username_tip_when_logged, newUserName);
                    ((BaseActivity) a).showUsernameChangedDialog(title, msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepting the dialog saves the new name, closes the IM connection
                            // and starts a RESTART login.
                            App.getUser_2().setUsername(newUserName);
                            App.saveUser();
                            RestClient.closeIMConnection();
                            RestClient.login(StartServiceType.TYPE.RESTART.toString());
                        }
                    });
                }
            }
        });
    }

    private void back2LoginActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("target_tab", 1);
        Utils.logout(App.getInstance(), bundle, "Login", false);
    }

    private static class ImConnectionThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        ImConnectionThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group if there is one, otherwise the creating
            // thread's group.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "ImConnectionThreadFactory_job service" +
                    POOL_NUMBER.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // Worker threads are forced to be non-daemon and of normal priority, whatever they
            // inherit from the creating thread.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
