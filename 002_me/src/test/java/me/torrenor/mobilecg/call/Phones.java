package me.torrenor.mobilecg.call;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrofen.im.CallListener;
import com.solrofen.im.MessageListener;
import com.solrofen.im.UserListener;
import com.solrofen.im.UserAgentProxy;
import com.solrofen.im.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.database.entity.CGUser;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.model.CallInfo;
import stubserver.ApiServer;
import stubserver.Users;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test setup for the call part: the app's user logged in the way the app's own login stores it,
 * and another user on a second UserAgentProxy (another phone) that the test drives and whose call
 * callbacks it records as "name peer" strings.
 */
public class Phones {

    public static Users.User appUser(ApiServer server, String mobile, String nickname) {
        // The phone is on WiFi (a 2G network would turn a video call into a voice call), and
        // screen frames follow the host clock, so the ringing screen's endless animation does not
        // keep the main looper busy.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        ShadowChoreographer.setPaused(true);
        Users.User user = server.users.create("47", mobile);
        user.nickname = nickname;
        String session = server.users.login(user);
        IConfig config = ConfigHandler_.getInstance_(RuntimeEnvironment.getApplication());
        UserInfo info = new UserInfo();
        info.setNameMd5(user.uid);
        info.setNickname(nickname);
        info.setMobile(mobile);
        info.setCountryCode("47");
        info.setSessionId(session);
        config.saveUserInfo(info);
        config.putEditHasLoginSuccess(true);
        DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).addCGUser(new CGUser(info.getAccount(), info.getNameMd5(),
                info.getSex(), info.getNickname(), info.getAvatarUrl(), info.getMobile(), info.getSignature(), true,
                info.getCountryCode(), info.getPublicKey(), info.getPrivateKey()));
        config.saveServerAddress("[\"im.example:8000\"]", "[\"http://files.example\"]", System.currentTimeMillis());
        config.setSessionId(session);
        config.putLastSession(session);
        return user;
    }

    /**
     * Lets the app run for ms, then opens the started activity of the given class: the call
     * screens open over the main screen that the call state also brings to the front, and the
     * host's settle would follow whichever was started last.
     */
    public static Activity follow(AppHost host, Class<? extends Activity> screen, long ms) throws Exception {
        Intent found = null;
        for (long waited = 0; waited <= ms; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found = next;
                }
            }
        }
        if (found == null) {
            throw new AssertionError(screen.getSimpleName() + " was not started");
        }
        return host.open(found);
    }

    /** Lets the app run until the condition holds, at most ms: other phones answer in their own time. */
    public static void until(AppHost host, BooleanSupplier condition, long ms) throws Exception {
        for (long waited = 0; waited < ms && !condition.getAsBoolean(); waited += 100) {
            host.settle(100);
        }
    }

    /** Another phone: its own user agent, logged in to the IM stand-in, recording call events. */
    public static class Phone {
        public final Users.User user;
        public final UserAgentProxy agent = new UserAgentProxy();
        public final List<String> events = new CopyOnWriteArrayList<>();
        /** What reached this phone as messages: the callback name and its arguments. */
        public final List<String> messages = new CopyOnWriteArrayList<>();

        public Phone(ApiServer server, String mobile, String nickname) {
            user = server.users.create("47", mobile);
            user.nickname = nickname;
            String session = server.users.login(user);
            agent.init("2.0.0", "test", 3, -2, "/tmp", "test");
            agent.registerCallListener(agent.getUserAgentPtr(), (CallListener) Proxy.newProxyInstance(
                    CallListener.class.getClassLoader(), new Class<?>[]{CallListener.class}, (p, m, a) -> {
                        if (m.getDeclaringClass() == Object.class) {
                            return m.invoke(this, a);
                        }
                        events.add(m.getName() + " " + (a != null && a.length > 1 ? a[1] : ""));
                        return null;
                    }));
            agent.registerMessageListener(agent.getUserAgentPtr(), (MessageListener) Proxy.newProxyInstance(
                    MessageListener.class.getClassLoader(), new Class<?>[]{MessageListener.class}, (p, m, a) -> {
                        if (m.getDeclaringClass() == Object.class) {
                            return m.invoke(this, a);
                        }
                        if (!m.getName().equals("messageResponse")) {
                            StringBuilder line = new StringBuilder(m.getName());
                            for (Object arg : a) {
                                line.append(' ').append(arg instanceof byte[] ? new String((byte[]) arg) : arg);
                            }
                            messages.add(line.toString());
                        }
                        return null;
                    }));
            agent.registerUserListener(agent.getUserAgentPtr(), (UserListener) Proxy.newProxyInstance(
                    UserListener.class.getClassLoader(), new Class<?>[]{UserListener.class}, (p, m, a) -> {
                        if (m.getDeclaringClass() == Object.class) {
                            return m.invoke(this, a);
                        }
                        if (m.getName().equals("systemNotify")) {
                            messages.add("systemNotify " + a[3]);
                        }
                        return m.getReturnType() == boolean.class ? false : null;
                    }));
            agent.loginToMessageServer(agent.getUserAgentPtr(), user.uid, session, "", "", "");
        }

        /** A form POST to the API server from this phone, e.g. post("/api/group/create", "name=Team"). */
        public JSONObject post(String path, String form) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://api.service.example" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("client-session", user.session);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        public byte[] callInfo() {
            return JSON.toJSONString(new CallInfo(user.uid, user.nickname, user.mobile, "47", "", "3.5.0", 1)).getBytes();
        }

        public void sendText(String to, String text) {
            agent.sendTextMessageToUser(agent.getUserAgentPtr(), to, text, java.util.UUID.randomUUID().toString(), true);
        }

        public void videoCall(String peer) {
            agent.videoCall(agent.getUserAgentPtr(), peer, null, callInfo());
        }

        public void accept() {
            agent.acceptVideo(agent.getUserAgentPtr(), callInfo());
        }

        public void reject() {
            agent.reject(agent.getUserAgentPtr());
        }

        public void hangup() {
            agent.hangup(agent.getUserAgentPtr());
        }

        public boolean saw(String event) {
            for (String e : events) {
                if (e.startsWith(event)) {
                    return true;
                }
            }
            return false;
        }
    }
}
