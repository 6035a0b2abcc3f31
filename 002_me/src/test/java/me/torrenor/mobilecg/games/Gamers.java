package me.torrenor.mobilecg.games;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solrofen.im.CallListener;
import com.solrofen.im.UserAgentProxy;
import com.solrofen.im.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.SplashActivity;
import me.torrenor.mobilecg.database.entity.CGUser;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.net.protocol.ContactResult;
import stubserver.ApiServer;
import stubserver.ContactApi;
import stubserver.GameApi;
import stubserver.Users;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test setup of the game tests: players on the stand-in server, and the app signed in as one of
 * them the way its own login stores a session (RegisterActions.saveLoginInfo and
 * StartActivity.saveSession), without going through the account screens.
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
        // A new process: an earlier test in this JVM may have left the launcher's flag set.
        SplashActivity.isRunning = false;
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        ApiServer server = AppHost.prepare();
        GameApi.get().reset();
        return server;
    }

    private static final AtomicInteger numbers = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** A player with a number of its own: the server's accounts outlive each test. */
    static Users.User player(ApiServer server, String nickname) {
        Users.User user = server.users.create("47", "57" + numbers.incrementAndGet());
        user.nickname = nickname;
        server.users.login(user);
        return user;
    }

    /** Another player's phone: a user agent of the IM stand-in, logged in, noting its call events. */
    static final class Phone {
        final UserAgentProxy agent = new UserAgentProxy();
        final List<String> events = new CopyOnWriteArrayList<>();

        Phone(Users.User user) {
            agent.init("2.0.0", "test", 3, -2, "/tmp", "test");
            agent.registerCallListener(agent.getUserAgentPtr(), (CallListener) Proxy.newProxyInstance(
                    CallListener.class.getClassLoader(), new Class<?>[]{CallListener.class}, (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(events, args);
                        }
                        events.add(method.getName() + " " + (args != null && args.length > 1 ? args[1] : ""));
                        return null;
                    }));
            agent.loginToMessageServer(agent.getUserAgentPtr(), user.uid, user.session, "", "", "");
        }
    }

    /** Makes the two friends on the server and stores the friend on the phone, as the app's contact sync does. */
    static void friends(Users.User me, Users.User friend) {
        ContactApi.get().request(friend, me, "hi");
        ContactApi.get().accept(me, friend);
        ContactResult contact = JSON.parseObject(JSON.toJSONString(ContactApi.get().contactJson(me.uid, friend)), ContactResult.class);
        DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).addDuduContact(contact.toDuduContact());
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

    /** Stores the user's session in the app, as a finished login does. */
    static void signIn(Users.User user) {
        Application app = RuntimeEnvironment.getApplication();
        IConfig config = ConfigHandler_.getInstance_(app);
        UserInfo info = new UserInfo();
        info.setNameMd5(user.uid);
        info.setNickname(user.nickname);
        info.setMobile(user.mobile);
        info.setCountryCode(user.countryCode);
        info.setSessionId(user.session);
        info.setMobileVerify(1);
        config.saveUserInfo(info);
        config.putEditHasLoginSuccess(true);
        DBHandler_.getInstance_(app).addCGUser(new CGUser(info.getAccount(), info.getNameMd5(), info.getSex(),
                info.getNickname(), info.getAvatarUrl(), info.getMobile(), info.getSignature(), true,
                info.getCountryCode(), info.getPublicKey(), info.getPrivateKey()));
        NetHandler_.getInstance_(app).init(info.getSessionId(), info.getCountryCode());
        config.setSessionId(user.session);
        config.putLastSession(user.session);
    }
}
