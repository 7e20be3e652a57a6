/*
 * Tests the background IM connection job, run the way the scheduler would run it. RestClient.login
 * schedules ImConnectionJobService under JOB_ID, and runJob builds the service, starts it with
 * reflectively made JobParameters, waits for jobFinished and idles the main looper so EventBus
 * posts arrive. IMLoginStateEvent and ReLoginEvent are recorded in events, so each test checks the
 * order of login outcomes. setUp registers with EventBus, and tearDown unregisters and closes the
 * IM connection so each test starts disconnected. Other tests check stored chat messages and the
 * clock offset that TimeChangeJobIntentService computes after a time-change broadcast.
 */
package com.norrovel.dating.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import com.google.gson.Gson;
import com.norrovel.dating.Backend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.MessageTypeExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.iq.UnreadMsgListResultIQ;
import com.norrovel.dating.message.im.iq.UnreadMsgSendIQ;
import com.norrovel.dating.message.model.Msg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.ImEndpoints;
import backend.Store;
import io.realm.Realm;

/**
 * J31 (the background IM connection) and J35 (the clock offset), against the prosody of
 * stubs/prosody/start.sh and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImConnectionJobServiceTest {

    /**
     * Events are posted from the job's threads, so every add locks on the list.
     */
    private final List<Object> events = new ArrayList<>();
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.get();
        // Registered before any job runs, so no event posted by the job is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Closing here keeps one test's connection from carrying into the next.
        IMManager.getInstance().closeConnection(true);
    }

    @Subscribe
    public void onEvent(IMLoginStateEvent event) {
        synchronized (events) {
            events.add(event.state);
        }
    }

    @Subscribe
    public void onEvent(ReLoginEvent event) {
        synchronized (events) {
            // Recorded as "relogin true" or "relogin false", so it reads apart from the login
            // states.
            events.add("relogin " + event.success);
        }
    }

    @Test
    public void afterLogInTheServiceConnectsAsTheUserWithCarbonsAndPing() throws Exception {
        Store.Account alice = member(server, "alice");
        signedIn(server, alice);

        runJob(StartServiceType.TYPE.LOGIN);

        assertEquals("[SUCCESS]", events.toString());
        XMPPTCPConnection conn = IMManager.getInstance().getConnection();
        assertTrue(IMManager.isIMStatus());
        // The XMPP user is the account id at dating.local with the resource "android".
        assertEquals(alice.id + "@dating.local/android", conn.getUser());
        // Stream management, message carbons and a 20-second ping interval are all switched on by
        // the job.
        assertTrue(conn.isSmEnabled());
        assertTrue(CarbonManager.getInstanceFor(conn).getCarbonsEnabled());
        assertEquals(20, PingManager.getInstanceFor(conn).getPingInterval());
    }

    @Test
    public void aSecondJobOnTheSameServiceConnectsAgain() throws Exception {
        Store.Account gail = member(server, "gail");
        signedIn(server, gail);
        ImConnectionJobService service = runJob(StartServiceType.TYPE.LOGIN);

        // Schedules a fresh pending job under the same JOB_ID, then starts it on the service
        // instance that ran the first one.
        RestClient.login(StartServiceType.TYPE.RESTART.toString());
        service.onStartJob(parameters(RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class)
                .getPendingJob(ImConnectionJobService.JOB_ID)));
        // Waits for the second outcome, since this call is not awaited by runJob.
        Backend.await(() -> events.size() >= 2);
        assertEquals("[SUCCESS, SUCCESS]", events.toString());
        assertTrue(IMManager.isIMStatus());
    }

    @Test
    public void anExpiredSessionLogsInAgainThenConnects() throws Exception {
        Store.Account bob = member(server, "bob");
        signedIn(server, bob);
        String oldSession = bob.session;
        // Signing in again on the server replaces the session, so the one the app saved is stale.
        server.store.signIn(bob); // the session the app holds is now expired

        runJob(StartServiceType.TYPE.RESTART);

        // The job re-logs in first, then connects.
        assertEquals("[relogin true, SUCCESS]", events.toString());
        assertNotEquals(oldSession, App.getUser_2().getSession_id());
        assertEquals(bob.session, App.getUser_2().getSession_id());
        // The new session is saved while the password from member() is kept.
        assertEquals("secret", App.getUser_2().getPassword());
        assertTrue(IMManager.isIMStatus());
    }

    @Test
    public void anExpiredSessionWithAChangedPasswordLogsOut() throws Exception {
        Store.Account carol = member(server, "carol");
        signedIn(server, carol);
        server.store.signIn(carol);
        // Stale session and a changed password on the server, so the re-login must fail.
        carol.password = "changed";

        runJob(StartServiceType.TYPE.RESTART);

        // The failed connection comes before the failed re-login, and the saved user is then
        // cleared.
        assertEquals("[FAIL, relogin false]", events.toString());
        assertNull(App.getUser_2());
        assertFalse(IMManager.isIMStatus());
    }

    @Test
    public void messagesToTheUserAreStoredOnceWhetherOnlineOrNot() throws Exception {
        Store.Account dave = member(server, "dave");
        Store.Account erin = member(server, "erin");
        signedIn(server, dave);
        // A second, independent connection logged in as erin, used only to send.
        XMPPTCPConnection other = xmppLogin(erin);
        // Sent before dave's job connects, so it reaches him as an offline message.
        String offlineId = send(other, dave, "sent while you were away");

        runJob(StartServiceType.TYPE.LOGIN);
        // the server also answers the unread-message IQ that the login pulled with
        UnreadMsgListResultIQ unread = (UnreadMsgListResultIQ) IMManager.getInstance().getConnection()
                .createPacketCollectorAndSend(new UnreadMsgSendIQ()).nextResultOrThrow();
        // The offline message is among the unread ones the server lists.
        assertTrue(unread.getList().stream().anyMatch(m -> offlineId.equals(m.getStanzaId())));
        String onlineId = send(other, dave, "hello");
        // Storing in Realm happens asynchronously, so both ids are awaited before reading.
        Backend.await(() -> stored(onlineId) != null && stored(offlineId) != null);
        other.disconnect();

        Msg msg = stored(onlineId);
        assertEquals("hello", msg.getBody());
        assertEquals(MsgType.TYPE.CHAT.toString(), msg.getType());
        // 0 marks a message received rather than sent by the user.
        assertEquals(0, msg.getFromMe());
        assertEquals(Long.valueOf(erin.id), msg.getImUser().getUserid());
        assertEquals("sent while you were away", stored(offlineId).getBody());
        // Exactly one Realm row for the offline message, however many ways it reached the app.
        assertEquals(1, Realm.getDefaultInstance().where(Msg.class).equalTo("msgid", offlineId).findAll().size());
    }

    @Test
    public void aTimeChangeSetsTheOffsetFromTheServersAnswer() throws Exception {
        Store.Account frank = member(server, "frank");
        signedIn(server, frank);
        runJob(StartServiceType.TYPE.LOGIN);
        // A fake one-hour offset that the time-change handling must replace.
        IMManager.TimeDifference = 3_600_000L;

        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The broadcast only schedules TimeChangeJobIntentService; this checks the pending work is
        // that service.
        JobInfo work = app.getSystemService(JobScheduler.class).getPendingJob(TimeChangeJobIntentService.JOB_ID);
        assertEquals(TimeChangeJobIntentService.class.getName(), work.getService().getClassName());

        // Runs the work directly instead of waiting for the scheduler.
        Robolectric.buildService(TimeChangeJobIntentService.class).create().get()
                .onHandleWork(new Intent(Intent.ACTION_TIME_CHANGED));
        // The local clock and the server agree here, so a fresh offset stays under two seconds.
        assertTrue("offset " + IMManager.TimeDifference, Math.abs(IMManager.TimeDifference) < 2_000);
    }

    // --- helpers

    /** A member with an XMPP account on the chat server. */
    public static Store.Account member(BackendServer server, String name) {
        // nanoTime makes the name unique across tests sharing the backend store.
        String unique = name + System.nanoTime();
        Store.Account account = server.store.add(unique, unique + "@example.com", "secret");
        // Gives the account its XMPP login on the chat server.
        ImEndpoints.createXmppAccount(account);
        return account;
    }

    /** The user as the app saves it after its log-in. */
    public static void signedIn(BackendServer server, Store.Account account) {
        server.store.signIn(account);
        Gson gson = new Gson();
        UserBean user = gson.fromJson(gson.toJson(account.toUserBean()), UserBean.class);
        // The password is set on the saved user explicitly so that a later re-login can send it.
        user.setPassword(account.password);
        App.saveUser(user);
    }

    /** RestClient.login schedules the job; run it as the scheduler would and wait for its end. */
    public static ImConnectionJobService runJob(StartServiceType.TYPE type) throws Exception {
        // Scheduling is what RestClient.login does; the job is only run by the lines below.
        RestClient.login(type.toString());
        JobInfo job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class)
                .getPendingJob(ImConnectionJobService.JOB_ID);
        assertEquals(ImConnectionJobService.class.getName(), job.getService().getClassName());
        ImConnectionJobService service = Robolectric.setupService(ImConnectionJobService.class);
        // true means the job keeps working after onStartJob returns.
        assertTrue(service.onStartJob(parameters(job)));
        // Waits until the service itself calls jobFinished.
        Backend.await(() -> shadowOf(service).getIsJobFinished());
        // Runs main-thread posts left by the job, such as EventBus deliveries, before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return service;
    }

    /** JobParameters as the scheduler hands them over (its constructor is hidden). */
    private static JobParameters parameters(JobInfo job) throws Exception {
        // Picks the constructor with the most parameters; every int gets the job id, every boolean
        // false, a PersistableBundle the job's extras, and any other type null.
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) {
                widest = c;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = job.getId();
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                args[i] = job.getExtras();
            }
        }
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }

    public static XMPPTCPConnection xmppLogin(Store.Account account) throws Exception {
        // A plain connection without TLS to the chat server on port 15222, service name
        // dating.local.
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(15222).setServiceName("dating.local")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        connection.connect();
        // Logs in with the account id as username and ImEndpoints.sig as password.
        connection.login(account.id, ImEndpoints.sig(account));
        return connection;
    }

    private static String send(XMPPTCPConnection from, Store.Account to, String body) throws Exception {
        Message message = new Message(ImEndpoints.jid(to), Message.Type.chat);
        message.setBody(body);
        SenderIDExtension sender = new SenderIDExtension();
        sender.setValue(from.getUser().split("@")[0]);
        message.addExtension(sender);
        message.addExtension(new MessageTypeExtension(MsgType.TYPE.CHAT.toString()));
        from.sendStanza(message);
        // The stanza id is what the app stores as msgid, so stored() can find the message.
        return message.getStanzaId();
    }

    private static Msg stored(String msgid) {
        // Null while the message is not yet stored, which the awaits poll on.
        return Realm.getDefaultInstance().where(Msg.class).equalTo("msgid", msgid).findFirst();
    }
}
