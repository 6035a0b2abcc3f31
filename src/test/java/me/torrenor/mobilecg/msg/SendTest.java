package me.torrenor.mobilecg.msg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.ImageChooseActivity_;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioRecorder_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.listener.AudioRecordListener;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app sends from a chat: text, gif emoji, voice, pictures; failures and deleting. */
@RunWith(AppRunner.class)
public class SendTest {

    private ApiServer server;
    private Users.User alice;
    private Phones.Phone bob;
    private AppHost host;

    /** Alice (the app) in her chat with Bob, who wrote first. */
    private void chatWithBob() throws Exception {
        server = Chats.server();
        alice = Phones.account(server, "Alice");
        bob = new Phones.Phone(Phones.account(server, "Bob"));
        host = Chats.start(alice);
        bob.sendText(alice.uid, "hi alice");
        Chats.waitFor(host, () -> bob.saw("PEER_RECEIVED"));
        Chats.openChat(host, "Bob");
    }


    /** A text reaches the peer, is marked sent when it arrives and read when the peer reads it. */
    @Test
    public void textIsDeliveredThenRead() throws Exception {
        chatWithBob();
        Chats.sendText(host, "hi bob");
        Chats.waitFor(host, () -> bob.saw("userMessageReceive", alice.uid, "hi bob"));
        Chats.waitFor(host, () -> Chats.stored(bob.user.uid, "hi bob").getMsgStatus() == 1);
        assertTrue(Chats.shownTexts(host).startsWith("hi bob\n"));

        bob.read();
        Chats.waitFor(host, () -> Chats.stored(bob.user.uid, "hi bob").getMsgStatus() == 2);
    }

    /** A gif face from the panel goes out as its alias and shows as a gif in the chat. */
    @Test
    public void gifEmojiIsSentAsItsAlias() throws Exception {
        chatWithBob();
        Chats.openInput(host);
        host.tap("btn_chat_emoji");
        RecyclerView tabs = host.find("list_face_switch");
        tabs.getChildAt(1).findViewById(R.id.relative_face).performClick();
        host.settle(300);
        GridView gifs = (GridView) host.find("pager_faces").findViewById(R.id.grid_faces);
        gifs.performItemClick(gifs.getChildAt(0), 0, 0);
        Chats.waitFor(host, () -> bob.saw("userMessageReceive", "{hi}"));
        host.settle(500);
        assertEquals(View.VISIBLE, host.find("gif").getVisibility());
    }

    /** A held record key records a voice clip; it is uploaded and its address sent. */
    @Test
    public void voiceClipIsUploadedAndSent() throws Exception {
        chatWithBob();
        Chats.openInput(host);
        host.tap("btn_chat_audio");
        Chats.holdRecordKey(host, 2000);
        Chats.waitFor(host, () -> bob.saw("audioMessageReceive", "http://files.example/file/"));
        DuduMessage sent = DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduMessageLatest(bob.user.uid);
        assertEquals("audio_sm", sent.getMsgType());
        assertTrue(sent.getMsgRaw().startsWith("http://files.example/file/"));
        assertTrue(server.file(sent.getMsgRaw()).length > 44);
    }

    /** A recording stopped before the microphone reports its start is let go: a held record key still sends a clip. */
    @Test
    public void voiceClipIsSentAfterARecordingStoppedWhileStarting() throws Exception {
        chatWithBob();
        AudioRecorder_ recorder = AudioRecorder_.getInstance_(RuntimeEnvironment.getApplication());
        recorder.startRecord(new AudioRecordListener() {
            public void onVolumeChanged(int v) { }
            public void onRecordProgress(int progress) { }
            public void onRecordStart() { }
            public void onRecordOver() { }
            public void onRecordFail() { }
        });
        recorder.stopRecord(true);
        host.settle(300);
        Chats.openInput(host);
        host.tap("btn_chat_audio");
        Chats.holdRecordKey(host, 2000);
        Chats.waitFor(host, () -> bob.saw("audioMessageReceive", "http://files.example/file/"));
    }

    /** A picture taken with the camera from the picker is uploaded and its address sent. */
    @Test
    public void pictureFromTheCameraIsSent() throws Exception {
        chatWithBob();
        ActivityController<? extends Activity> main = host.controller;
        Chats.openInput(host);
        host.tap("btn_chat_image");
        host.settle(500);
        Activity chooser = host.activity();
        assertEquals(ImageChooseActivity_.class, chooser.getClass());
        GridView gallery = host.find("gridGallery");
        gallery.getChildAt(0).findViewById(R.id.linear_camera).performClick();
        // The camera app (the host) takes a 64 x 48 picture into the file that it was given.
        host.settle(300);
        assertEquals(1, host.pictures.size());
        host.returnTo(main, 505);

        Chats.waitFor(host, () -> bob.saw("imageReceive", alice.uid, "http://files.example/file/"));
        DuduMessage sent = DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduMessageLatest(bob.user.uid);
        assertEquals("picurl", sent.getMsgType());
        Bitmap received = android.graphics.BitmapFactory.decodeByteArray(server.file(sent.getMsgRaw()), 0,
                server.file(sent.getMsgRaw()).length);
        assertEquals(64, received.getWidth());
    }

    /**
     * A message to someone the server does not know is sent again and again while it is under two
     * minutes old, then marked failed in the chat.
     */
    @Test
    public void messageToUnknownUserFails() throws Exception {
        server = Chats.server();
        alice = Phones.account(server, "Alice");
        Phones.signIn(alice);
        // A contact kept from an earlier sync whose account the server no longer has.
        DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).addDuduContact(new DuduContact()
                .setDuduUid("99999").setDuduNickname("Gone").setPersonType(ContactType.NORMAL));
        host = Chats.start(alice);
        host.open(MainActivity_.intent(RuntimeEnvironment.getApplication()).from("99999").get());
        host.settle(1000);
        assertEquals("Gone", ((android.widget.TextView) host.find("txt_title")).getText().toString());

        Chats.sendText(host, "still there?");
        host.settle(1500);
        DuduMessage sending = Chats.stored("99999", "still there?");
        assertEquals(-1, sending.getMsgStatus());
        assertEquals(View.VISIBLE, host.find("img_loading").getVisibility());

        // Two minutes pass while it is being sent.
        DBHandler_.getInstance_(RuntimeEnvironment.getApplication())
                .updateDuduMessage(sending.setSendTime(sending.getSendTime() - 121000));
        Chats.waitFor(host, () -> Chats.stored("99999", "still there?").getMsgStatus() == 4);
        host.settleUntil(() -> host.find("img_fail").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, host.find("img_fail").getVisibility());
    }

    /** A message deleted from its long-press menu leaves the chat and the app's store. */
    @Test
    public void deletedMessageIsGone() throws Exception {
        chatWithBob();
        host.find("txt_content").performLongClick();
        host.settle(300);
        ListView options = host.find("list_options");
        options.performItemClick(options.getChildAt(2), 2, 2);
        host.settle(500);
        assertEquals("", Chats.shownTexts(host));
        assertNull(Chats.stored(bob.user.uid, "hi alice"));
    }
}
