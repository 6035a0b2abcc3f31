package me.torrenor.mobilecg.contacts;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.CreateGroupActivity_;
import me.torrenor.mobilecg.activity.FindContactActivity_;
import me.torrenor.mobilecg.activity.MyFriendsActivity_;
import me.torrenor.mobilecg.activity.RemoteContactInfoActivity_;
import me.torrenor.mobilecg.activity.RemoteContactsActivity_;
import me.torrenor.mobilecg.activity.SelectContactsActivity_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.model.LetterHeader;
import me.torrenor.mobilecg.views.SlideBarBaseView;
import stubserver.ApiServer;
import stubserver.ContactApi;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding people, friend requests and the friends list. */
@RunWith(AppRunner.class)
public class FriendsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(AppHost host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The names shown by the rows of the main screen's friends list. */
    private static String shownFriends(AppHost host) {
        ListView list = host.find("list_contacts");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.contact_name);
            names.append(name == null ? "" : name.getText() + ";");
        }
        return names.toString();
    }

    /** The main screen lists the stored friends; search finds one; tapping its row opens its chat. */
    @Test
    public void mainScreenListsFriends() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User alice = Phones.account(server, "Alice");
        Users.User bob = Phones.account(server, "Bob");
        Phones.friends(bob, alice);
        Phones.friends(Phones.account(server, "Carol"), alice);
        Phones.signIn(alice);
        Phones.syncContacts();
        AppHost host = new AppHost();
        host.open(AppHost.launcher());
        host.settle(1500);
        ((android.support.v4.view.ViewPager) host.find("pager_main")).setCurrentItem(0);
        host.settle(300);
        assertEquals("Bob;Carol;TorreNor;", shownFriends(host));

        host.type("edit_search", "bo");
        host.settle(300);
        assertEquals("Bob;", shownFriends(host));
        host.tap("contact_name");
        assertEquals(bob.uid, me.torrenor.mobilecg.activity.MainActivity.chattingUser);
    }

    /** Bob accepts Alice's request while her main screen is open: he joins her main list at once. */
    @Test
    public void acceptedFriendJoinsMainList() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User alice = Phones.account(server, "Alice");
        Users.User bob = Phones.account(server, "Bob");
        ContactApi.get().request(alice, bob, "");
        Phones.signIn(alice);
        Phones.syncContacts();
        AppHost host = new AppHost();
        host.open(AppHost.launcher());
        host.settle(1500);
        Phones.connect(host);
        ((android.support.v4.view.ViewPager) host.find("pager_main")).setCurrentItem(0);
        host.settle(300);
        assertEquals("TorreNor;", shownFriends(host));

        Phones.post(bob, "/api/friend/accept", "user", alice.uid);
        host.settleUntil(() -> shownFriends(host).contains("Bob"));
        assertEquals("Bob;TorreNor;", shownFriends(host));
    }

    /** A finds B by number and by TorreNor ID, and sends B a friend request with a message. */
    @Test
    public void findByNumberAndIdAndSendRequest() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "Alice");
        Users.User b = Phones.account(server, "Bob");
        // Bob has chosen his TorreNor ID.
        b.account = "bob" + b.uid;
        Phones.signIn(a);
        AppHost host = new AppHost();

        host.open(new Intent(app, FindContactActivity_.class));
        host.type("edit_find_contact", b.mobile);
        host.tap("btn_find_search");
        host.settleUntil(() -> host.activity() instanceof RemoteContactInfoActivity_);
        assertEquals(RemoteContactInfoActivity_.class, host.activity().getClass());
        assertEquals("Bob", text(host, "txt_nickname"));

        host.open(new Intent(app, FindContactActivity_.class));
        host.type("edit_find_contact", b.account);
        host.tap("btn_find_search");
        host.settleUntil(() -> host.activity() instanceof RemoteContactInfoActivity_);
        assertEquals("Bob", text(host, "txt_nickname"));
        host.type("txt_request_message", "Hi Bob, Alice here");
        host.tap("relative_title_right");
        host.settleUntil(() -> host.activity().isFinishing());

        assertTrue(host.activity().isFinishing());
        ContactApi.Relation received = ContactApi.get().relation(b.uid, a.uid);
        assertEquals(ContactApi.NEW_REQUEST, received.type);
        assertEquals("Hi Bob, Alice here", received.message);
    }

    /** B sees A's request among the new friends, accepts it, and then has A in the friends list. */
    @Test
    public void acceptRequestFromNewFriends() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "Alice");
        Users.User b = Phones.account(server, "Bob");
        Phones.post(a, "/api/contact/add", "key", b.mobile, "countrycode", "0047", "msg", "Hi Bob", "source", "0");
        Phones.signIn(b);
        Phones.syncContacts();
        AppHost host = new AppHost();
        Phones.connect(host);

        host.open(new Intent(app, RemoteContactsActivity_.class).putExtra("contact_list_type", ContactListType.NEW_FRIEND));
        host.settleUntil(() -> host.activity().findViewById(R.id.contact_name) != null);
        assertEquals("Alice", text(host, "contact_name"));
        host.tap("contact_action_layout");
        host.settleUntil(() -> host.find("txt_action_done").isShown() && DBHandler_.getInstance_(app).getDuduContact(a.uid).isValidDuduFriend());

        assertTrue(ContactApi.get().areFriends(a.uid, b.uid));
        assertEquals(View.VISIBLE, host.find("txt_action_done").getVisibility());
        host.open(myFriends());
        host.settleUntil(() -> host.activity().findViewById(R.id.contact_name) != null);
        assertEquals("Alice", text(host, "contact_name"));
    }

    /** The friends list has a letter header per initial; the letter bar jumps to one, search filters. */
    @Test
    public void friendsListLetterBarAndSearch() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "Alice");
        for (String name : Arrays.asList("Bob", "Carol", "Cecil")) {
            Users.User friend = Phones.account(server, name);
            Phones.friends(a, friend);
        }
        Phones.signIn(a);
        Phones.syncContacts();
        AppHost host = new AppHost();
        host.open(myFriends());

        SlideBarBaseView bar = host.find("slideBarBaseViewContacts");
        touch(bar, 2);
        assertEquals("C", text(host, "list_position"));
        ListView list = host.find("lstContcts");
        assertEquals("C", ((LetterHeader) list.getAdapter().getItem(list.getSelectedItemPosition())).getLetter());

        host.type("edit_search", "cec");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cecil", text(host, "contact_name"));
    }

    /** A search with no match shows the empty text: in the contacts list and on the find page. */
    @Test
    public void searchWithNoMatchShowsEmptyText() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "Alice");
        Users.User b = Phones.account(server, "Bob");
        Phones.friends(a, b);
        Phones.signIn(a);
        Phones.syncContacts();
        AppHost host = new AppHost();

        host.open(new Intent(app, CreateGroupActivity_.class));
        host.type("edit_group_name", "Hikers");
        host.tap("relative_title_right");
        host.type("edit_search", "zzz");
        assertEquals(View.VISIBLE, host.find("txt_empty").getVisibility());
        assertEquals(app.getString(R.string.empty_list_normal), text(host, "txt_empty"));

        host.open(new Intent(app, FindContactActivity_.class));
        host.type("edit_find_contact", "4700000000");
        host.tap("btn_find_search");
        host.settleUntil(() -> host.find("txt_find_empty").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, host.find("txt_find_empty").getVisibility());
        assertEquals(app.getString(R.string.str_find_contact_not_torrenor_user), text(host, "txt_find_empty"));
    }

    /**
     * The contact picker as forwarding opens it (multi-select, recent contacts, groups): send is
     * enabled by a pick, and the picked friends go back to the caller.
     */
    @Test
    public void pickFriendsToForward() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "Alice");
        Users.User[] friends = new Users.User[2];
        for (int i = 0; i < 2; i++) {
            friends[i] = Phones.account(server, i == 0 ? "Bob" : "Carol");
            Phones.friends(a, friends[i]);
        }
        Phones.signIn(a);
        Phones.syncContacts();
        AppHost host = new AppHost();
        host.open(SelectContactsActivity_.intent(app).title("Forward").showGroupTab(true).showAllWhenSearchIsEmpty(true)
                .contactRightIcon(-1).contactShowRecent(true).isMultiSelect(true).get());
        host.settle(500);
        assertEquals("Forward", text(host, "txt_title"));
        assertFalse(host.find("txt_title_right").isEnabled());

        ListView list = host.find("lstContcts");
        for (int position : new int[]{2, 4}) {
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        }
        AppHost.idle(100);
        assertTrue(host.find("txt_title_right").isEnabled());
        host.find("txt_title_right").performClick();

        assertTrue(host.activity().isFinishing());
        assertEquals(Arrays.asList(friends[0].uid, friends[1].uid),
                Arrays.asList(shadowOf(host.activity()).getResultIntent().getStringArrayExtra("selected_contacts")));
    }


    /** The friends list as the main page's "my friends" entry opens it. */
    private Intent myFriends() {
        return MyFriendsActivity_.intent(app).contactRightIcon(R.string.font_img_conv_flag_call)
                .contactShowRecent(false).isMultiSelect(false).showGroupTab(false).searchIncludeGroup(false)
                .showAllWhenSearchIsEmpty(true).title("My friends").needRightButton(false).get();
    }

    /** A finger put down on the letter at index of the bar. */
    private static void touch(SlideBarBaseView bar, int index) {
        float cell = (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / (float) SlideBarBaseView.SPECIAL_CHAR_INDEX.length;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f,
                bar.getPaddingTop() + cell * (index + 0.5f), 0));
    }
}
