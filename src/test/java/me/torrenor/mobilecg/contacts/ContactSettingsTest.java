package me.torrenor.mobilecg.contacts;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.activity.ChatSettingActivity_;
import me.torrenor.mobilecg.activity.FindContactActivity_;
import me.torrenor.mobilecg.activity.RemoteContactsActivity_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import stubserver.ApiServer;
import stubserver.ContactApi;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's settings page: remark name, black list. */
@RunWith(AppRunner.class)
public class ContactSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Users.User a;
    private Users.User b;


    /** A signed in with friend B. */
    private void signedInWithFriend() throws Exception {
        ApiServer server = AppHost.prepare();
        a = Phones.account(server, "Alice");
        b = Phones.account(server, "Bob");
        Phones.friends(a, b);
        Phones.signIn(a);
        Phones.syncContacts();
    }

    /** A signed in with friend B, and B's page open as a tap on B opens it. */
    private AppHost openFriendPage() throws Exception {
        signedInWithFriend();
        AppHost host = new AppHost();
        ContactInfoUtils_.getInstance_(app).showContactPage(friend());
        host.settle(300);
        assertEquals(ChatSettingActivity_.class, host.activity().getClass());
        return host;
    }

    private DuduContact friend() {
        return DBHandler_.getInstance_(app).getDuduContact(b.uid);
    }

    @Test
    public void remarkName() throws Exception {
        AppHost host = openFriendPage();
        host.tap("tv_note");
        host.type("et_note", "Bobby");
        host.tap("btn_save_name");
        host.settleUntil(() -> "Bobby".equals(friend().getShowName()));

        assertEquals("Bobby", ContactApi.get().relation(a.uid, b.uid).remark);
        assertEquals("Bobby", ((TextView) host.find("tv_note")).getText().toString());
        assertEquals("Bobby", friend().getShowName());
    }

    /** Without network the remark name is not saved, so the page keeps the old name and stays in edit mode. */
    @Test
    public void remarkNameNotShownAsSavedWithoutNetwork() throws Exception {
        AppHost host = openFriendPage();
        String shown = ((TextView) host.find("tv_note")).getText().toString();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.tap("tv_note");
        host.type("et_note", "Bobby");
        host.tap("btn_save_name");

        assertEquals(shown, ((TextView) host.find("tv_note")).getText().toString());
        assertEquals(View.VISIBLE, host.find("et_note").getVisibility());
    }

    /** A blocks B from B's page, finds B in the block list there, and unblocks B again. */
    @Test
    public void blockAndUnblock() throws Exception {
        AppHost host = openFriendPage();
        host.tap("rl_black");
        host.tap("btn_right");
        host.settleUntil(() -> host.activity().isFinishing());
        assertTrue(host.activity().isFinishing());
        assertTrue((ContactApi.get().relation(a.uid, b.uid).setting & ContactApi.FLAG_BLACK) != 0);

        host.open(new Intent(app, RemoteContactsActivity_.class).putExtra("contact_list_type", ContactListType.BLACK_LIST));
        host.settleUntil(() -> host.activity().findViewById(me.torrenor.mobilecg.R.id.contact_name) != null);
        assertEquals("Bob", ((TextView) host.find("contact_name")).getText().toString());
        host.tap("contact_action_layout");
        host.settleUntil(() -> host.find("empty_layout").getVisibility() == View.VISIBLE);

        assertEquals(0, ContactApi.get().relation(a.uid, b.uid).setting & ContactApi.FLAG_BLACK);
        assertEquals(View.VISIBLE, host.find("empty_layout").getVisibility());
        assertTrue(friend().isValidDuduFriend());
    }

    /** With the main screen up and no chat open, A finds B by number and blocks B from B's page. */
    @Test
    public void blockFromSearchedFriendsPage() throws Exception {
        signedInWithFriend();
        AppHost host = new AppHost();
        host.open(AppHost.launcher());
        host.settle(1500);
        host.open(new Intent(app, FindContactActivity_.class));
        host.type("edit_find_contact", b.mobile);
        host.tap("btn_find_search");
        host.settleUntil(() -> host.activity() instanceof ChatSettingActivity_);
        assertEquals(ChatSettingActivity_.class, host.activity().getClass());
        host.tap("rl_black");
        host.tap("btn_right");
        host.settleUntil(() -> host.activity().isFinishing());
        assertTrue(host.activity().isFinishing());
        assertTrue((ContactApi.get().relation(a.uid, b.uid).setting & ContactApi.FLAG_BLACK) != 0);
    }
}
