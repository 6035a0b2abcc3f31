package me.torrenor.mobilecg.msg;

import android.app.Application;

import com.solrofen.im.MessageListener;
import com.solrofen.im.UserAgentProxy;
import com.solrofen.im.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.torrenor.mobilecg.database.entity.CGUser;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.net.NetHandler_;
import stubserver.ApiServer;
import stubserver.ContactApi;
import stubserver.Users;

/**
 * Test setup of the messaging tests: accounts on the stand-in server, and the app signed in as one
 * of them the way its own login stores a session (RegisterActions.saveLoginInfo and
 * StartActivity.saveSession), without going through the account screens.
 */
final class Phones {

    private Phones() {
    }

    static Users.User account(ApiServer server, String mobile, String nickname) {
        Users.User user = server.users.create("47", mobile);
        user.nickname = nickname;
        server.users.login(user);
        return user;
    }

    /** a asked b to be friends and b accepted, on the server. */
    static void friends(Users.User a, Users.User b) {
        ContactApi.get().request(a, b, "");
        ContactApi.get().accept(b, a);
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
        NetHandler_.getInstance_(app).init(user.session, user.countryCode);
        config.setSessionId(user.session);
        config.putLastSession(user.session);
    }

    /**
     * Another phone: its own user agent logged in to the IM stand-in as the user. It records each
     * message callback as "method arg1 arg2 ..." (the first argument, a time, left out).
     */
    static final class Phone {
        final Users.User user;
        final UserAgentProxy agent = new UserAgentProxy();
        final List<String> events = new CopyOnWriteArrayList<>();
        /** Server id of the last message this phone took. */
        volatile long lastId;

        Phone(Users.User user) {
            this.user = user;
            agent.init("2.0.0", "test", 3, -2, "/tmp", "test");
            agent.registerMessageListener(agent.getUserAgentPtr(), (MessageListener) Proxy.newProxyInstance(
                    MessageListener.class.getClassLoader(), new Class<?>[]{MessageListener.class}, (p, m, a) -> {
                        if (m.getDeclaringClass() == Object.class) {
                            return m.invoke(this, a);
                        }
                        StringBuilder event = new StringBuilder(m.getName());
                        for (int i = 1; i < a.length; i++) {
                            event.append(' ').append(a[i] instanceof byte[] ? Arrays.toString((byte[]) a[i]) : a[i]);
                        }
                        events.add(event.toString());
                        if (m.getName().endsWith("Receive")) {
                            // The phone takes the message, as the app does (MessageManager).
                            lastId = (Long) a[0];
                            agent.messageReceived(agent.getUserAgentPtr(), lastId);
                        }
                        return null;
                    }));
            agent.loginToMessageServer(agent.getUserAgentPtr(), user.uid, user.session, "", "", "");
        }

        void sendText(String to, String text) {
            agent.sendTextMessageToUser(agent.getUserAgentPtr(), to, text, java.util.UUID.randomUUID().toString(), true);
        }

        /** extraType 1 marks text with @-tags, as the app's group editor sends it. */
        void sendToGroup(String group, String text, int extraType) {
            agent.sendTextMessageToGroup(agent.getUserAgentPtr(), group, text, java.util.UUID.randomUUID().toString(),
                    true, extraType);
        }

        /** Uploads a file to the file server as this phone's app does, and sends its address as a picture. */
        String sendPicture(String to, byte[] picture) throws Exception {
            String boundary = "----phone" + System.nanoTime();
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL("http://upload.service.example/api/file/upload?uploadType=default").openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("client-session", user.session);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setDoOutput(true);
            java.io.OutputStream out = connection.getOutputStream();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(picture);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            String url;
            try (java.io.InputStream in = connection.getInputStream()) {
                url = com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getString("file_url");
            }
            agent.sendImageUrlToUser(agent.getUserAgentPtr(), to, url, java.util.UUID.randomUUID().toString(), true);
            return url;
        }

        /** A form POST to the API server with this phone's session, e.g. to create a group. */
        com.alibaba.fastjson.JSONObject post(String path, String... form) throws Exception {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.append(body.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(form[i], "UTF-8"))
                        .append('=').append(java.net.URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL("http://api.service.example" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("client-session", user.session);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
            try (java.io.InputStream in = connection.getInputStream()) {
                return com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
            }
        }

        /** Its user reads the last message it took: the sender is told. */
        void read() {
            agent.messageRead(agent.getUserAgentPtr(), lastId);
        }

        /** The events whose text contains all the parts. */
        boolean saw(String... parts) {
            for (String event : events) {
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
    }
}
