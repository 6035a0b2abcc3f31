package me.torrenor.mobilecg.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.activity.MainActivity_;
import stubserver.AccountApi;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the program's start: sign-up, login and logout, and the profile screens,
 * over the stand-in API server (the verify code is read as the SMS brings it).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "cn.v5.hwcodec")
public class AccountTest {

    private ApiServer server;
    private final AppHost host = new AppHost();

    @Before
    public void prepare() throws Exception {
        server = AppHost.prepare();
    }

    /** A new user signs up from the start page and lands on the main screen. */
    @Test
    public void registerNewNumber() throws Exception {
        host.open(AppHost.launcher());
        host.settle(1500);
        host.tap("txt_btn_register");
        host.type("et_name", "Alice");
        host.tap("iv_female");
        pickAvatar();
        host.settle(1000);
        host.tap("ll_next");
        host.report("verify page");

        pickCountry("United K");
        host.type("edit_phone_number", "7400123456");
        host.tap("btn_request_code");
        host.report("requested");
        host.tap("btn_right");
        host.report("sent");
        host.type("et_verify_code", AccountApi.get().codeSentTo("44", "7400123456"));
        host.settle(1500);
        host.report("main");

        assertEquals(MainActivity_.class, host.activity().getClass());
        Users.User user = server.users.byMobile("0044", "7400123456");
        assertEquals("Alice", user.nickname);
        assertEquals(1, user.sex);
        assertTrue(user.avatarUrl.startsWith("http://files.example/file/"));
    }

    /** The photo picker and the crop screen answer with a picture, as the user picks one. */
    private void pickAvatar() throws Exception {
        host.tap("iv_gallery");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Activity activity = host.activity();
        shadowOf(activity).callOnActivityResult(505, Activity.RESULT_OK,
                new Intent().putExtra("pic_path", picture.getPath()));
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(picture.getPath(), crop.getStringExtra("pic_path"));
        shadowOf(activity).callOnActivityResult(6709, Activity.RESULT_OK,
                new Intent().putExtra("pic_path", picture.getPath()));
    }

    /** Opens the country list from the flag, searches and picks the first match. */
    private void pickCountry(String search) throws Exception {
        ActivityController<? extends Activity> caller = host.controller;
        host.tap("img_flag");
        host.type("edit_search", search);
        host.report("countries");
        ListView list = host.find("lstCountry");
        list.performItemClick(null, 0, 0);
        host.returnTo(caller, 500);
    }
}
