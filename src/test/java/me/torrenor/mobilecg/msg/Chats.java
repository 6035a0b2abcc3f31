package me.torrenor.mobilecg.msg;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.DBHandler_;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the messaging tests do on the app's screens, as its user would: start the app signed in,
 * swipe to the conversation list, open a chat, type and send.
 */
final class Chats {

    private Chats() {
    }

    /** The app started from the launcher, signed in as me, on the main screen and logged in to IM. */
    static AppHost start(Users.User me) throws Exception {
        Phones.signIn(me);
        AppHost host = new AppHost();
        host.open(AppHost.launcher());
        host.settle(1500);
        waitFor(host, () -> IMService_.getInstance_(RuntimeEnvironment.getApplication()).messageServerIsLogined());
        return host;
    }

    static ApiServer server() throws Exception {
        // The phone's shared storage is there, as on a phone in use (Robolectric starts without it).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        return AppHost.prepare();
    }

    /** Swipes the main pager to the conversation list. */
    static ListView conversations(AppHost host) throws Exception {
        ((ViewPager) host.find("pager_main")).setCurrentItem(2);
        host.settle(300);
        return host.find("list_convers");
    }

    /**
     * The row of the conversation list whose name is the given one: it shows once the app has
     * stored the message and has the name, a stranger's or a group's from the server.
     */
    static View row(AppHost host, String name) throws Exception {
        conversations(host);
        host.settleUntil(() -> shownRow(host, name) != null);
        View row = shownRow(host, name);
        if (row == null) {
            throw new AssertionError("no conversation " + name);
        }
        return row;
    }

    /** The conversation list's row of that name, or null. */
    static View shownRow(AppHost host, String name) {
        ListView list = host.find("list_convers");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nickname = list.getChildAt(i).findViewById(R.id.txt_nickname);
            if (nickname != null && name.equals(nickname.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void openChat(AppHost host, String name) throws Exception {
        View row = row(host, name);
        ListView list = host.find("list_convers");
        list.performItemClick(row, list.getPositionForView(row), 0);
        host.settle(800);
    }

    /** Opens the input row of the chat (the keyboard key): it shows once no keyboard came up. */
    static void openInput(AppHost host) throws Exception {
        host.tap("more_item_input");
        host.settle(1000);
    }

    /** Opens the input row of the chat, types and taps send. */
    static void sendText(AppHost host, String text) throws Exception {
        openInput(host);
        host.type("edit_chat", text);
        host.tap("btn_chat_audio");
    }

    /** Holds the record key of the open voice panel for ms, as a finger would. */
    static void holdRecordKey(AppHost host, long ms) throws Exception {
        View key = host.find("iv_audio_record");
        int[] at = new int[2];
        key.getLocationOnScreen(at);
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        host.settle(ms);
        key.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
    }

    /** The text shown by the chat's message bubbles, newest first. */
    static String shownTexts(AppHost host) throws Exception {
        View list = host.find("list_datas");
        StringBuilder texts = new StringBuilder();
        collect(list, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder into) {
        if (view.getId() == R.id.txt_content && view.getVisibility() == View.VISIBLE) {
            into.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The app's stored copy of the message with this text. */
    static DuduMessage stored(String conversation, String text) {
        for (DuduMessage message : DBHandler_.getInstance_(RuntimeEnvironment.getApplication())
                .getDuduMessages(conversation, Long.MAX_VALUE, 100)) {
            if (text.equals(message.getMsgRaw())) {
                return message;
            }
        }
        return null;
    }

    /** Lets the app run until the condition holds, at most 10 s. */
    static void waitFor(AppHost host, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            host.startServices();
            Thread.sleep(100);
        }
        assertTrue("waited 10 s", condition.getAsBoolean());
    }
}
