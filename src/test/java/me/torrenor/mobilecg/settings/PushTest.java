package me.torrenor.mobilecg.settings;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.GcmIntentService_;
import me.torrenor.mobilecg.MessageService_;
import me.torrenor.mobilecg.call.CallService_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.PushHandler_;
import me.torrenor.mobilecg.util.FileUtils_;
import stubserver.ApiServer;
import stubserver.SettingsApi;
import stubserver.Users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages given to each receiver, as broadcasts matched by the manifest's intent filters. */
@RunWith(AppRunner.class)
public class PushTest {

    private Application app;
    private ApiServer server;
    private Users.User user;

    @Before
    public void signIn() throws Exception {
        server = AppHost.prepare();
        user = Phones.signedIn(server, "Pia");
        app = RuntimeEnvironment.getApplication();
    }


    /** Xiaomi and Huawei pushes start the message service, which fetches what arrived. */
    @Test
    public void vendorPushesReachMessageService() throws Exception {
        broadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("content", "{\"type\":1}"));
        assertEquals(MessageService_.class.getName(), nextService());
        assertEquals(CallService_.class.getName(), nextService());

        broadcast(new Intent("com.huawei.android.push.intent.RECEIVE")
                .putExtra("msg_data", "{\"type\":1}".getBytes(StandardCharsets.UTF_8)));
        assertEquals(MessageService_.class.getName(), nextService());
        assertNull(nextService());
    }

    /** A GCM message goes through the wakeful service to the message service; none while signed out. */
    @Test
    public void gcmMessageReachesMessageServiceOnlyWithSession() throws Exception {
        // GCM sends its messages as ordered broadcasts
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("message", "new"), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent wakeful = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService_.class.getName(), wakeful.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService_.class, wakeful).create().handleIntent();
        assertEquals(MessageService_.class.getName(), nextService());

        ConfigHandler_.getInstance_(app).setSessionId("");
        Robolectric.buildIntentService(GcmIntentService_.class, wakeful).create().handleIntent();
        assertNull(nextService());
    }

    /** The token that the Huawei service hands the receiver is uploaded for the signed-in user, and so is a renewed one. */
    @Test
    public void huaweiTokenIsUploaded() throws Exception {
        PushHandler_.getInstance_(app).initPushProvider();
        AppHost.until(() -> "6".equals(ConfigHandler_.getInstance_(app).getPushProvider()));
        assertEquals("6", ConfigHandler_.getInstance_(app).getPushProvider());

        broadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hw-token-1"));
        AppHost.until(() -> Arrays.equals(new String[]{"6", "hw-token-1"}, SettingsApi.get().pushTokens.get(user.uid)));
        assertArrayEquals(new String[]{"6", "hw-token-1"}, SettingsApi.get().pushTokens.get(user.uid));

        broadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hw-token-2"));
        AppHost.until(() -> Arrays.equals(new String[]{"6", "hw-token-2"}, SettingsApi.get().pushTokens.get(user.uid)));
        assertArrayEquals(new String[]{"6", "hw-token-2"}, SettingsApi.get().pushTokens.get(user.uid));
    }

    /** After a boot the push provider, the message service and the call service are started again. */
    @Test
    public void bootRestartsServices() throws Exception {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MessageService_.class.getName(), nextService());
        assertEquals(CallService_.class.getName(), nextService());
    }

    /** A storage card that comes or goes moves the app's file folder along with it. */
    @Test
    public void storageChangeMovesFileFolder() throws Exception {
        FileUtils_ files = FileUtils_.getInstance_(app);
        files.getFileDir();
        // Robolectric matches manifest receivers by their actions only, so the card's file:// data
        // that the system adds would keep the broadcast from the receiver here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath() + File.separator, files.getFileDir());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        broadcast(new Intent(Intent.ACTION_MEDIA_REMOVED));
        assertEquals(app.getFilesDir().getAbsolutePath() + File.separator, files.getFileDir());
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextService() {
        Intent next = shadowOf(app).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }
}
