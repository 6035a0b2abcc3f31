package me.torrenor.mobilecg;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrofen.im.CallListener;
import com.solrofen.im.ImServer;
import com.solrofen.im.MessageListener;
import com.solrofen.im.UserAgentProxy;
import com.solrofen.im.UserInfo;
import com.solrofen.im.UserListener;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.database.entity.CGUser;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.net.NetHandler_;
import stubserver.ApiServer;
import stubserver.ContactApi;
import stubserver.Users;

/**
 * The tests' people: accounts on the stand-in server, the app signed in as one of them the way its
 * own login stores a session (RegisterActions.bindDeviceSuccess and saveLoginInfo, then
 * StartActivity.onLoginResult and saveSession), and the other users' phones: their requests to the
 * API server and their own user agents of the IM stand-in.
 */
public final class Phones {

    private Phones() {
    }

    /** The server lives as long as the JVM, so each test's people get numbers of their own. */
    private static final AtomicInteger next = new AtomicInteger(1000);

    /** A new account with a fresh mobile number and no ID yet, logged in on its phone. */
    public static Users.User account(ApiServer server, String nickname) {
        return account(server, "47", "555" + next.incrementAndGet(), nickname);
    }

    /** A new account with the given number and no ID yet, logged in on its phone. */
    public static Users.User account(ApiServer server, String countryCode, String mobile, String nickname) {
        Users.User user = server.users.create(countryCode, mobile);
        user.nickname = nickname;
        server.users.login(user);
        return user;
    }

    /** A new account (see account), and the app signed in as it. */
    public static Users.User signedIn(ApiServer server, String nickname) {
        Users.User user = account(server, nickname);
        signIn(user);
        return user;
    }

    /** Stores the user's session in the app, as a finished login does with the server's reply. */
    public static void signIn(Users.User user) {
        Application app = RuntimeEnvironment.getApplication();
        IConfig config = ConfigHandler_.getInstance_(app);
        UserInfo info = new UserInfo();
        info.setAccount(user.account);
        info.setAvatarUrl(user.avatarUrl);
        info.setCanAccountModify(!user.accountChanged);
        info.setCountryCode(user.countryCode);
        info.setNameMd5(user.uid);
        info.setMobile(user.mobile);
        info.setMobileVerify(1);
        info.setNickname(user.nickname);
        info.setSessionId(user.session);
        info.setSex(user.sex);
        info.setTcpServer("[\"im.service.example\"]");
        config.saveServerAddress(info.getTcpServer(), "[\"upload.service.example\",\"backupload.service.example\"]",
                System.currentTimeMillis());
        config.saveUserInfo(info);
        config.putEditHasLoginSuccess(true);
        DBHandler_.getInstance_(app).addCGUser(new CGUser(info.getAccount(), info.getNameMd5(), info.getSex(),
                info.getNickname(), info.getAvatarUrl(), info.getMobile(), info.getSignature(), true,
                info.getCountryCode(), info.getPublicKey(), info.getPrivateKey()));
        NetHandler_.getInstance_(app).init(user.session, user.countryCode);
        config.setMobile(user.mobile);
        config.setPhoneCode(String.valueOf(Integer.parseInt(user.countryCode)));
        config.setSessionId(user.session);
        config.putLastSession(user.session);
    }

    /**
     * The contacts and groups fetch that a finished login runs (StartActivity.registerSuccessful),
     * waited for.
     */
    public static void syncContacts() throws Exception {
        IConfig config = ConfigHandler_.getInstance_(RuntimeEnvironment.getApplication());
        config.setServerContactLoaded(false);
        ContactsActions_.getInstance_(RuntimeEnvironment.getApplication()).loadContactsFromServer();
        AppHost.until(config::isServerContactLoaded);
    }

    /**
     * The app's message service, which the launcher starts (SplashActivity.startMessageService):
     * it logs the app in to the IM stand-in, through which the server's notifications arrive.
     */
    public static void connect(AppHost host) throws Exception {
        MessageService_.intent(RuntimeEnvironment.getApplication()).start();
        host.startServices();
        AppHost.until(() -> ImServer.isOnline(ConfigHandler_.getInstance_(RuntimeEnvironment.getApplication()).getUid()));
    }

