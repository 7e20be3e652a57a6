/*
 * Drives the chat screens against a live chat server and the backend test server. The app's user
 * signs in and the IM log-in job runs, while a second member logs in on a raw XMPP connection
 * whose incoming messages with a body collect in received. Each test acts through the activities,
 * then polls with Backend.await until the local Realm store, the chat adapter or received reaches
 * the expected state. Stored messages are looked up by peer user id and body. A message that went
 * out ends with send state -1, and one sent with the connection down ends with -2.
 */
package com.norrovel.dating.message.singlechat;

import static com.norrovel.dating.message.service.ImConnectionJobServiceTest.member;
import static com.norrovel.dating.message.service.ImConnectionJobServiceTest.runJob;
import static com.norrovel.dating.message.service.ImConnectionJobServiceTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.main.activity.libra.MainActivityLibra;
import com.norrovel.dating.basic.profile.UserProfileTest;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.MessageTypeExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.service.ImConnectionJobServiceTest;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;
import com.norrovel.dating.message.singlechat.activity.ConversationActivity;
import com.norrovel.dating.message.singlechat.activity.ImagePreviewActivity;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.ImEndpoints;
import backend.Store;
import io.realm.Realm;

/**
 * J32 (chat), J33 (a photo after its preview), J34 (the conversation list) and Main's unread badge,
 * against the prosody of stubs/prosody/start.sh and the backend stand-in. The app's user talks with a
 * member on a plain XMPP connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The backend test server from Backend.get(). Each test adds its own member accounts to its
     * store through member(...).
     */
    private final BackendServer server = Backend.get();
    /**
     * Messages with a body that the other member's connection receives. Smack's listener thread
     * adds to this list under a lock on it, and the test thread polls it.
     */
    private final List<Message> received = new ArrayList<>();
    /**
     * The other member's raw XMPP connection. It stays null until a test logs one in, and tearDown
     * disconnects it when set.
     */
    private XMPPTCPConnection other;

    @After
    public void tearDown() {
        // Closes the app's IM connection after every test, including tests that never opened one.
        IMManager.getInstance().closeConnection(true);
        if (other != null) {
            other.disconnect();
        }
    }

    @Test
    public void twoMembersChatBothWaysAndRecall() throws Exception {
        Store.Account alice = member(server, "alice");
        Store.Account bob = member(server, "bob");
        // Signs alice in as the app's user. runImJob then logs her into the chat server before bob
        // connects and the chat opens.
        signedIn(server, alice);
        runImJob();
        other = xmppLogin(bob);
        ChatActivity chat = openChat(bob);

        type(chat, "hello bob");
        chat.findViewById(R.id.sendBtn).performClick();
        // Waits until bob's connection has received the text and the row stored for bob's id has
        // reached send state -1.
        Backend.await(() -> !received.isEmpty() && stored(bob, "hello bob") != null
                && stored(bob, "hello bob").getSendState() == -1);
        assertEquals("hello bob", received.get(0).getBody());
        // The input field is emptied once the message is sent.
        assertEquals("", text(chat, R.id.inputEditText));

        // send returns the stanza id, which the app keeps as the stored message's msgid.
        String replyId = send(other, alice, "hi alice", null);
        Backend.await(() -> stored(bob, "hi alice") != null);
        // Two rows: alice's sent message and bob's reply.
        Backend.await(() -> rows(chat) == 2);
        Msg reply = stored(bob, "hi alice");
        assertEquals(replyId, reply.getMsgid());
        assertEquals(0, reply.getFromMe());
        // Because the chat is open, the incoming reply is stored as already read (1), not unread.
        assertEquals(1, reply.getIsRead()); // read at once: the chat is open

        // recall mine: the other side is told, my row turns into the recall notice
        Msg mine = stored(bob, "hello bob");
        // The recall goes to bob as a second stanza and turns the local row's type into RETRACTED.
        chat.recall(mine);
        Backend.await(() -> received.size() == 2 && MsgType.TYPE.RETRACTED.toString().equals(mine.getType()));
        // The second stanza bob received is the recall. Its x-info extension carries the app
        // message id of the recalled row.
        SendXInfoExtension recalled = received.get(1).getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
        assertEquals(mine.getAppmessageid(), recalled.getAppMessageId());
        // ... and the other side recalls theirs
        send(other, alice, "oops", reply.getAppmessageid() == null ? "x" : reply.getAppmessageid());
        // Passes once the app has turned bob's earlier reply into a recall.
        Backend.await(() -> MsgType.TYPE.RETRACTED.toString().equals(reply.getType()));
    }

    /** J23: sharing the private album on a member's profile tells them in the chat. */
    @Test
    public void sharingThePrivateAlbumSendsTheMemberAMessage() throws Exception {
        Store.Account alice = member(server, "alice");
        // Gives alice one private picture, so there is an album to share.
        alice.privatePictures.add(new byte[]{1, 2, 3});
        Store.Account bob = member(server, "bob");
        signedIn(server, alice);
        runImJob();
        other = xmppLogin(bob);
        // Opens bob's profile as alice sees it.
        Activity profile = UserProfileTest.open(bob);
        // Waits for the profile to load the user name before the menu is used.
        Backend.await(() -> text(profile, com.norrovel.dating.basic.R.id.tvUserName).length() > 0);
        UserProfileTest.menu(profile, com.norrovel.dating.basic.R.string.share_private_photos);

        // The expected text is the app's access-message string filled in with bob's username.
        String body = profile.getString(com.norrovel.dating.basic.R.string.private_photos_access_message_body, bob.username);
        Backend.await(() -> !received.isEmpty() && stored(bob, body) != null && stored(bob, body).getSendState() == -1);
        // The backend records the share under bob's id, alongside the chat message.
        assertTrue(alice.sharedPrivateWith.contains(bob.id));
        assertEquals(body, received.get(0).getBody());
        // The message type extension marks this message as an album acceptance, not plain chat.
        MessageTypeExtension type = received.get(0).getExtension(MessageTypeExtension.ElementName, MessageTypeExtension.NameSpace);
        assertEquals(MsgType.TYPE.ALBUM_ACCEPT.toString(), type.getValue());
    }

    @Test
    public void blockingTheMemberFromTheMenuShowsTheNote() throws Exception {
        Store.Account lou = member(server, "lou");
        Store.Account mia = member(server, "mia");
        signedIn(server, lou);
        runImJob();
        // Only lou is signed in. mia never connects, and the block needs no delivery to her.
        ChatActivity chat = openChat(mia);
        // what the toolbar's "more" button opens (Robolectric may build the toolbar menu only after
        // the member's profile is in, and the button is set up with the profile)
        chat.openMoreMenu();
        // Picks Block from the menu, then confirms in the dialog that opens.
        UserProfileTest.pick("Block");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertPositive).performClick();
        TopReminder note = chat.findViewById(R.id.mTopReminder);
        // The note appears asynchronously, after the block has gone through.
        Backend.await(() -> note.getContent().isShown());
        assertEquals(chat.getString(R.string.message_blocked_member, mia.username), note.getTextView().getText().toString());
    }

    /** J11: Main's Message badge counts the messages that wait unread on the chat server. */
    @Test
    public void mainShowsTheUnreadMessagesOnTheChatServer() throws Exception {
        Store.Account nia = member(server, "nia");
        Store.Account oto = member(server, "oto");
        signedIn(server, nia);
        // The server's unread count is read first, because messages left from earlier runs stay
        // there.
        int before = ImEndpoints.unreadCount(nia);
        // nia never logs into chat in this test, so both messages below stay unread on the server.
        other = xmppLogin(oto);
        send(other, nia, "are you there?", null);
        send(other, nia, "hello?", null);
        // Waits until the server has counted both new messages.
        Backend.await(() -> ImEndpoints.unreadCount(nia) == before + 2);

        // Main is built only after the messages are counted, so its first badge load sees them.
        MainActivityLibra main = Robolectric.buildActivity(MainActivityLibra.class).setup().get();
        TextView menu = main.findViewById(R.id.tvMenuMessage);
        // The badge view is kept in the menu text view's tag. The wait covers both its creation
        // and its showing.
        Backend.await(() -> menu.getTag() != null && ((BadgeView) menu.getTag()).getVisibility() == View.VISIBLE);
        // With before at 0, for example, the badge reads "2".
        assertEquals(String.valueOf(before + 2), ((BadgeView) menu.getTag()).getText().toString());
    }

    @Test
    public void withTheConnectionDownTheMessageEndsFailedAndTheDraftIsKept() throws Exception {
        Store.Account carol = member(server, "carol");
        Store.Account dan = member(server, "dan");
        signedIn(server, carol);
        IMManager.getInstance().closeConnection(true); // no chat connection
        ChatActivity chat = openChat(dan);

        type(chat, "are you there");
        chat.findViewById(R.id.sendBtn).performClick();
        // With no connection, the send ends with the row stored in state -2.
        Backend.await(() -> stored(dan, "are you there") != null && stored(dan, "are you there").getSendState() == -2);

        type(chat, "half written");
        // Going back keeps the unsent text as this member's draft.
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        ChatActivity again = openChat(dan);
        // A new chat screen for dan puts the draft back into the input field.
        assertEquals("half written", text(again, R.id.inputEditText));
    }

    @Test
    public void olderMessagesLoadOnPull() throws Exception {
        Store.Account erin = member(server, "erin");
        Store.Account fred = member(server, "fred");
        signedIn(server, erin);
        // Stores 20 read messages from fred, spaced one minute apart within the last hour. "old
        // 19" is the newest.
        for (int i = 0; i < 20; i++) {
            keep(fred, "old " + i, i, 1);
        }
        ChatActivity chat = openChat(fred);
        // The first page holds fewer than all 20 messages and ends with the newest.
        assertTrue(rows(chat) < 20);
        assertEquals("old 19", chat.mAdapter.getItem(rows(chat) - 1).getBody());

        // Pull to refresh loads the older messages.
        chat.onRefresh();
        Backend.await(() -> rows(chat) == 20);
        // After the load, the oldest message is at the top.
        assertEquals("old 0", chat.mAdapter.getItem(0).getBody());
    }

    @Test
    public void aPhotoIsPreviewedUploadedAndSent() throws Exception {
        Store.Account gina = member(server, "gina");
        Store.Account hank = member(server, "hank");
        signedIn(server, gina);
        runImJob();
        other = xmppLogin(hank);
        ChatActivity chat = openChat(hank);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        // Writes a real 64 by 48 JPEG into the cache dir for the preview to compress.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The preview receives the picture's path as a file URI.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("path", "file://" + picture.getPath()).putExtra("from", "200");
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, pick).setup().get();
        // Polls the preview's private mWidth field through reflection.
        Backend.await(() -> (int) field(preview, "mWidth") > 0); // compressed and shown
        preview.findViewById(R.id.btnSend).performClick();
        // Pressing send finishes the preview with a result intent that carries the path, width and
        // height.
        Intent result = shadowOf(preview).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // the compressed picture's size (Robolectric's pictures decode at a stand-in size)
        assertTrue(result.getIntExtra("width", 0) > 0 && result.getIntExtra("height", 0) > 0);
        assertTrue(new File(result.getStringExtra("path")).length() > 0);

        // Hands that intent to the chat as its activity result. The chat then uploads the file and
        // sends the message.
        deliver(chat, result);
        Backend.await(() -> !received.isEmpty());
        // The image message carries the uploaded link and the picture's width in its image
        // extension.
        SendImageExtension image = received.get(0).getExtension(SendImageExtension.ElementName, SendImageExtension.NameSpace);
        assertEquals(result.getIntExtra("width", 0), image.getWidth());
        // Fetches the link and decodes it as an image, which shows the upload reached the backend.
        assertTrue(ImageIO.read(new URL(image.getLink())) != null);
        // Waits until no message with the link plus "?w=720" as its body is stored for hank, and
        // the row holding this link has reached send state -1.
        Backend.await(() -> stored(hank, image.getLink() + "?w=720") == null
                && Realm.getDefaultInstance().where(Msg.class).equalTo("link", image.getLink()).findFirst().getSendState() == -1);

        // a file over 10 MiB is refused before any upload
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // One byte over 10 MiB: 10 × 1024 × 1024 + 1 = 10485761 bytes. The length is only set,
            // so no content is written.
            f.setLength(10 * 1024 * 1024 + 1);
        }
        // Delivered as a plain path, not as a file URI.
        deliver(chat, new Intent().putExtra("path", big.getPath()));
        // The refusal is shown as the chat_file_too_large toast.
        assertEquals(chat.getString(R.string.chat_file_too_large), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlbumPickThatReturnsNoPictureSendsNothingAndTheLockPageComesBack() {
        Store.Account lena = member(server, "lena");
        Store.Account max = member(server, "max");
        signedIn(server, lena);
        // Marks the signed-in user golden before the chat opens.
        App.getUser_2().setGolden(true);
        // Kept as a controller, so the test can pause, stop, restart and resume this same
        // activity.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("messageUserID", Integer.parseInt(max.id))).setup();
        ChatActivity chat = controller.get();
        Backend.await(() -> max.username.equals(text(chat, R.id.tvToolbarTitle)));
        // Grants the media permission up front, so the album button goes on to the picker without
        // a permission request.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        chat.findViewById(R.id.sendImageByAlbum).performClick();
        // Confirms the tip dialog only when one is showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertPositive).performClick(); // the one-time photo tip
        }
        // The picker is started for a result, and its intent action is GET_CONTENT.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(chat).getNextStartedActivity().getAction());
        // While the picker is open, the lock page is switched off, so coming back does not show
        // it.
        assertFalse(LifeCycleHandler.allowShowLockPage);
        // Leaves for the picker and comes back. The result is OK, but its intent holds no picture.
        controller.pause().stop();
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        controller.restart().resume();
        // An empty pick starts no further activity.
        assertNull(shadowOf(chat).getNextStartedActivity());
        // After resume, the lock page is allowed again.
        assertTrue(LifeCycleHandler.allowShowLockPage);
    }

    @Test
    public void theConversationListShowsEachChatWithItsUnreadCount() throws Exception {
        Store.Account ivy = member(server, "ivy");
        Store.Account jon = member(server, "jon");
        Store.Account kim = member(server, "kim");
        signedIn(server, ivy);
        runImJob();
        other = xmppLogin(jon);
        // ivy gets two messages from jon and then one from kim, so kim's conversation is the
        // newest.
        send(other, ivy, "from jon 1", null);
        send(other, ivy, "from jon 2", null);
        // jon disconnects before kim logs in, because other holds only one connection.
        other.disconnect();
        other = xmppLogin(kim);
        send(other, ivy, "from kim", null);
        Backend.await(() -> stored(kim, "from kim") != null && stored(jon, "from jon 2") != null);

        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class).setup();
        // turned: the activity is made again and keeps the one list the system restores
        controller.recreate();
        ConversationActivity list = controller.get();
        // A list fragment added again on recreation would make this count 2.
        assertEquals(1, list.getSupportFragmentManager().getFragments().size());
        ListView rows = list.findViewById(R.id.lvConversation);
        // Waits until both rows are laid out, with the newest conversation (kim) first and jon
        // second.
        Backend.await(() -> rows.getAdapter().getCount() >= 2 && rows.getChildCount() >= 2
                && kim.username.equals(text(rows.getChildAt(0), R.id.tvConversationName))
                && jon.username.equals(text(rows.getChildAt(1), R.id.tvConversationName)));
        assertEquals("from kim", text(rows.getChildAt(0), R.id.tvConversationLast));
        // Unread counts per conversation: one from kim and two from jon.
        assertEquals("1", text(rows.getChildAt(0), R.id.tvConversationUnread));
        assertEquals(jon.username, text(rows.getChildAt(1), R.id.tvConversationName));
        assertEquals("2", text(rows.getChildAt(1), R.id.tvConversationUnread));

        // Clicking jon's row at position 1 opens the chat with jon's id as messageUserID.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Integer.parseInt(jon.id), next.getIntExtra("messageUserID", 0));
    }

    // --- helpers

    /** The IM log-in the app starts after signing in, run as the job scheduler would. */
    private void runImJob() throws Exception {
        // Runs the connection job with the LOGIN type, then requires the IM status to be up.
        runJob(StartServiceType.TYPE.LOGIN);
        assertTrue(IMManager.isIMStatus());
        // member ids restart in each test JVM while the chat server keeps unread messages: drop
        // those that the log-in pulled from earlier runs
        Realm realm = Realm.getDefaultInstance();
        // Deletes every stored Msg in one transaction.
        realm.beginTransaction();
        realm.where(Msg.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /** The member on a plain XMPP connection; the chat messages it receives go to {@code received}. */
    private XMPPTCPConnection xmppLogin(Store.Account account) throws Exception {
        // Logs in with the shared helper, then listens asynchronously for every Message stanza.
        XMPPTCPConnection connection = ImConnectionJobServiceTest.xmppLogin(account);
        connection.addAsyncStanzaListener((Stanza s) -> {
            // Only messages with a body are kept. Other message stanzas are dropped.
            if (((Message) s).getBody() != null) {
                synchronized (received) {
                    received.add((Message) s);
                }
            }
        }, new StanzaTypeFilter(Message.class));
        return connection;
    }

    /** A chat message from the other side; with recallOf, the recall of that message. */
    private static String send(XMPPTCPConnection from, Store.Account to, String body, String recallOf) throws Exception {
        // Builds a chat-type stanza to the member's jid carrying the app's three extensions:
        // sender id, x-info app message id and message type.
        Message message = new Message(ImEndpoints.jid(to), Message.Type.chat);
        message.setBody(body);
        SenderIDExtension sender = new SenderIDExtension();
        // The sender id is the local part of the connection's own user address, the part before
        // "@".
        sender.setValue(from.getUser().split("@")[0]);
        message.addExtension(sender);
        SendXInfoExtension xInfo = new SendXInfoExtension();
        // A new message gets a fresh random id. A recall reuses the id of the message it recalls.
        xInfo.setAppMessageId(recallOf != null ? recallOf : UUID.randomUUID().toString());
        message.addExtension(xInfo);
        message.addExtension(new MessageTypeExtension((recallOf != null ? MsgType.TYPE.RETRACTED : MsgType.TYPE.CHAT).toString()));
        from.sendStanza(message);
        // Returns the stanza id, which the app keeps as msgid for received messages.
        return message.getStanzaId();
    }

    private ChatActivity openChat(Store.Account with) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("messageUserID", Integer.parseInt(with.id));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Waits for the member's username in the toolbar and for the adapter to exist before
        // returning the chat.
        Backend.await(() -> with.username.equals(text(chat, R.id.tvToolbarTitle)) && chat.mAdapter != null);
        return chat;
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.inputEditText)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(ChatActivity chat) {
        // Drains the main looper first, so pending list updates reach the adapter before the rows
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return chat.mAdapter.getCount();
    }

    /** A message kept from an earlier session (minutes ago). */
    private static void keep(Store.Account from, String body, int minute, int read) {
        // The IM user carries the member's id both as userid and as real_username, so stored() can
        // find these rows by id.
        IMUser user = new IMUser();
        user.setUserid(Long.valueOf(from.id));
        user.setReal_username(from.id);
        Msg msg = new Msg();
        msg.setMsgid(UUID.randomUUID().toString());
        msg.setType(MsgType.TYPE.CHAT.toString());
        msg.setBody(body);
        msg.setIsRead(read);
        // Minute 0 is one hour ago and minute 19 is 41 minutes ago, so a higher minute means a
        // newer message.
        msg.setTime(new Date(System.currentTimeMillis() - 3_600_000L + minute * 60_000L));
        msg.setImUser(user);
        Realm realm = Realm.getDefaultInstance();
        // Written in its own transaction, since Realm allows writes only inside one.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(msg);
        realm.commitTransaction();
    }

    private static Msg stored(Store.Account with, String body) {
        // Returns the first message whose IM user has the member's id and whose body matches
        // exactly, or null when there is none.
        return Realm.getDefaultInstance().where(Msg.class).equalTo("imUser.userid", Long.valueOf(with.id))
                .equalTo("body", body).findFirst();
    }

    /** The preview's answer, as Android hands it back to the chat. */
    private static void deliver(ChatActivity chat, Intent data) throws Exception {
        // onActivityResult is called through reflection, with request code 400 and RESULT_OK.
        Method result = ChatActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(chat, 400, Activity.RESULT_OK, data);
        // Then drains the main looper, so work posted while handling the result runs before the
        // test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a field declared on the object's own class only. A missing field or a failed access
     * becomes IllegalStateException.
     */
    private static Object field(Object target, String name) {
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
