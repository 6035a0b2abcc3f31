package me.torrenor.mobilecg.contacts;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.model.ContactActionItem;
import me.torrenor.mobilecg.activity.CreateGroupActivity_;
import me.torrenor.mobilecg.activity.FindContactActivity_;
import me.torrenor.mobilecg.activity.GroupInfoActivity_;
import me.torrenor.mobilecg.activity.RemoteContactsActivity_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.activity.GroupSettingActivity_;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import stubserver.ApiServer;
import stubserver.GroupApi;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Groups: made with friends, renamed, members added and removed, and a member leaving. */
@RunWith(AppRunner.class)
public class GroupsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private Users.User a;


    /** A signed in with the given friends. */
    private Users.User[] aWithFriends(String... names) throws Exception {
        server = AppHost.prepare();
        a = Phones.account(server, "Alice");
        Users.User[] friends = new Users.User[names.length];
        for (int i = 0; i < names.length; i++) {
            friends[i] = Phones.account(server, names[i]);
            Phones.friends(a, friends[i]);
        }
        Phones.signIn(a);
        return friends;
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    @Test
    public void createGroupWithTwoFriends() throws Exception {
        Users.User[] friends = aWithFriends("Bob", "Carol");
        Phones.syncContacts();
        AppHost host = new AppHost();
        host.open(new Intent(app, CreateGroupActivity_.class));
        host.type("edit_group_name", "Hikers");
        host.tap("relative_title_right");
        ListView list = host.find("lstContcts");
        pick(list, 1);
        pick(list, 3);
        host.find("relative_title_right").performClick();
        AppHost.until(() -> host.activity().isFinishing());

        GroupApi.Group group = GroupApi.get().groupsOf(a.uid).get(0);
        assertEquals("Hikers", group.name);
        assertEquals(Arrays.asList(a.uid, friends[0].uid, friends[1].uid), group.members);
        assertEquals(3, DBHandler_.getInstance_(app).getContactByGroupId(group.id, 0).size());
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(group.id, chat.getStringExtra("from"));
    }

    /** The group's settings page as the group chat opens it. */
    private AppHost openSettings(String groupId) throws Exception {
        Phones.syncContacts();
        DuduGroup group = DBHandler_.getInstance_(app).getDuduGroup(groupId);
        AppHost host = new AppHost();
        host.open(new Intent(app, GroupSettingActivity_.class).putExtra("group_id", group));
        host.settle(500);
        return host;
    }

    private String createGroup(Users.User... members) throws Exception {
        StringBuilder uids = new StringBuilder();
        for (Users.User member : members) {
            uids.append(uids.length() == 0 ? "" : ",").append(member.uid);
        }
        return Phones.post(a, "/api/group/create", "member", uids.toString(), "name", "Hikers", "enable_validate", "no").getString("id");
    }

    @Test
    public void editNameAndDescription() throws Exception {
        Users.User[] friends = aWithFriends("Bob");
        String id = createGroup(friends);
        AppHost host = openSettings(id);
        host.tap("img_edit");
        host.type("edit_group_name", "Climbers");
        host.type("edit_group_desp", "Saturdays at the wall");
        host.tap("relative_title_right");
        host.settleUntil(() -> "Climbers".equals(DBHandler_.getInstance_(app).getDuduGroup(id).getGroupName()));

        GroupApi.Group group = GroupApi.get().group(id);
        assertEquals("Climbers", group.name);
        assertEquals("Saturdays at the wall", group.description);
        assertEquals("Climbers", DBHandler_.getInstance_(app).getDuduGroup(id).getGroupName());
    }

    /** Taps the grid's add (1) or remove (2) tile. */
    private static void tapTile(AppHost host, int type) {
        GridView grid = host.find("gv_group_contact");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof ContactActionItem && ((ContactActionItem) item).getType() == type) {
                grid.getChildAt(i).findViewById(me.torrenor.mobilecg.R.id.iv_avatar_contact).performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + type);
    }

    @Test
    public void addAndRemoveMembers() throws Exception {
        Users.User[] friends = aWithFriends("Bob", "Carol");
        String id = createGroup(friends[0]);
        AppHost host = openSettings(id);

        tapTile(host, 1);
        host.settle(500);
        ListView picker = host.find("lstContcts");
        pick(picker, 3);
        host.settle(300);
        host.tap("txt_title_right");
        host.settleUntil(() -> DBHandler_.getInstance_(app).getContactByGroupId(id, 0).size() == 3);
        assertEquals(Arrays.asList(a.uid, friends[0].uid, friends[1].uid), GroupApi.get().group(id).members);

        host.open(new Intent(app, GroupSettingActivity_.class).putExtra("group_id", DBHandler_.getInstance_(app).getDuduGroup(id)));
        tapTile(host, 2);
        host.settle(500);
        pick(host.find("lstContcts"), 1);
        host.settle(300);
        host.tap("relative_title_right");
        host.settleUntil(() -> DBHandler_.getInstance_(app).getContactByGroupId(id, 0).size() == 2);
        assertEquals(Arrays.asList(a.uid, friends[1].uid), GroupApi.get().group(id).members);
        assertEquals(2, DBHandler_.getInstance_(app).getContactByGroupId(id, 0).size());
    }

    /** A invites friend C into the group from C's page; the group chat says that A added C. */
    @Test
    public void inviteFriendFromTheirPage() throws Exception {
        Users.User[] friends = aWithFriends("Bob", "Carol");
        String id = createGroup(friends[0]);
        Phones.syncContacts();
        AppHost host = new AppHost();
        ContactInfoUtils_.getInstance_(app).showContactPage(DBHandler_.getInstance_(app).getDuduContact(friends[1].uid));
        host.settle(300);
        host.tap("txt_invite_group");
        host.settle(500);
        pick(host.find("list_my_groups"), 0);
        host.tap("relative_title_right");
        host.settleUntil(() -> !DBHandler_.getInstance_(app).getDuduMessages(id, Long.MAX_VALUE, 1).isEmpty());

        assertEquals(Arrays.asList(a.uid, friends[0].uid, friends[1].uid), GroupApi.get().group(id).members);
        assertEquals(app.getString(me.torrenor.mobilecg.R.string.group_add_contact_success_by_me, "Carol"),
                DBHandler_.getInstance_(app).getDuduMessages(id, Long.MAX_VALUE, 1).get(0).getMsgRaw());
    }

    /** B leaves on B's phone; A's phone is told and drops B from the group. */
    @Test
    public void memberLeaves() throws Exception {
        Users.User[] friends = aWithFriends("Bob", "Carol");
        String id = createGroup(friends);
        AppHost host = openSettings(id);
        Phones.connect(host);

        Phones.post(friends[0], "/api/group/exit", "groupId", id);
        String twoMembers = app.getString(me.torrenor.mobilecg.R.string.group_setting_contact_all, 2);
        TextView count = host.find("tv_contacts_more");
        AppHost.until(() -> count.getText().toString().equals(twoMembers));

        assertEquals(Arrays.asList(a.uid, friends[1].uid), GroupApi.get().group(id).members);
        assertEquals(2, DBHandler_.getInstance_(app).getContactByGroupId(id, 0).size());
        assertEquals(twoMembers, count.getText().toString());
    }

    /** D finds the group by its ID and asks to join; the group wants the owner's approval. */
    @Test
    public void askToJoinGroupFoundById() throws Exception {
        Users.User[] friends = aWithFriends("Bob");
        String id = Phones.post(a, "/api/group/create", "member", friends[0].uid, "name", "Hikers",
                "enable_validate", "yes").getString("id");
        Users.User d = Phones.account(server, "Dave");
        Phones.signIn(d);
        AppHost host = new AppHost();
        host.open(new Intent(app, FindContactActivity_.class));
        host.type("edit_find_contact", id);
        host.tap("btn_find_search");
        host.settleUntil(() -> host.activity() instanceof GroupInfoActivity_);
        assertEquals(GroupInfoActivity_.class, host.activity().getClass());
        assertEquals("Hikers", ((TextView) host.find("txt_nickname")).getText().toString());
        host.type("txt_request_message", "Dave here, may I join?");
        host.tap("txt_request_join_group");
        host.settleUntil(() -> GroupApi.get().group(id).pending.containsKey(d.uid));

        assertEquals(d.uid, GroupApi.get().group(id).pending.get(d.uid));
        assertEquals(Arrays.asList(a.uid, friends[0].uid), GroupApi.get().group(id).members);
    }

    /** The owner gets D's request to join among the new friends and lets D in. */
    @Test
    public void ownerAcceptsJoinRequest() throws Exception {
        Users.User[] friends = aWithFriends("Bob");
        String id = Phones.post(a, "/api/group/create", "member", friends[0].uid, "name", "Hikers",
                "enable_validate", "yes").getString("id");
        Users.User d = Phones.account(server, "Dave");
        Phones.syncContacts();
        AppHost host = new AppHost();
        Phones.connect(host);
        Phones.post(d, "/api/group/apply", "groupId", id, "content", "Dave here, may I join?");
        host.open(new Intent(app, RemoteContactsActivity_.class).putExtra("contact_list_type", ContactListType.NEW_FRIEND));
        AppHost.until(() -> {
            try {
                return ((ListView) host.find("lv_contacts")).getAdapter().getCount() > 2;
            } catch (IllegalArgumentException e) {
                return false;
            }
        });
        host.tap("contact_action_layout");
        host.settleUntil(() -> DBHandler_.getInstance_(app).getContactByGroupId(id, 0).size() == 3);

        assertEquals(Arrays.asList(a.uid, friends[0].uid, d.uid), GroupApi.get().group(id).members);
        assertEquals(3, DBHandler_.getInstance_(app).getContactByGroupId(id, 0).size());
    }
}
