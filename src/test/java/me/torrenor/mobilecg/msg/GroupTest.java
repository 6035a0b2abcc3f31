package me.torrenor.mobilecg.msg;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.R;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Group chats: messages reach every member; one that mentions the app's user says so in its row. */
@RunWith(AppRunner.class)
public class GroupTest {


    @Test
    public void groupMessageReachesEachMemberAndMentionIsShown() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        Phones.Phone carol = new Phones.Phone(Phones.account(server, "Carol"));
        String group = bob.post("/api/group/create", "name", "Hikers",
                "member", alice.uid + "," + carol.user.uid).getString("id");
        AppHost host = Chats.start(alice);

        bob.sendToGroup(group, "<at id=\"" + alice.uid + "\" name=\"Alice\" alt=\"@Alice\"/> saturday?", 1);
        Chats.waitFor(host, () -> carol.saw("groupMessageReceive", group, bob.user.uid, "saturday?"));
        host.settleUntil(() -> Chats.shownRow(host, "Hikers") != null && ((TextView) Chats.shownRow(host, "Hikers")
                .findViewById(R.id.txt_last_msg)).getText().toString().startsWith("Bob: "));
        View row = Chats.row(host, "Hikers");
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_number).getVisibility());
        TextView event = row.findViewById(R.id.txt_last_event);
        assertEquals(View.VISIBLE, event.getVisibility());
        assertEquals(host.activity().getString(R.string.event_msg_atme), event.getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txt_last_msg)).getText().toString().matches("Bob: @Alice +saturday\\?"));
        Chats.openChat(host, "Hikers");
        assertTrue(Chats.shownTexts(host).matches("(?s)@Alice +saturday\\?\n.*"));
    }

    /** The group's chat opens from its row and what is typed there reaches every other member. */
    @Test
    public void groupChatSendsToEachMember() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        Phones.Phone carol = new Phones.Phone(Phones.account(server, "Carol"));
        String group = bob.post("/api/group/create", "name", "Hikers",
                "member", alice.uid + "," + carol.user.uid).getString("id");
        AppHost host = Chats.start(alice);
        bob.sendToGroup(group, "who comes?", 0);
        Chats.waitFor(host, () -> carol.saw("groupMessageReceive", "who comes?"));

        Chats.openChat(host, "Hikers");
        assertEquals("Hikers", ((TextView) host.find("txt_title")).getText().toString());
        assertTrue(Chats.shownTexts(host).contains("who comes?"));
        Chats.sendText(host, "me!");
        Chats.waitFor(host, () -> bob.saw("groupMessageReceive", group, alice.uid, "me!")
                && carol.saw("groupMessageReceive", group, alice.uid, "me!"));
    }
}
