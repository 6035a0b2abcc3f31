package me.torrenor.mobilecg.contacts;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrofen.im.ImServer;
import com.solrofen.im.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.MessageService_;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.database.entity.CGUser;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.net.NetHandler_;
import stubserver.ApiServer;
import stubserver.Users;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test setup of the contacts tests: accounts on the stand-in server, the app signed in as one of
 * them the way its own login stores a session (RegisterActions.saveLoginInfo and
 * StartActivity.saveSession), and the other users' own requests to the server, as their phones
 * would send them.
 */
final class People {

    private People() {
    }

    /** The server lives as long as the JVM, so each test's people get numbers and IDs of their own. */
    private static final AtomicInteger next = new AtomicInteger(1000);

    /** A new account with a fresh mobile number and the ID nickname + a number, signed in on its phone. */
    static Users.User account(ApiServer server, String nickname) {
        int n = next.incrementAndGet();
        Users.User user = server.users.create("47", "555" + n);
        user.nickname = nickname;
        user.account = nickname.toLowerCase() + n;
        server.users.login(user);
        return user;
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
        info.setAccount(user.account);
        info.setSessionId(user.session);
        info.setMobileVerify(1);
        config.saveUserInfo(info);
        config.setMobile(user.mobile);
        config.putEditHasLoginSuccess(true);
        DBHandler_.getInstance_(app).addCGUser(new CGUser(info.getAccount(), info.getNameMd5(), info.getSex(),
                info.getNickname(), info.getAvatarUrl(), info.getMobile(), info.getSignature(), true,
                info.getCountryCode(), info.getPublicKey(), info.getPrivateKey()));
        NetHandler_.getInstance_(app).init(user.session, user.countryCode);
        config.setSessionId(user.session);
        config.putLastSession(user.session);
    }

    /**
     * The contacts and groups fetch that a finished login runs (StartActivity.registerSuccessful),
     * waited for.
     */
    static void syncContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IConfig config = ConfigHandler_.getInstance_(app);
        config.setServerContactLoaded(false);
        ContactsActions_.getInstance_(app).loadContactsFromServer();
        for (int i = 0; i < 100 && !config.isServerContactLoaded(); i++) {
            idle(50);
        }
    }

    /**
     * The app's message service, which the launcher starts (SplashActivity.startMessageService):
     * it logs the app in to the IM stand-in, through which the server's notifications arrive.
     */
    static void connect(AppHost host) throws Exception {
        MessageService_.intent(RuntimeEnvironment.getApplication()).start();
        host.startServices();
        for (int i = 0; i < 100 && !ImServer.isOnline(ConfigHandler_.getInstance_(RuntimeEnvironment.getApplication()).getUid()); i++) {
            idle(50);
        }
    }

    /** Lets the app run until the condition holds, or 10 s have gone by. */
    static void until(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
    }

    /** Runs the main looper and lets the background threads work for ms. */
    static void idle(long ms) throws Exception {
        for (long waited = 0; waited < ms; waited += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    /** A GET of the API as the given user, e.g. get(b, "/api/user/digital?digital=1234"). */
    static JSONObject get(Users.User as, String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.service.example" + pathAndQuery).openConnection();
        connection.setRequestProperty("client-session", as.session);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return JSON.parseObject(bytes.toString("UTF-8"));
        }
    }

    /** A form POST to the API as the given user, e.g. post(b, "/api/group/exit", "groupId", id). */
    static JSONObject post(Users.User as, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.service.example" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("client-session", as.session);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return JSON.parseObject(bytes.toString("UTF-8"));
        }
    }
}
