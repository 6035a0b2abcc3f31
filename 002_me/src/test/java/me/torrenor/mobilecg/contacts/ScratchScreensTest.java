package me.torrenor.mobilecg.contacts;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.activity.*;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.DBHandler_;
import stubserver.ApiServer;
import stubserver.ContactApi;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchScreensTest {
    @Test
    public void screens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = AppHost.prepare();
        Users.User a = People.account(server, "Alice");
        Users.User b = People.account(server, "Bob");
        Users.User c = People.account(server, "Carol");
        Users.User d = People.account(server, "Dave");
        ContactApi.get().request(a, b, ""); ContactApi.get().accept(b, a);
        ContactApi.get().request(a, c, ""); ContactApi.get().accept(c, a);
        ContactApi.get().request(d, a, "Hi from Dave");
        People.signIn(a);
        String gid = People.post(a, "/api/group/create", "member", b.uid + "," + c.uid, "name", "Hikers", "enable_validate", "no").getString("id");
        People.syncContacts();
        DuduGroup group = DBHandler_.getInstance_(app).getDuduGroup(gid);
        Object[][] screens = {
            {LocalContactsActivity_.class, null},
            {ContactsBlacklistActivity_.class, "NEW_FRIEND"},
            {FindDigitalActivity_.class, "digits"},
            {FindRadarActivity_.class, null},
            {MayFriendActivity_.class, null},
            {InviteFriendActivity_.class, null},
            {MyGroupsActivity_.class, null},
            {GroupInfoActivity_.class, "group"},
            {GroupContactsActivity_.class, "group_id"},
            {GroupContactAddActivity_.class, "group_id"},
            {GroupContactsAtSelectionActivity_.class, "group"},
            {GroupSelectActivity_.class, "contact"},
            {GroupSettingActivity_.class, "group_id"},
            {AcceptFriendRequestActivity_.class, "dcontact"},
            {FindContactActivity_.class, "invite"},
            {ShareImageActivity_.class, null},
            {MyQRCodeActivity_.class, null},
        };
        String only = System.getProperty("only", "");
        for (Object[] s : screens) {
            Class<?> type = (Class<?>) s[0];
            if (!only.isEmpty() && !type.getSimpleName().startsWith(only)) continue;
            Intent intent = new Intent(app, type);
            if ("NEW_FRIEND".equals(s[1])) intent.putExtra("contact_list_type", ContactListType.NEW_FRIEND);
            if ("digits".equals(s[1])) intent.putExtra("digitals", "1234");
            if ("group".equals(s[1])) intent.putExtra("group", group);
            if ("group_id".equals(s[1])) intent.putExtra("group_id", group);
            if ("contact".equals(s[1])) intent.putExtra("dudu_contact", DBHandler_.getInstance_(app).getDuduContact(b.uid));
            if ("dcontact".equals(s[1])) intent.putExtra("dudu_contact", DBHandler_.getInstance_(app).getDuduContact(d.uid));
            if ("invite".equals(s[1])) intent.putExtra("invite_friend", true);
            AppHost host = new AppHost();
            try {
                host.open(intent);
                host.settle(800);
                host.report(type.getSimpleName());
            } catch (Throwable e) {
                System.out.println("SCREEN FAIL " + type.getSimpleName() + ": " + e);
                e.printStackTrace(System.out);
            }
        }
    }
}
