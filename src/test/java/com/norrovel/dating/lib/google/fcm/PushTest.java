/*
 * Robolectric tests that hand data-only RemoteMessages, built by push(), to
 * FCMFirebaseMessagingService.onMessageReceived. They then inspect the shadow NotificationManager,
 * the activities started on the application and the pending JobScheduler jobs to see which pushes
 * become notifications grouped by sender, which schedule the IM re-login job and where a tap
 * leads. The push tests first save a signed-in user through signIn(), and member() gives each
 * account a time-based name so accounts from other tests in the shared backend store do not clash.
 * The token test follows the Firebase SDK's own ServiceStarter route. The download test swaps in
 * RecordingNotificationManager so every progress update can be read back.
 */
package com.norrovel.dating.lib.google.fcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.ServiceStarter;
import com.google.gson.Gson;
import com.norrovel.dating.AppHost;
import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import backend.PushEndpoints;
import backend.Store;

/**
 * J36: push messages handed to the messaging service become notifications, a tap on a message's opens
 * its chat, which clears them; a new token reaches the backend stand-in; a download shows its progress.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Shared backend from Backend.get(); its store keeps the accounts, sessions and push tokens
     * that the tests read back.
     */
    private BackendServer server;
    private Application app;
    /**
     * Built through create(), so onMessageReceived runs on a service whose onCreate has already
     * run.
     */
    private FCMFirebaseMessagingService service;

    @Before
    public void setUp() {
        server = Backend.get();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(FCMFirebaseMessagingService.class).create().get();
    }

    @Test
    public void aListedPushInTheBackgroundIsGroupedUnderItsSenderAndTapOpensMain() throws Exception {
        // Looks up the activity class registered under the page name "Main"; when it is null,
        // assumeNotNull skips the test instead of failing it.
        Class<?> main = CorePageManager.getInstance().getPageByName("Main");
        assumeNotNull(main); // the page "Main" comes with J11
        signIn();
        Store.Account bob = member();
        // Both pushes are type "5" from the same sender; the end of the test expects three in
        // bob's group, the summary plus one child per push.
        service.onMessageReceived(push("5", bob, "Private album", "wants to see your private photos"));
        service.onMessageReceived(push("5", bob, "Private album", "asks again"));

        // The group key is the sender's match_id, which push() fills with the account id, so
        // bob.id finds his notifications.
        List<Notification> group = inGroup(bob.id);
        Notification summary = null;
        Notification child = null;
        // Sorts the group by FLAG_GROUP_SUMMARY; child ends as the last non-summary seen, which
        // the asserts below expect to carry the second push's text.
        for (Notification n : group) {
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                summary = n;
            } else {
                child = n;
            }
        }
        assertNotNull("a summary for the sender's group", summary);
        assertNotNull(child);
        // The channel id is the app's channel_id string with the push type appended, e.g. type "5"
        // gives channel_id + "5".
        assertEquals(app.getString(R.string.channel_id) + "5", child.getChannelId());
        assertEquals("Private album", child.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("asks again", child.extras.getString(Notification.EXTRA_TEXT));
        // Type "5" must not schedule job 3, which pendingImLogin() reads.
        assertNull("no re-login for this type", pendingImLogin());

        // Fires the tap's PendingIntent; Robolectric records the started activity on the
        // application shadow instead of running it.
        child.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(main.getName(), opened.getComponent().getClassName());
        // The tap extras sit in the "bundle_extra" bundle: sender as an int parsed from match_id,
        // type as an int, and the username under "message_user_name".
        Bundle extra = opened.getBundleExtra("bundle_extra");
        assertEquals(Integer.parseInt(bob.id), extra.getInt("sender"));
        assertEquals(5, extra.getInt("type"));
        assertEquals(bob.username, extra.getString("message_user_name"));

        // a sender whose id is no number is shown too, with no chat to open
        Bundle fromSupport = new Bundle();
        // Same fields as push() builds, but match_id is not numeric, so no int sender id can be
        // parsed from it.
        for (String[] field : new String[][]{{"icon", ""}, {"message", "Support"}, {"sender", "Support"},
                {"match_id", "support-desk"}, {"type", "5"}, {"body", "your photo was approved"}}) {
            fromSupport.putString(field[0], field[1]);
        }
        service.onMessageReceived(new RemoteMessage(fromSupport));
        assertEquals(1, inGroup("support-desk").size());
        // The tap intent of such a notification carries sender 0.
        assertEquals(0, shadowOf(inGroup("support-desk").get(0).contentIntent).getSavedIntent().getBundleExtra("bundle_extra").getInt("sender"));

        // chat messages: shown, and the IM connection logs in again for them
        Store.Account carol = member();
        // Type "1" is a chat push: it is shown and also schedules job 3 with the start type
        // "RESTART".
        service.onMessageReceived(push("1", carol, "New message", "hi"));
        assertEquals(1, inGroup(carol.id).size());
        assertEquals("RESTART", pendingImLogin().getExtras().getString("EXTRA_START_LOGIN_SERVICE_TYPE"));
        // A second chat push, so the chat has more than one notification to clear.
        service.onMessageReceived(push("1", carol, "New message", "are you there?"));

        // a tap opens Main, which opens the chat with her; the chat clears all her notifications
        inGroup(carol.id).stream().filter(n -> n.contentIntent != null).findFirst().get().contentIntent.send();
        // The tap starts Main with the sender in its extras; building Main with that intent makes
        // it open the chat, and AppHost.startedIntent captures that intent under the page name
        // "Chat".
        Intent home = shadowOf(app).getNextStartedActivity();
        Intent chat = AppHost.startedIntent(Robolectric.buildActivity(main.asSubclass(Activity.class), home).setup().get(), "Chat");
        assertEquals(Integer.parseInt(carol.id), chat.getIntExtra("messageUserID", 0));
        // setup() runs the chat through create, start and resume; the clearing happens
        // asynchronously, hence the await below.
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        Backend.await(() -> inGroup(carol.id).isEmpty());
        // Clearing is per sender: bob's summary and his two children stay.
        assertEquals(3, inGroup(bob.id).size());
    }

    @Test
    public void emptyForegroundAndProfileSetUpPushesAreDroppedOtherTypesOnlyLogInAgain() {
        signIn();
        Store.Account bob = member();
        // A push with an empty message is dropped without a notification.
        service.onMessageReceived(push("5", bob, "", "empty message"));
        assertTrue(notifications().isEmpty());

        ActivityController<InitUserProfileActivity> setUp =
                Robolectric.buildActivity(InitUserProfileActivity.class, new Intent()).setup();
        // With the set-up activity resumed the app is in the foreground, so this push is dropped.
        service.onMessageReceived(push("5", bob, "Private album", "in the foreground"));
        // Paused and stopped, the app is in the background but the profile set-up is still on top,
        // which also drops the push.
        setUp.pause().stop(); // in the background with the profile set-up on top
        service.onMessageReceived(push("5", bob, "Private album", "while setting up"));
        assertTrue(notifications().isEmpty());
        // Neither dropped type-5 push schedules the re-login job.
        assertNull(pendingImLogin());
        // Destroyed so the set-up screen no longer affects the next push.
        setUp.destroy();

        // Type "99" is not listed: no notification, but the re-login job is still scheduled.
        service.onMessageReceived(push("99", bob, "Something changed", "not a listed type"));
        assertTrue(notifications().isEmpty());
        assertEquals("RESTART", pendingImLogin().getExtras().getString("EXTRA_START_LOGIN_SERVICE_TYPE"));
    }

    /** The SDK's route: the NEW_TOKEN intent queued, then the service declared for MESSAGING_EVENT started. */
    @Test
    public void aNewTokenReachesTheBackend() throws Exception {
        final Store.Account me = signIn();
        // Derived from the account id, so the token is unique to this account.
        final String token = "device-token-" + me.id;
        // ServiceStarter.getInstance is not public, hence the reflection with setAccessible.
        Method starter = ServiceStarter.class.getDeclaredMethod("getInstance");
        starter.setAccessible(true);
        ((ServiceStarter) starter.invoke(null)).startMessagingService(app,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
        // startMessagingService queues the intent and starts a service; Robolectric only records
        // that start.
        Intent started = shadowOf(app).getNextStartedService();
        // Resolves whatever service the component names, i.e. the one declared for
        // MESSAGING_EVENT, instead of naming it here.
        Class<?> declared = Class.forName(started.getComponent().getClassName());
        // startCommand delivers the start, so the service takes the queued NEW_TOKEN intent and
        // hands the token on.
        Robolectric.buildService(declared.asSubclass(Service.class), started).create().startCommand(0, 1);
        // Passes once the backend store's account holds the new token.
        Backend.await(() -> token.equals(me.pushToken));
    }

    @Test
    @Config(shadows = RecordingNotificationManager.class)
    public void aDownloadReportsItsProgressAndEndsWithTheFile() throws Exception {
        // 300 KiB of bytes from a fixed seed: the same content each run, and large enough for
        // progress to be reported between start and end.
        byte[] content = new byte[300 * 1024];
        new Random(36).nextBytes(content);
        // publish serves the bytes under a file name made unique by nanoTime and returns its URL.
        String url = PushEndpoints.publish(server, "update-" + System.nanoTime() + ".apk", content);
        File target = new File(app.getCacheDir(), "update.apk");
        // The listener runs on the download's thread; this holds the File on success or the
        // Throwable on failure.
        final AtomicReference<Object> result = new AtomicReference<>();
        NotifyUtil.DownLoadListener listener = new NotifyUtil.DownLoadListener() {
            @Override
            public void onFailure(Throwable t) {
                result.set(t);
            }

            @Override
            public void OnSuccess(File file) {
                result.set(file);
            }
        };
        // Notification id 7 is the one RecordingNotificationManager keeps.
        new NotifyUtil(app, 7, "Downloads").notify_progress(null, R.drawable.icon_push, "Update", "Update",
                "Downloading", false, false, false, url, target.getPath(), listener);
        Backend.await(() -> result.get() != null);
        assertEquals(target, result.get());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        // Collects EXTRA_PROGRESS from every update posted under id 7, in posting order.
        List<Integer> progress = new ArrayList<>();
        for (Notification n : RecordingNotificationManager.posted) {
            progress.add(n.extras.getInt(Notification.EXTRA_PROGRESS));
        }
        Notification last = RecordingNotificationManager.posted.get(RecordingNotificationManager.posted.size() - 1);
        // The final update's text is the str_download_none string.
        assertEquals(app.getString(R.string.str_download_none), last.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // At least one value strictly between 0 and 100 shows the download reported progress along
        // the way.
        assertTrue("progress between start and end: " + progress, progress.stream().anyMatch(p -> p > 0 && p < 100));
        assertTrue(progress.contains(100));

        // a file the server does not have
        result.set(null);
        // Id 8 keeps these updates out of the recorded list; the URL names a file the server
        // lacks.
        new NotifyUtil(app, 8, "Downloads").notify_progress(null, R.drawable.icon_push, "Update", "Update",
                "Downloading", false, false, false, server.url() + "files/missing.apk", target.getPath(), listener);
        Backend.await(() -> result.get() != null);
        assertTrue(result.get() instanceof Throwable);
    }

    /** Keeps every notification posted under id 7, as the download updates it. */
    @Implements(NotificationManager.class)
    public static class RecordingNotificationManager extends ShadowNotificationManager {
        /**
         * Static so the test can read it without the shadow instance, and synchronized because
         * notify may be called from the download's thread.
         */
        static final List<Notification> posted = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            if (id == 7) {
                posted.add(notification);
            }
            // Passes every call on, so the regular shadow still records the notification.
            super.notify(tag, id, notification);
        }
    }

    /**
     * Registers a session on the backend and saves the user as the app would; the Gson round trip
     * turns the store's bean into the app's UserBean class.
     */
    private Store.Account signIn() {
        Store.Account me = member();
        server.store.signIn(me);
        Gson gson = new Gson();
        App.saveUser(gson.fromJson(gson.toJson(me.toUserBean()), UserBean.class));
        return me;
    }

    private Store.Account member() {
        // nanoTime modulo one billion keeps at most nine digits, e.g. 12345678901234 gives
        // "push678901234".
        String name = "push" + System.nanoTime() % 1_000_000_000L;
        return server.store.add(name, name + "@example.com", "secret01");
    }

    /**
     * Data-only payload: "sender" carries the username and "match_id" the account id, which is the
     * field notifications are grouped by.
     */
    private static RemoteMessage push(String type, Store.Account sender, String message, String body) {
        Bundle data = new Bundle();
        data.putString("icon", "");
        data.putString("message", message);
        data.putString("sender", sender.username);
        data.putString("match_id", sender.id);
        data.putString("type", type);
        data.putString("body", body);
        return new RemoteMessage(data);
    }

    private List<Notification> notifications() {
        // Every notification currently held by Robolectric's NotificationManager shadow.
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private List<Notification> inGroup(String group) {
        List<Notification> found = new ArrayList<>();
        for (Notification n : notifications()) {
            // Notifications with no group key fail equals and are left out.
            if (group.equals(n.getGroup())) {
                found.add(n);
            }
        }
        return found;
    }

    private JobInfo pendingImLogin() {
        // Null when job 3 is not pending.
        return app.getSystemService(JobScheduler.class).getPendingJob(3);
    }
}
