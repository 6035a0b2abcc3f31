package stubserver;

import com.solrofen.im.ImServer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in API server (see ApiServer): the accounts that every module of the server
 * shares. Each account is also known to the stand-in IM server, so messages to it are held while
 * it is offline.
 */
public final class Users {

    public static final class User {
        public final String uid;
        public String countryCode;
        public String mobile;
        public String nickname = "";
        /** Gender ordinal as the app sends it: 0 male, 1 female, 2 unknown. */
        public int sex = 2;
        public String avatarUrl = "";
        /** The user's own ID (torrenorID), set once by the user. */
        public String account = "";
        public boolean accountChanged;
        /** Language and country of the app, e.g. "en_US". */
        public String locale = "";
        public String session;
        public long createTime = System.currentTimeMillis();

        User(String uid) {
            this.uid = uid;
        }

        /** The contact record with the wire keys of the app's ContactResult. */
        public Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", uid);
            json.put("nickname", nickname);
            json.put("mobile", mobile);
            json.put("countrycode", countryCode);
            json.put("sex", sex);
            json.put("avatar_url", avatarUrl);
            json.put("account", account);
            json.put("create_time", createTime);
            return json;
        }
    }

    private final Map<String, User> byUid = new ConcurrentHashMap<>();
    private final ApiServer server;

    Users(ApiServer server) {
        this.server = server;
    }

    public synchronized User create(String countryCode, String mobile) {
        User user = new User(String.valueOf(server.nextId()));
        user.countryCode = countryCode;
        user.mobile = mobile;
        byUid.put(user.uid, user);
        ImServer.addUser(user.uid);
        return user;
    }

    /** A new session for the user; the old one no longer counts. */
    public String login(User user) {
        if (user.session != null) {
            server.sessions.remove(user.session);
        }
        user.session = UUID.randomUUID().toString();
        server.sessions.put(user.session, user.uid);
        ImServer.setSession(user.uid, user.session);
        return user.session;
    }

    public void logout(User user) {
        if (user.session != null) {
            server.sessions.remove(user.session);
            user.session = null;
            ImServer.setSession(user.uid, null);
        }
    }

    public User byUid(String uid) {
        return uid == null ? null : byUid.get(uid);
    }

    /** Every account, for the searches that go over all users. */
    public java.util.Collection<User> all() {
        return byUid.values();
    }

    public User byMobile(String countryCode, String mobile) {
        for (User user : byUid.values()) {
            if (user.mobile != null && user.mobile.equals(mobile)
                    && (countryCode == null || countryCode.equals(user.countryCode))) {
                return user;
            }
        }
        return null;
    }

    public User byAccount(String account) {
        for (User user : byUid.values()) {
            if (!user.account.isEmpty() && user.account.equalsIgnoreCase(account)) {
                return user;
            }
        }
        return null;
    }

    /** The user that the request's session belongs to, or null. */
    public User of(ApiServer.Request request) {
        return byUid(server.uid(request));
    }
}
