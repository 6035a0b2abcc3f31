package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.solrofen.im.ImServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in API server (see ApiServer): friends and the people around them. Each user
 * has a relation to each other user it has dealt with: a friend request sent or received, a friend,
 * with the user's own settings for that person (the conversation flags it sets: black list, top,
 * star) and the remark name it gave. Friend requests and acceptances reach the other user as
 * system notifications through the IM stand-in, as the real server pushes them. Also served here:
 * search by mobile number or ID, people you may know, the uploaded address book, the location
 * radar and the digit radar, and the invite text.
 */
public final class ContactApi implements ApiServer.Module {

    /** Wire values of the app's ContactType ("user_type"). */
    public static final String NORMAL = "NORMAL";
    public static final String REQUEST_SENT = "REQUEST_SENT";
    public static final String NEW_REQUEST = "NEW_REQUEST";
    public static final String REQUEST_READ = "REQUEST_READ";

    /** Conversation flags as the app sends them ("type" of conversation/add and remove). */
    public static final int FLAG_BLACK = 2;
    public static final int FLAG_TOP = 4;
    public static final int FLAG_STAR = 8;

    /** How one user stands to another. */
    public static final class Relation {
        public String type;
        /** OR of the conversation flags the owner set for the other user. */
        public int setting;
        public String remark = "";
        public String message = "";
        public long time = System.currentTimeMillis();
    }

    private static final String RESULT_CODE = "result_code";
    /** Same salt as the app's Utils.mobileEncode, so hashed address-book numbers can be matched. */
    private static final String MOBILE_SALT = "MOBILE_SALT_PLACEHOLDER";
    /** Radar entries older than this no longer count. */
    private static final long RADAR_TTL_MS = 5 * 60 * 1000L;
    /** Radius of the location radar, in metres. */
    private static final double RADAR_RADIUS_M = 1000;

    /**
     * The app's system account (its "secretary", ContactType SYSTEM): every user has it among the
     * contacts, and the app files its local notices (left groups, new members) under it.
     */
    public static final Users.User SYSTEM = new Users.User("88888888888888888888888888888888");

    static {
        SYSTEM.nickname = "TorreNor";
        SYSTEM.account = "torrenor";
        SYSTEM.mobile = "";
    }

    private static ContactApi instance;

    private ApiServer server;
    private Users users;
    /** owner uid, then other uid, to the owner's relation to the other. */
    private final Map<String, Map<String, Relation>> relations = new ConcurrentHashMap<>();
    /** uid to the keys (country code + hashed number) of its uploaded address book. */
    private final Map<String, Set<String>> addressBooks = new ConcurrentHashMap<>();
    /** uid to {lat, lon, time} while in the location radar. */
    private final Map<String, double[]> radar = new ConcurrentHashMap<>();
    /** digits to uid to the time the user entered them. */
    private final Map<String, Map<String, Long>> digitRadar = new ConcurrentHashMap<>();

    public static ContactApi get() {
        return instance;
    }

    @Override
    public void register(ApiServer server) {
        instance = this;
        this.server = server;
        this.users = server.users;
        server.route("GET", "/api/contacts", this::contacts);
        server.route("POST", "/api/contact/add", this::add);
        server.route("POST", "/api/friend/accept", this::accept);
        server.route("POST", "/api/friend/request/clear", this::clearRequests);
        server.route("POST", "/api/contact/del", this::delete);
        server.route("POST", "/api/contact/name", this::remark);
        server.route("GET", "/api/user", this::user);
        server.route("GET", "/api/user/mobile", this::find);
        server.route("GET", "/api/friend/recommend", this::recommend);
        server.route("GET", "/api/friend/recommend/otherApp", this::otherApp);
        server.route("POST", "/api/user/conversation/add", request -> conversation(request, true));
        server.route("POST", "/api/user/conversation/remove", request -> conversation(request, false));
        server.route("POST", "/api/user/conversation/find", this::blocked);
        server.route("POST", "/api/contacts/upload_with_name", this::uploadWithName);
        server.route("POST", "/api/contacts/upload", this::upload);
        server.route("GET", "/api/user/neighbour", this::enterRadar);
        server.route("POST", "/api/user/neighbour/keepalive", this::keepRadar);
        server.route("POST", "/api/user/neighbour/logout", this::exitRadar);
        server.route("GET", "/api/user/digital", this::enterDigits);
        server.route("POST", "/api/user/digital/logout", this::exitDigits);
        server.route("GET", "/api/user/invitation", this::invitation);
    }

