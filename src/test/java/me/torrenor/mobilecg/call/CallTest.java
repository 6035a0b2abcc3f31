package me.torrenor.mobilecg.call;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.activity.LiveActivity_;
import me.torrenor.mobilecg.activity.ResponseActivity_;
import me.torrenor.mobilecg.activity.ShortcutActivity_;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.BlurAvatarHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import stubserver.ApiServer;
import stubserver.CallApi;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls between the app's user (Bea) and Arne on another phone, through the IM stand-in: the
 * answer screen, the call screen, and what each end of a call leaves behind.
 */
@RunWith(AppRunner.class)
public class CallTest {
    private ApiServer server;
    private Users.User bea;
    private Phones.Phone arne;
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare();
        callReady();
        bea = Phones.signedIn(server, "Bea");
        arne = new Phones.Phone(Phones.account(server, "Arne"));
        Phones.friends(arne.user, bea);
        Phones.launch(host, bea.uid, arne.user.uid);
    }


    /**
     * The phone is on WiFi (a 2G network would turn a video call into a voice call), and screen
     * frames follow the host clock, so the ringing screen's endless animation does not keep the
     * main looper busy.
     */
    static void callReady() {
        AppHost.onWifi();
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Arne calls: the answer screen rings with his name; answered with the headset button, both
     * reach the call; a camera switch reaches Arne, a message from Cleo shows on the call screen, a
     * plugged headset takes the sound off the loudspeaker; when he hangs up the call screen closes,
     * and once it is gone the call is stored.
     */
    @Test
    public void incomingCallIsAnsweredAndEndedByThePeer() throws Exception {
        arne.videoCall(bea.uid);
        host.follow(ResponseActivity_.class, 1500);
        assertEquals("Arne", ((TextView) host.find("txt_calling_name")).getText().toString());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
        host.settleUntil(() -> arne.sawCall("sendMediaDataStart"));
        assertEquals(LiveActivity_.class, host.activity().getClass());
        assertTrue(arne.calls.toString(), arne.sawCall("videoAccept") && arne.sawCall("sendMediaDataStart"));

        host.tap("img_camera_switch");
        host.settleUntil(() -> arne.messages.toString().contains("{\"type\":4,\"value\":0}"));
        assertTrue(arne.messages.toString(), arne.messages.toString().contains("{\"type\":4,\"value\":0}"));
        new Phones.Phone(Phones.account(server, "Cleo")).sendText(bea.uid, "Lunch today?");
        host.settleUntil(() -> host.find("relative_other_message").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, host.find("relative_other_message").getVisibility());
        assertEquals("Lunch today?", ((TextView) host.find("txt_chat_other")).getText().toString());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        host.settle(500);
        assertFalse(audio.isSpeakerphoneOn());

        arne.hangup();
        host.settleUntil(() -> host.activity().isFinishing());
        assertTrue(host.activity().isFinishing());
        host.settle(1000);
        DuduMessage call = DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduMessageLatest(arne.user.uid);
        assertEquals("video_call", call.getMsgType());
        assertTrue(call.getMsgRaw(), call.getMsgRaw().contains("\"missed\":0"));
    }

    /**
     * Bea's home-screen shortcut to Arne calls him; he declines, and her call screen says so and
     * closes.
     */
    @Test
    public void outgoingCallFromShortcutDeclinedByThePeer() throws Exception {
        host.open(new Intent(RuntimeEnvironment.getApplication(), ShortcutActivity_.class).putExtra("from", arne.user.uid));
        host.settleUntil(() -> host.activity() instanceof LiveActivity_ && arne.sawCall("videoIncoming"));
        assertEquals(LiveActivity_.class, host.activity().getClass());
        assertTrue(arne.calls.toString(), arne.sawCall("videoIncoming"));

        arne.reject();
        host.settleUntil(() -> ((TextView) host.find("txt_tips")).getText().toString().contains("declined"));
        assertTrue(((TextView) host.find("txt_tips")).getText().toString().contains("declined"));
        host.settleUntil(() -> host.activity().isFinishing());
        assertTrue(host.activity().isFinishing());
        DuduMessage call = DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduMessageLatest(arne.user.uid);
        assertEquals("video_call_out", call.getMsgType());
        assertTrue(call.getMsgRaw(), call.getMsgRaw().contains("Call declined"));
    }

    /** A phone with no Wi-Fi at all, on mobile data, still calls: Arne's phone rings. */
    @Test
    public void phoneWithoutWifiCalls() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        host.open(new Intent(RuntimeEnvironment.getApplication(), ShortcutActivity_.class).putExtra("from", arne.user.uid));
        host.settleUntil(() -> host.activity() instanceof LiveActivity_ && arne.sawCall("videoIncoming"));
        assertEquals(LiveActivity_.class, host.activity().getClass());
        assertTrue(arne.calls.toString(), arne.sawCall("videoIncoming"));
    }

    /** Bea video-calls Arne from his chat; he answers, then hangs up: the call is idle again and stored once. */
    @Test
    public void outgoingCallHungUpByThePeerIsStoredOnce() throws Exception {
        ((ViewPager) host.find("pager_main")).setCurrentItem(0);
        host.settle(300);
        host.tap("contact_name");
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            host.find("relative_video").dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        host.settleUntil(() -> arne.sawCall("videoIncoming"));
        arne.accept();
        host.settleUntil(() -> CallState.getInstance().getStatus() == CallState.Status.ChatLiving);
        assertEquals(CallState.Status.ChatLiving, CallState.getInstance().getStatus());
        arne.hangup();
        host.settleUntil(() -> CallState.getInstance().isIdle());
        assertTrue(CallState.getInstance().isIdle());
        assertEquals(1, DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduMessages(arne.user.uid, Long.MAX_VALUE, 9)
                .stream().filter(call -> call.getMsgType().startsWith("video_call")).count());
    }

    /** Bea gives up calling Arne before he answers: a message tapped on the panel that follows reaches him. */
    @Test
    public void unansweredCallMessageReachesThePeer() throws Exception {
        host.open(new Intent(RuntimeEnvironment.getApplication(), ShortcutActivity_.class).putExtra("from", arne.user.uid));
        host.settleUntil(() -> host.activity() instanceof LiveActivity_ && arne.sawCall("videoIncoming"));
        host.activity().onBackPressed();
        host.settle(1000);
        ListView messages = host.find("lv_options_to_send");
        messages.performItemClick(messages.getChildAt(1), 1, 1);
        host.settleUntil(() -> arne.messages.toString().contains("Call me back"));
        assertTrue(arne.messages.toString(), arne.messages.toString().contains("Call me back"));
    }

    /** Bea declines Arne's call: he is told, and her reply picked on the answer screen reaches him. */
    @Test
    public void incomingCallDeclinedWithReply() throws Exception {
        arne.videoCall(bea.uid);
        host.follow(ResponseActivity_.class, 1500);
        host.tap("btn_cancel");
        host.settleUntil(() -> arne.sawCall("reject"));
        assertTrue(arne.calls.toString(), arne.sawCall("reject"));
        ListView replies = host.find("lv_options_to_send");
        replies.performItemClick(replies.getChildAt(1), 1, 1);
        host.settleUntil(() -> arne.messages.toString().contains("call you back later"));
        assertTrue(host.activity().isFinishing());
        assertTrue(arne.messages.toString(), arne.messages.toString().contains("call you back later"));
    }

    /** Bea declines Arne's call, then presses the headset button: the declined call is not answered. */
    @Test
    public void declinedCallIsNotAnsweredByTheHeadsetButton() throws Exception {
        arne.videoCall(bea.uid);
        host.follow(ResponseActivity_.class, 1500);
        host.tap("btn_cancel");
        host.settleUntil(() -> arne.sawCall("reject"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
        host.settle(1500);
        assertEquals(ResponseActivity_.class, host.activity().getClass());
        assertFalse(arne.calls.toString(), arne.sawCall("videoAccept"));
    }

    /**
     * Bea starts her group's video call: the room is taken on the server, the call goes live and
     * Arne is told; when she leaves, the room closes and he is told so.
     */
    @Test
    public void groupVideoCallStartsAndCloses() throws Exception {
        String groupId = arne.post("/api/group/create", "name", "Team", "member", bea.uid).getString("id");
        host.settleUntil(() -> DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduGroup(groupId) != null);
        CallService.getInstance().startGroupVideo(groupId, "", 1);
        host.settleUntil(() -> arne.messages.toString().contains("group_call_apply")
                && CallState.getInstance().getStatus() == CallState.Status.GroupLiving);
        assertEquals(CallState.Status.GroupLiving, CallState.getInstance().getStatus());
        assertEquals(Integer.valueOf(1), CallApi.get().room(groupId).roles.get(bea.uid));
        assertTrue(arne.messages.toString(), arne.messages.toString().contains("group_call_apply"));

        CallService.getInstance().finishGroupCall();
        host.settleUntil(() -> arne.messages.toString().contains("group_call_close"));
        assertTrue(CallState.getInstance().isIdle());
        assertNull(CallApi.get().room(groupId));
        assertTrue(arne.messages.toString(), arne.messages.toString().contains("group_call_close"));
    }

    /** Arne gives up before anyone answers: the answer screen closes and a missed call is notified. */
    @Test
    public void unansweredCallLeavesMissedCallNotification() throws Exception {
        arne.videoCall(bea.uid);
        host.follow(ResponseActivity_.class, 1500);
        arne.hangup();
        host.settleUntil(() -> host.activity().isFinishing());
        host.settle(1500);
        assertTrue(host.activity().isFinishing());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        boolean found = false;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            found |= "Arne".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        assertTrue(found);
    }

    /** An avatar picture (64 x 48) on the stand-in server, by its URL. */
    private String avatar() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AppHost.photo(0xFF3366CC, out);
        return server.storeFile(out.toByteArray());
    }

    /** The main screen's blurred avatar still comes after a first download of the avatar failed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blurredAvatarComesAfterAFailedDownload() throws Exception {
        UserInfoSP_ info = new UserInfoSP_(host.activity());
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(host.activity());
        info.avatarUrl().put("http://files.example/file/missing");
        broadcasts.sendBroadcast(new Intent("me.torrenor.mobilecg_change_avatar"));
        host.settle(1000);
        info.avatarUrl().put(avatar());
        broadcasts.sendBroadcast(new Intent("me.torrenor.mobilecg_change_avatar"));
        ImageView background = host.find("avatar_background");
        host.settleUntil(() -> background.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
    }

    /** A second view that asks for the blurred avatar once it is made gets it as well. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blurredAvatarIsSetOnASecondView() throws Exception {
        String url = avatar();
        new UserInfoSP_(host.activity()).avatarUrl().put(url);
        BlurAvatarHandler_ blur = BlurAvatarHandler_.getInstance_(host.activity());
        ImageView first = new ImageView(host.activity());
        ImageView second = new ImageView(host.activity());
        blur.setBlurAvatarBitmap(first);
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        host.settleUntil(() -> app.imageLoader.getBitmapFromLocal("blur" + url) != null);
        blur.setBlurAvatarBitmap(second);
        host.settleUntil(() -> second.getDrawable() != null);
        assertNotNull(second.getDrawable());
    }

    /**
     * The answer and decline buttons of the incoming-call notification reach the call service
     * through a receiver that only the app itself can send to, so another app cannot answer a call.
     */
    @Test
    public void callNotificationButtonsAreClosedToOtherApps() throws Exception {
        int receivers = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction("interactive_notification")) {
                receivers++;
                assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            }
        }
        assertEquals(1, receivers);
    }
}
