package me.torrenor.mobilecg.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.activity.SettingActivity_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** Settings: a picked photo is cropped, uploaded and saved as the user's avatar on the server. */
    @Test
    public void changesAvatar() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        ApiServer server = AppHost.prepare();
        Users.User user = Accounts.signedIn(server, "5550301", "Sally");
        AppHost host = new AppHost();
        Activity settings = host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity_.class));
        host.settle(500);

        host.tap("change_avatar_button");
        ShadowActivity shadow = shadowOf(settings);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals("me.torrenor.mobilecg_ACTION_PICK_ONE", pick.intent.getAction());
        ActivityController<? extends Activity> settingsScreen = host.controller;
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("pic_path", photo()));
        Activity crop = host.settle(1000);
        host.report("crop");
        host.tap("relative_title_right");
        host.settle(1000);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        host.controller = settingsScreen;
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(crop).getResultIntent());
        host.settle(2000);
        host.report("avatar");

        assertTrue(user.avatarUrl, user.avatarUrl.startsWith("http://files.example/file/"));
        assertNotNull(server.file(user.avatarUrl));
        assertEquals(user.avatarUrl, ConfigHandler_.getInstance_(settings).getAvatarUrl());
    }

    private static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