    // ---- state, also for tests that act as another user ----

    public Relation relation(String owner, String other) {
        return relations.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).get(other);
    }

    private Relation relationOrNew(String owner, String other) {
        return relations.computeIfAbsent(owner, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(other, k -> new Relation());
    }

    public boolean areFriends(String a, String b) {
        Relation ab = relation(a, b);
        Relation ba = relation(b, a);
        return ab != null && NORMAL.equals(ab.type) && ba != null && NORMAL.equals(ba.type);
    }

    /** from asks to to be friends; if to had asked first, they become friends. Returns the result code. */
    public synchronized int request(Users.User from, Users.User to, String message) {
        Relation mine = relation(from.uid, to.uid);
        if (mine != null && NORMAL.equals(mine.type)) {
            return 112;
        }
        if (mine != null && (NEW_REQUEST.equals(mine.type) || REQUEST_READ.equals(mine.type))) {
            befriend(from, to);
            return 2000;
        }
        Relation sent = relationOrNew(from.uid, to.uid);
        sent.type = REQUEST_SENT;
        sent.time = System.currentTimeMillis();
        Relation received = relationOrNew(to.uid, from.uid);
        received.type = NEW_REQUEST;
        received.message = message == null ? "" : message;
        received.time = sent.time;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user", contactJson(to.uid, from));
        info.put("msg", received.message);
        notify(to.uid, "contact_request", info);
        return 2000;
    }

    /** accepter takes the request of requester; false when there was none. */
    public synchronized boolean accept(Users.User accepter, Users.User requester) {
        Relation mine = relation(accepter.uid, requester.uid);
        if (mine == null || !(NEW_REQUEST.equals(mine.type) || REQUEST_READ.equals(mine.type)
                || NORMAL.equals(mine.type))) {
            return false;
        }
        befriend(accepter, requester);
        return true;
    }

    /** Both are friends now, and each is told so with the other's record. */
    private void befriend(Users.User accepter, Users.User requester) {
        relationOrNew(accepter.uid, requester.uid).type = NORMAL;
        relationOrNew(requester.uid, accepter.uid).type = NORMAL;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user", contactJson(requester.uid, accepter));
        notify(requester.uid, "contact_request_success", info);
        Map<String, Object> back = new LinkedHashMap<>();
        back.put("user", contactJson(accepter.uid, requester));
        notify(accepter.uid, "contact_request_success", back);
    }

    /** The user's record as viewer sees it: the account plus viewer's relation to it. */
    public Map<String, Object> contactJson(String viewer, Users.User user) {
        Map<String, Object> json = user.toJson();
        Relation relation = viewer == null ? null : relation(viewer, user.uid);
        json.put("user_type", relation == null || relation.type == null ? "STRANGER" : relation.type);
        json.put("conversation", relation == null ? 0 : relation.setting);
        json.put("contact_name", relation == null ? "" : relation.remark);
        json.put("mobile_verify", 1);
        return json;
    }

    /** Sends a system notification to the user through the IM stand-in. */
    void notify(String uid, String type, Map<String, Object> info) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("type", type);
        content.put("info", info);
        ImServer.notifyUser(uid, JSON.toJSONString(content));
    }

    static Map<String, Object> result(int code) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put(RESULT_CODE, code);
        return json;
    }

    private Users.User me(ApiServer.Request request) {
        return users.of(request);
    }

    // ---- friends ----

    private Object contacts(ApiServer.Request request) {
        Users.User me = me(request);
        if (me == null) {
            return result(4001);
        }
        List<Object> persons = new ArrayList<>();
        Map<String, Object> system = SYSTEM.toJson();
        system.put("user_type", "SYSTEM");
        persons.add(system);
        for (Map.Entry<String, Relation> e : relations.getOrDefault(me.uid, Map.of()).entrySet()) {
            Users.User other = users.byUid(e.getKey());
            if (other != null && e.getValue().type != null) {
                persons.add(contactJson(me.uid, other));
            }
        }
        Map<String, Object> json = result(0);
        json.put("person", persons);
        GroupApi groups = GroupApi.get();
        json.put("group", groups == null ? List.of() : groups.groupsJsonOf(me.uid));
        return json;
    }

    private Object add(ApiServer.Request request) {
        Users.User me = me(request);
        if (me == null) {
            return result(4001);
        }
        String key = request.param("key");
        Users.User target = users.byMobile(null, key);
        if (target != null && !sameCountry(target.countryCode, request.param("countrycode"))) {
            Users.User exact = users.byMobile(target.countryCode, key);
            target = exact != null ? exact : target;
        }
        if (target == null) {
            target = users.byAccount(key);
        }
        if (target == null) {
            return result(4018);
        }
        if (target.uid.equals(me.uid)) {
            return result(110);
        }
        boolean wasAsked = relation(me.uid, target.uid) != null
                && (NEW_REQUEST.equals(relation(me.uid, target.uid).type) || REQUEST_READ.equals(relation(me.uid, target.uid).type));
        int code = request(me, target, request.param("msg"));
        if (code == 2000 && wasAsked) {
            // Both asked: they are friends now, and the reply carries the new friend.
            Map<String, Object> json = contactJson(me.uid, target);
            json.put(RESULT_CODE, 2000);
            return json;
        }
        return result(code);
    }

    private Object accept(ApiServer.Request request) {
        Users.User me = me(request);
        Users.User requester = users.byUid(request.param("user"));
        if (me == null || requester == null) {
            return result(me == null ? 4001 : 4018);
        }
        if (!accept(me, requester)) {
            return result(4018);
        }
        Map<String, Object> json = contactJson(me.uid, requester);
        json.put(RESULT_CODE, 2000);
        return json;
    }

    private Object clearRequests(ApiServer.Request request) {
        Users.User me = me(request);
        if (me == null) {
            return result(4001);
        }
        for (Relation relation : relations.getOrDefault(me.uid, Map.of()).values()) {
            if (NEW_REQUEST.equals(relation.type)) {
                relation.type = REQUEST_READ;
            }
        }
        return result(2000);
    }

    private Object delete(ApiServer.Request request) {
        Users.User me = me(request);
        String other = request.param("name");
        if (me == null || other == null) {
            return result(4001);
        }
        Map<String, Relation> mine = relations.get(me.uid);
        if (mine != null) {
            mine.remove(other);
        }
        return result(2000);
    }

    private Object remark(ApiServer.Request request) {
        Users.User me = me(request);
        Users.User other = users.byUid(request.param("friend_id"));
        if (me == null || other == null) {
            return result(me == null ? 4001 : 4018);
        }
        String name = request.param("contact_name");
        relationOrNew(me.uid, other.uid).remark = name == null ? "" : name;
        return result(2000);
    }

    private Object user(ApiServer.Request request) {
        Users.User me = me(request);
        Users.User user = SYSTEM.uid.equals(request.param("id")) ? SYSTEM : users.byUid(request.param("id"));
        if (user == null) {
            return result(4018);
        }
        Map<String, Object> json = contactJson(me == null ? null : me.uid, user);
        if (user == SYSTEM) {
            json.put("user_type", "SYSTEM");
        }
        json.put(RESULT_CODE, 2000);
        return json;
    }

    /** By mobile number (any country), by ID, and groups by their ID. */
    private Object find(ApiServer.Request request) {
        Users.User me = me(request);
        String key = request.param("mobile");
        if (me == null || key == null) {
            return result(me == null ? 4001 : 4018);
        }
        key = key.trim();
        List<Object> found = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Users.User user : users.all()) {
            boolean byMobile = user.mobile != null && digits(user.mobile).equals(digits(key)) && !digits(key).isEmpty();
            boolean byAccount = !user.account.isEmpty() && user.account.equalsIgnoreCase(key);
            if ((byMobile || byAccount) && seen.add(user.uid)) {
                Map<String, Object> json = contactJson(me.uid, user);
                json.put("by_mobile", byMobile);
                found.add(json);
            }
        }
        Map<String, Object> json = result(2000);
        json.put("users", found);
        GroupApi groups = GroupApi.get();
        json.put("groups", groups == null ? List.of() : groups.findJson(key));
        return json;
    }

    private static final int RECOMMEND_PAGE = 20;

    /**
     * People you may know: friends of friends, users in the user's uploaded address book and users
     * who have the user in theirs; never the user, friends or people already asked.
     */
    private Object recommend(ApiServer.Request request) {
        Users.User me = me(request);
        if (me == null) {
            return result(4001);
        }
        Set<String> candidates = new LinkedHashSet<>();
        for (Map.Entry<String, Relation> e : relations.getOrDefault(me.uid, Map.of()).entrySet()) {
            if (NORMAL.equals(e.getValue().type)) {
                for (Map.Entry<String, Relation> f : relations.getOrDefault(e.getKey(), Map.of()).entrySet()) {
                    if (NORMAL.equals(f.getValue().type)) {
                        candidates.add(f.getKey());
                    }
                }
            }
        }
        Set<String> mine = addressBooks.getOrDefault(me.uid, Set.of());
        for (Users.User user : users.all()) {
            if (mine.contains(bookKey(user)) || addressBooks.getOrDefault(user.uid, Set.of()).contains(bookKey(me))) {
                candidates.add(user.uid);
            }
        }
        // Pages of RECOMMEND_PAGE, oldest account first: timestamp is the create time (the app's
        // modify time) of the last person of the page before, 0 for the first page.
        String cursor = request.param("timestamp");
        long after = cursor == null || cursor.isEmpty() ? 0 : Long.parseLong(cursor);
        List<Users.User> all = new ArrayList<>();
        for (String uid : candidates) {
            Relation relation = relation(me.uid, uid);
            Users.User user = users.byUid(uid);
            if (user != null && !uid.equals(me.uid) && (relation == null || relation.type == null)) {
                all.add(user);
            }
        }
        all.sort(Comparator.comparingLong(user -> user.createTime));
        List<Object> persons = new ArrayList<>();
        for (Users.User user : all) {
            if (user.createTime > after && persons.size() < RECOMMEND_PAGE) {
                persons.add(contactJson(me.uid, user));
            }
        }
        Map<String, Object> json = result(2000);
        json.put("person", persons);
        json.put("total", all.size());
        json.put("timestamp", System.currentTimeMillis());
        return json;
    }

    /** Friends from other apps (Facebook, Weibo): none of them are known here. */
    private Object otherApp(ApiServer.Request request) {
        Map<String, Object> json = result(2000);
        json.put("person", List.of());
        json.put("total", 0);
        json.put("timestamp", System.currentTimeMillis());
        return json;
    }

    private Object conversation(ApiServer.Request request, boolean add) {
        Users.User me = me(request);
        String other = request.param("entity_id");
        if (me == null || other == null || request.param("type") == null) {
            return result(me == null ? 4001 : 4018);
        }
        int flag = Integer.parseInt(request.param("type"));
        Relation relation = relationOrNew(me.uid, other);
        relation.setting = add ? relation.setting | flag : relation.setting & ~flag;
        return result(2000);
    }

    /** Whether the other user has put this user on its black list. */
    private Object blocked(ApiServer.Request request) {
        Users.User me = me(request);
        String other = request.param("entity_id");
        if (me == null || other == null) {
            return result(me == null ? 4001 : 4018);
        }
        Relation theirs = relation(other, me.uid);
        Map<String, Object> json = result(2000);
        json.put("block", theirs != null && (theirs.setting & FLAG_BLACK) != 0 ? 1 : 0);
        return json;
    }

    // ---- address book ----

    /** contact: [[country code + hashed number, name], ...]; answers the users among them. */
    private Object uploadWithName(ApiServer.Request request) {
        Users.User me = me(request);
        if (me == null) {
            return result(4001);
        }
        Set<String> keys = new LinkedHashSet<>();
        JSONArray entries = JSON.parseArray(request.param("contact") == null ? "[]" : request.param("contact"));
        for (int i = 0; i < entries.size(); i++) {
            keys.add(normalKey(entries.getJSONArray(i).getString(0)));
        }
        return matches(me, keys);
    }

    /** phone: comma list of country code + hashed number. */
    private Object upload(ApiServer.Request request) {
        Users.User me = me(request);
        if (me == null) {
            return result(4001);
        }
        Set<String> keys = new LinkedHashSet<>();
        for (String key : (request.param("phone") == null ? "" : request.param("phone")).split(",")) {
            if (!key.isEmpty()) {
                keys.add(normalKey(key));
            }
        }
        return matches(me, keys);
    }

    private Object matches(Users.User me, Set<String> keys) {
        addressBooks.computeIfAbsent(me.uid, k -> ConcurrentHashMap.newKeySet()).addAll(keys);
        List<Object> persons = new ArrayList<>();
        for (Users.User user : users.all()) {
            if (!user.uid.equals(me.uid) && keys.contains(bookKey(user))) {
                persons.add(contactJson(me.uid, user));
            }
        }
        Map<String, Object> json = result(2000);
        json.put("person", persons);
        return json;
    }

    /** The key the app uploads for this user's number: country code digits + md5(salt + number). */
    private static String bookKey(Users.User user) {
        return normalKey(user.countryCode + md5(MOBILE_SALT + stripZeros(digits(user.mobile))));
    }

    /** A key with the country code's leading zeros and plus taken off, so "0047…" and "47…" match. */
    private static String normalKey(String key) {
        if (key == null || key.length() < 32) {
            return "";
        }
        String code = key.substring(0, key.length() - 32);
        return stripZeros(digits(code)) + key.substring(key.length() - 32).toLowerCase();
    }

    // ---- radar ----

    private Object enterRadar(ApiServer.Request request) {
        Users.User me = me(request);
        if (me == null) {
            return result(4001);
        }
        double lat = Double.parseDouble(request.param("lat"));
        double lon = Double.parseDouble(request.param("lon"));
        radar.put(me.uid, new double[]{lat, lon, System.currentTimeMillis()});
        List<Object> persons = new ArrayList<>();
        for (Map.Entry<String, double[]> e : radar.entrySet()) {
            Users.User other = users.byUid(e.getKey());
            double[] at = e.getValue();
            if (other == null || other.uid.equals(me.uid) || System.currentTimeMillis() - at[2] > RADAR_TTL_MS
                    || distance(lat, lon, at[0], at[1]) > RADAR_RADIUS_M) {
                continue;
            }
            persons.add(contactJson(me.uid, other));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("base_user_vo", contactJson(other.uid, me));
            notify(other.uid, "notify_find_radar", info);
        }
        Map<String, Object> json = result(2000);
        json.put("person", persons);
        return json;
    }

    private Object keepRadar(ApiServer.Request request) {
        Users.User me = me(request);
        if (me == null) {
            return result(4001);
        }
        radar.put(me.uid, new double[]{Double.parseDouble(request.param("lat")),
                Double.parseDouble(request.param("lon")), System.currentTimeMillis()});
        return result(2000);
    }

    private Object exitRadar(ApiServer.Request request) {
        Users.User me = me(request);
        if (me != null) {
            radar.remove(me.uid);
        }
        return result(me == null ? 4001 : 2000);
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The users who entered the same digits within the last minutes. */
    private Object enterDigits(ApiServer.Request request) {
        Users.User me = me(request);
        String digits = request.param("digital");
        if (me == null || digits == null) {
            return result(me == null ? 4001 : 4018);
        }
        Map<String, Long> entered = digitRadar.computeIfAbsent(digits, k -> new ConcurrentHashMap<>());
        entered.put(me.uid, System.currentTimeMillis());
        List<Object> found = new ArrayList<>();
        for (Map.Entry<String, Long> e : entered.entrySet()) {
            Users.User other = users.byUid(e.getKey());
            if (other != null && !other.uid.equals(me.uid) && System.currentTimeMillis() - e.getValue() <= RADAR_TTL_MS) {
                found.add(contactJson(me.uid, other));
            }
        }
        Map<String, Object> json = result(2000);
        json.put("users", found);
        return json;
    }

    private Object exitDigits(ApiServer.Request request) {
        Users.User me = me(request);
        Map<String, Long> entered = request.param("digital") == null ? null : digitRadar.get(request.param("digital"));
        if (me != null && entered != null) {
            entered.remove(me.uid);
        }
        return result(me == null ? 4001 : 2000);
    }

    // ---- invites ----

    /** The invite text with the link that carries the inviter's ID. */
    private Object invitation(ApiServer.Request request) {
        Users.User me = me(request);
        if (me == null) {
            return result(4001);
        }
        Map<String, Object> json = result(2000);
        json.put("desc", "Join me on TorreNor for free video calls.");
        json.put("click_url", "https://api.invite-service.example/ivt/" + (me.account.isEmpty() ? me.uid : me.account));
        json.put("image_url", "http://assets.example/img/invite.png");
        return json;
    }

    // ---- helpers ----

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    private static String stripZeros(String text) {
        int i = 0;
        while (i < text.length() - 1 && text.charAt(i) == '0') {
            i++;
        }
        return text.substring(i);
    }

    private static boolean sameCountry(String a, String b) {
        return a == null || b == null || stripZeros(digits(a)).equals(stripZeros(digits(b)));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
