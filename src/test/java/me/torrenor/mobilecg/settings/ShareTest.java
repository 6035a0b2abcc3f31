package me.torrenor.mobilecg.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.activity.ShareAllActivity_;
import me.torrenor.mobilecg.handler.ThirdPartyPlatformHandler_;
import me.torrenor.mobilecg.listener.PlatformLgoinResultCallback;
import me.torrenor.mobilecg.model.ShareMoreData;
import me.torrenor.mobilecg.util.ShareMoreUtils_;
import me.torrenor.mobilecg.util.interfaces.IShareMoreUtils;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ShareTest {

    private static final String LINK = "http://share.example/v/42";


    /** From the main screen's share panel and the share helper, each app's stand-in gets the link. */
    @Test
    public void handsLinkToEachApp() throws Exception {
        ApiServer server = AppHost.prepare();
        Phones.signedIn(server, "Sia");
        AppHost host = new AppHost();
        Activity main = host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
        host.settle(500);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();

        // the panel's entries: WeChat, QQ, Messenger, WhatsApp, more apps
        DialogHandle_.getInstance_(main).showShareToOtherAppsDialog(main, data(0));
        RecyclerView panel = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list_share_more);
        panel.measure(0, 0);
        panel.layout(0, 0, 1000, 1000);
        for (int i = 0; i < 5; i++) {
            panel.getChildAt(i).findViewById(R.id.txt_share_app).performClick();
        }
        SendMessageToWX.Req wechat = WXAPIFactory.getLastShareRequest();
        assertEquals(LINK, wechat.message.mediaObject.webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, wechat.scene);
        assertEquals(LINK, Tencent.getLastShareParams().getString("targetUrl"));
        assertEquals(LINK, MessageDialog.getLastShared().getContentUrl().toString());
        // the latest started first: the system share sheet, then WhatsApp
        assertEquals("Watch this\n" + LINK, shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        Intent whatsApp = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("Watch this\n" + LINK, whatsApp.getStringExtra(Intent.EXTRA_TEXT));

        // the targets that invitations use besides: Qzone, Facebook, Weibo
        IShareMoreUtils share = ShareMoreUtils_.getInstance_(main);
        share.share(data(1));
        assertTrue(Tencent.isLastShareToQzone());
        share.share(data(4));
        assertEquals(LINK, ShareDialog.getLastShared().getContentUrl().toString());
        share.share(data(7));
        assertEquals(LINK, WeiboShareSDK.getLastRequest().message.mediaObject.actionUrl);
    }

    /** The invitation screen fetches the user's invitation link and hands it to the system share. */
    @Test
    public void invitationGoesToSystemShare() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User user = Phones.signedIn(server, "Ivo");
        AppHost host = new AppHost();
        Activity screen = host.open(new Intent(RuntimeEnvironment.getApplication(), ShareAllActivity_.class));
        Intent sent = null;
        for (int i = 0; i < 200 && sent == null; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/ivt/" + user.uid));
        assertTrue(screen.isFinishing());
    }

    /** Facebook and Weibo sign-in can't happen here: the caller hears the failure. */
    @Test
    public void thirdPartySignInFails() throws Exception {
        AppHost.prepare();
        AppHost host = new AppHost();
        Activity activity = host.open(new Intent(RuntimeEnvironment.getApplication(), ShareAllActivity_.class));
        AtomicInteger failures = new AtomicInteger();
        PlatformLgoinResultCallback callback = new PlatformLgoinResultCallback() {
            @Override
            public void loginSuccess(int platform, String uid, String token) {
            }

            @Override
            public void loginFail() {
                failures.incrementAndGet();
            }
        };
        ThirdPartyPlatformHandler_ platform = ThirdPartyPlatformHandler_.getInstance_(activity);
        platform.setFacebookLoginCallback(callback);
        platform.login(activity, 13);
        assertEquals(1, failures.get());
    }

    private static ShareMoreData data(int type) {
        return new ShareMoreData(type, "A video", "Watch this", LINK, null, null, false);
    }
}
