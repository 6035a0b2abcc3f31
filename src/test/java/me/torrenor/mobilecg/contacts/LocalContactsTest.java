package me.torrenor.mobilecg.contacts;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.activity.FindContactActivity_;
import me.torrenor.mobilecg.database.entity.LocalContact;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;

/** The phone's own contacts, from the device's contacts provider. */
@RunWith(AppRunner.class)
public class LocalContactsTest {

    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * The address book is read in after the login, as the main screen does; the phone contacts page
     * lists the people who are not on TorreNor yet, to invite them, and not the one who is.
     */
    @Test
    public void phoneContactsListedForInvite() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "Alice");
        Users.User b = Phones.account(server, "Bob");
        DeviceContacts.install();
        DeviceContacts.add("Dave Smith", "+47 9876 5432");
        DeviceContacts.add("Bob", "+47 " + b.mobile);
        Phones.signIn(a);
        ContactsActions_.getInstance_(app).uploadLocalContacts();
        AppHost.until(() -> !me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(app).getSystemContactVersion().isEmpty());
        AppHost host = new AppHost();

        host.open(new Intent(app, FindContactActivity_.class));
        host.tap("rl_find_local");
        ListView list = host.find("lst_invite_friend");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("98765432", ((LocalContact) list.getAdapter().getItem(1)).getNumber());
        assertEquals("Dave Smith ", ((TextView) host.find("txt_name")).getText().toString());
    }

    /**
     * The phone contacts page opened before the address book has been read in shows it once the
     * page's own reading is done.
     */
    @Test
    public void phoneContactsShownOnceReadIn() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "Alice");
        DeviceContacts.install();
        DeviceContacts.add("Dave Smith", "+47 9876 5432");
        Phones.signIn(a);
        AppHost host = new AppHost();

        host.open(new Intent(app, FindContactActivity_.class));
        host.tap("rl_find_local");
        ListView list = host.find("lst_invite_friend");
        host.settleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("98765432", ((LocalContact) list.getAdapter().getItem(1)).getNumber());
    }
}
