package me.torrenor.mobilecg.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.MessageUtils_;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.DBHandler_;
import stubserver.ApiServer;
import stubserver.ContactApi;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages that reach the app: the conversation list, reading them, notifications, offline ones. */
@RunWith(AppRunner.class)
public class ReceiveTest {


    /** A message shows unread under its sender's name until its chat is opened; the sender is told it arrived. */
    @Test
    public void messageIsUnreadUntilItsChatIsOpened() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        AppHost host = Chats.start(alice);

        bob.sendText(alice.uid, "hello alice");
        Chats.waitFor(host, () -> bob.saw("PEER_RECEIVED"));
        View row = Chats.row(host, "Bob");
        assertEquals("hello alice", ((TextView) row.findViewById(R.id.txt_last_msg)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_number)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_number).getVisibility());

        Chats.openChat(host, "Bob");
        assertEquals("Bob", ((TextView) host.find("txt_title")).getText().toString());
        assertTrue(Chats.shownTexts(host).contains("hello alice"));
        assertEquals(0, DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getUnReadSumAll(bob.user.uid));
    }

    /** A message whose chat is closed raises a notification; tapping it opens that chat. */
    @Test
    public void notificationOpensTheChat() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        AppHost host = Chats.start(alice);

        bob.sendText(alice.uid, "are you there?");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Chats.waitFor(host, () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob", shadowOf(notification).getContentTitle().toString());

        notification.contentIntent.send();
        host.settle(1500);
        assertEquals(View.VISIBLE, host.find("list_datas").getVisibility());
        assertEquals("Bob", ((TextView) host.find("txt_title")).getText().toString());
        assertTrue(Chats.shownTexts(host).contains("are you there?"));
    }

    /** A plain text that happens to hold the words content, action and extra is notified as it is. */
    @Test
    public void textWithSettingWordsIsNotified() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        AppHost host = Chats.start(alice);

        bob.sendText(alice.uid, "no extra action in this content");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Chats.waitFor(host, () -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals("no extra action in this content",
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
    }

    /** What a friend sent while the app was not running is there after it starts. */
    @Test
    public void offlineMessagesArriveAtLogin() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        Phones.friends(bob.user, alice);
        bob.sendText(alice.uid, "while you were away");
        bob.sendText(alice.uid, "me again");

        AppHost host = Chats.start(alice);
        host.settleUntil(() -> Chats.stored(bob.user.uid, "while you were away") != null && Chats.stored(bob.user.uid, "me again") != null);
        host.settle(1000);
        Chats.openChat(host, "Bob");
        String shown = Chats.shownTexts(host);
        assertTrue(shown, shown.contains("while you were away\n") && shown.contains("me again\n"));
        assertEquals(shown.indexOf("me again"), shown.lastIndexOf("me again"));
    }

    /** Cached messages, some with seq 0, are put in one order whatever order they came in. */
    @Test
    public void cachedMessagesAreReorderedTheSameWay() throws Exception {
        Phones.signIn(Phones.account(Chats.server(), "Alice"));
        MessageUtils_ utils = MessageUtils_.getInstance_(RuntimeEnvironment.getApplication());
        DuduMessage a = new DuduMessage().setMsgUUID("a0005").setMsgId(1);
        DuduMessage b = new DuduMessage().setMsgUUID("b0000").setMsgId(2);
        DuduMessage c = new DuduMessage().setMsgUUID("c0003").setMsgId(3);
        List<DuduMessage> first = new ArrayList<>(List.of(a, b, c));
        List<DuduMessage> second = new ArrayList<>(List.of(c, a, b));
        utils.reorderMessages(first);
        utils.reorderMessages(second);
        assertEquals(first, second);
    }

    /** A stranger's chat opens with the stranger banner; blocking there puts them on the black list and closes the chat. */
    @Test
    public void blockingAStrangerFromTheChat() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        AppHost host = Chats.start(alice);
        bob.sendText(alice.uid, "hi stranger");
        Chats.waitFor(host, () -> bob.saw("PEER_RECEIVED"));
        Chats.openChat(host, "Bob");
        assertTrue(host.find("rl_stranger_contacts_tips").isShown());

        host.tap("btn_block_stranger");
        host.settleUntil(() -> !host.find("list_datas").isShown());
        assertTrue((ContactApi.get().relation(alice.uid, bob.user.uid).setting & ContactApi.FLAG_BLACK) != 0);
        assertFalse("the chat is closed", host.find("list_datas").isShown());
    }
}