    /**
     * Opens the launcher and settles until the main screen shows, the user is logged in to the IM
     * stand-in and the friend has come from the server into the app's store.
     */
    public static void launch(AppHost host, String uid, String friendUid) throws Exception {
        host.open(AppHost.launcher());
        host.settleUntil(() -> host.activity() instanceof MainActivity_ && ImServer.isOnline(uid)
                && DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).isMyFriend(friendUid));
    }

    /** a asked b to be friends and b accepted, on the server. */
    public static void friends(Users.User a, Users.User b) {
        ContactApi.get().request(a, b, "");
        ContactApi.get().accept(b, a);
    }

    /** A GET of the API as the user's phone sends it, e.g. get(b, "/api/user/digital?digital=1234"). */
    public static JSONObject get(Users.User as, String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.service.example" + pathAndQuery).openConnection();
        connection.setRequestProperty("client-session", as.session);
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A form POST to the API as the user's phone sends it, e.g. post(b, "/api/group/exit", "groupId", id). */
    public static JSONObject post(Users.User as, String path, String... form) throws Exception {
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
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Another phone: its own user agent logged in to the IM stand-in as the user. It records each
     * call callback as "method peer" in calls, and each message callback as "method arg1 arg2 ..."
     * (the first argument, a time or an id, left out) in messages, with the system notices as
     * "systemNotify content"; it takes each message that reaches it, as the app does
     * (MessageManager).
     */
    public static final class Phone {
        public final Users.User user;
        public final UserAgentProxy agent = new UserAgentProxy();
        public final List<String> calls = new CopyOnWriteArrayList<>();
        public final List<String> messages = new CopyOnWriteArrayList<>();
        /** Server id of the last message this phone took. */
        private volatile long lastId;

        public Phone(Users.User user) {
            this.user = user;
            agent.init("2.0.0", "test", 3, -2, "/tmp", "test");
            agent.registerCallListener(agent.getUserAgentPtr(), (CallListener) Proxy.newProxyInstance(
                    CallListener.class.getClassLoader(), new Class<?>[]{CallListener.class}, (p, m, a) -> {
                        if (m.getDeclaringClass() == Object.class) {
                            return m.invoke(this, a);
                        }
                        calls.add(m.getName() + " " + (a != null && a.length > 1 ? a[1] : ""));
                        return null;
                    }));
            agent.registerMessageListener(agent.getUserAgentPtr(), (MessageListener) Proxy.newProxyInstance(
                    MessageListener.class.getClassLoader(), new Class<?>[]{MessageListener.class}, (p, m, a) -> {
                        if (m.getDeclaringClass() == Object.class) {
                            return m.invoke(this, a);
                        }
                        StringBuilder event = new StringBuilder(m.getName());
                        for (int i = 1; i < a.length; i++) {
                            event.append(' ').append(a[i] instanceof byte[] ? new String((byte[]) a[i], StandardCharsets.UTF_8) : a[i]);
                        }
                        messages.add(event.toString());
                        if (m.getName().endsWith("Receive")) {
                            lastId = (Long) a[0];
                            agent.messageReceived(agent.getUserAgentPtr(), lastId);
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
            agent.loginToMessageServer(agent.getUserAgentPtr(), user.uid, user.session, "", "", "");
        }

        public void sendText(String to, String text) {
            agent.sendTextMessageToUser(agent.getUserAgentPtr(), to, text, UUID.randomUUID().toString(), true);
        }

        /** extraType 1 marks text with @-tags, as the app's group editor sends it. */
        public void sendToGroup(String group, String text, int extraType) {
            agent.sendTextMessageToGroup(agent.getUserAgentPtr(), group, text, UUID.randomUUID().toString(), true, extraType);
        }

        /** Uploads a file to the file server as this phone's app does, and sends its address as a picture. */
        public String sendPicture(String to, byte[] picture) throws Exception {
            String boundary = "----phone" + System.nanoTime();
            HttpURLConnection connection = (HttpURLConnection)
                    new URL("http://upload.service.example/api/file/upload?uploadType=default").openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("client-session", user.session);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(picture);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            String url;
            try (InputStream in = connection.getInputStream()) {
                url = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("file_url");
            }
            agent.sendImageUrlToUser(agent.getUserAgentPtr(), to, url, UUID.randomUUID().toString(), true);
            return url;
        }

        /** A form POST to the API server with this phone's session, e.g. to create a group. */
        public JSONObject post(String path, String... form) throws Exception {
            return Phones.post(user, path, form);
        }

        /** Its user reads the last message it took: the sender is told. */
        public void read() {
            agent.messageRead(agent.getUserAgentPtr(), lastId);
        }

        /** The message events whose text contains all the parts. */
        public boolean saw(String... parts) {
            for (String event : messages) {
                boolean all = true;
                for (String part : parts) {
                    all &= event.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }

        /** Whether a call event that starts with this reached the phone. */
        public boolean sawCall(String event) {
            for (String call : calls) {
                if (call.startsWith(event)) {
                    return true;
                }
            }
            return false;
        }

        public byte[] callInfo() {
            return JSON.toJSONString(new CallInfo(user.uid, user.nickname, user.mobile, user.countryCode, "", "3.5.0", 1)).getBytes();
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
    }
}
