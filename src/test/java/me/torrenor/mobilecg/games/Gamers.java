package me.torrenor.mobilecg.games;

import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solrofen.im.ImServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.net.protocol.ContactResult;
import stubserver.ApiServer;
import stubserver.ContactApi;
import stubserver.GameApi;
import stubserver.Users;

/**
 * Test setup of the game tests: the stand-in server and the phone as the games need them, friends,
 * and games on the phone.
 */
final class Gamers {

    private Gamers() {
    }

    /**
     * The stand-in server, with the games at their first versions, nobody playing and no scores;
     * the phone is on WiFi (on mobile data the game downloads ask first) and its storage is
     * mounted. Screen frames follow the host clock, so an endless animation (the game screen's
     * waiting dots) does not run the main looper's clock ahead.
     */
    static ApiServer start() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost.onWifi();
        ApiServer server = AppHost.prepare();
        GameApi.get().reset();
        return server;
    }

    /** Makes the two friends on the server and stores the friend on the phone, as the app's contact sync does. */
    static void friends(Users.User me, Users.User friend) {
        Phones.friends(friend, me);
        ContactResult contact = JSON.parseObject(JSON.toJSONString(ContactApi.get().contactJson(me.uid, friend)), ContactResult.class);
        DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).addDuduContact(contact.toDuduContact());
    }

    /** From the launcher to the main screen, with the app's services running and the user signed in to the IM. */
    static void startApp(AppHost host, String uid) throws Exception {
        host.open(AppHost.launcher());
        host.settle(1500);
        host.startServices();
        host.settleUntil(() -> ImServer.isOnline(uid));
    }

    static String gameDir(int appId) {
        return FileHandler_.getInstance_(RuntimeEnvironment.getApplication()).getGameDir(String.valueOf(appId));
    }

    /** The game as an earlier download left it on the phone. */
    static void install(int appId, String version) throws Exception {
        new File(gameDir(appId), "src").mkdirs();
        Files.write(new File(gameDir(appId), "version").toPath(), version.getBytes());
        Files.write(new File(gameDir(appId), "src/main.lua").toPath(), "require \"game\"\n".getBytes());
    }

    /** The text of the app's last toast (its own toast view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt_tips)).getText().toString();
    }
}
