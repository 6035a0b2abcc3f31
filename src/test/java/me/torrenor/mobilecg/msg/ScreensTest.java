package me.torrenor.mobilecg.msg;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.ChatSettingActivity_;
import me.torrenor.mobilecg.activity.PushResponseActivity_;
import me.torrenor.mobilecg.fragment.ContactSettingFragment_;
import me.torrenor.mobilecg.views.refresh.PullToRefreshRecyclerView;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's settings screen, and the screen that a push notification opens. */
@RunWith(AppRunner.class)
public class ScreensTest {


    /** The avatar in the chat's title opens the contact's settings. */
    @Test
    public void chatAvatarOpensChatSettings() throws Exception {
        AppHost host = openBobsChat();

        host.tap("relative_title_avatar");
        assertEquals(ChatSettingActivity_.class, host.activity().getClass());
        assertEquals(host.activity().getString(R.string.title_contact_setting),
                ((TextView) host.find("txt_title")).getText().toString());
        assertTrue(((FragmentActivity) host.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.frame_container) instanceof ContactSettingFragment_);
    }

    /** A double tap on the messages leaves the chat; opened again, a single tap there closes the voice panel. */
    @Test
    public void tapClosesVoicePanelAfterLeavingByDoubleTap() throws Exception {
        AppHost host = openBobsChat();
        tapMessages(host);
        tapMessages(host);
        host.settleUntil(() -> !host.find("list_datas").isShown());

        Chats.openChat(host, "Bob");
        Chats.openInput(host);
        host.tap("btn_chat_audio");
        assertTrue(host.find("layout_audio").isShown());
        tapMessages(host);
        host.settle(500);
        assertFalse(host.find("layout_audio").isShown());
    }

    /** Alice's phone with the chat open that Bob's "hi" started. */
    private static AppHost openBobsChat() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        AppHost host = Chats.start(alice);
        bob.sendText(alice.uid, "hi");
        Chats.waitFor(host, () -> bob.saw("PEER_RECEIVED"));
        Chats.openChat(host, "Bob");
        return host;
    }

    private static void tapMessages(AppHost host) {
        View list = ((PullToRefreshRecyclerView) host.find("list_datas")).getRefreshableView();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** Opened by a push, the screen connects the app to the message server and closes itself after 10 s. */
    @Test
    public void pushResponseConnectsAndCloses() throws Exception {
        ApiServer server = Chats.server();
        Phones.signedIn(server, "Alice");
        AppHost host = new AppHost();
        host.open(new Intent(RuntimeEnvironment.getApplication(), PushResponseActivity_.class));
        Chats.waitFor(host, () -> IMService_.getInstance_(RuntimeEnvironment.getApplication()).messageServerIsLogined());
        assertFalse(host.activity().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(host.activity().isFinishing());
    }
}
