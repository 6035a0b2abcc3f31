package stubserver;

import com.solrofen.im.ImServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in API server (see ApiServer): groups and their members. The creator makes a
 * group with friends, members invite others, the creator removes members and decides on join
 * requests when the group asks for validation, a member leaves, and the creator leaving dismisses
 * the group. Every change is pushed to the members as a system notification through the IM
 * stand-in, and the IM stand-in is told the member list so that group messages reach them.
 */
public final class GroupApi implements ApiServer.Module {

    /** Most members a group may have. */
    public static final int LIMIT = 100;

    public static final class Group {
        public final String id;
        public String name = "";
        public String creator;
        public String avatarUrl = "";
        public String description = "";
        public boolean needValidation;
        public final List<String> members = new CopyOnWriteArrayList<>();
        /** Join requests and invites waiting for the creator: member uid to inviter uid (itself for a request). */
        public final Map<String, String> pending = new ConcurrentHashMap<>();
        /** The members who put the group on top of their conversations, and those who muted it. */
        public final Set<String> top = ConcurrentHashMap.newKeySet();
        public final Set<String> noDisturb = ConcurrentHashMap.newKeySet();

        Group(String id) {
            this.id = id;
        }
    }

    private static GroupApi instance;

    private ApiServer server;
    private Users users;
    private final Map<String, Group> groups = new ConcurrentHashMap<>();

    public static GroupApi get() {
        return instance;
    }

    @Override
    public void register(ApiServer server) {
        instance = this;
        this.server = server;
        this.users = server.users;
        server.route("POST", "/api/group/create", this::create);
        server.route("GET", "/api/group/get", this::query);
        server.route("POST", "/api/group/update", this::update);
        server.route("POST", "/api/group/exit", this::exit);
        server.route("POST", "/api/group/invite", this::invite);
        server.route("POST", "/api/group/remove", this::remove);
        server.route("POST", "/api/group/apply", this::apply);
        server.route("POST", "/api/group/audit/apply", request -> approve(request, request.param("applicantId")));
        server.route("POST", "/api/group/audit", request -> approve(request, request.param("approve")));
    }

    public Group group(String id) {
        return id == null ? null : groups.get(id);
    }

    /** The groups the user is a member of. */
    public List<Group> groupsOf(String uid) {
        List<Group> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.contains(uid)) {
                list.add(group);
            }
        }
        return list;
    }

    /** The groups the user is a member of, as the contacts fetch lists them. */
    List<Object> groupsJsonOf(String uid) {
        List<Object> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.contains(uid)) {
                list.add(json(uid, group, group.members));
            }
        }
        return list;
    }

    /** Groups whose ID is the search text. */
    List<Object> findJson(String key) {
        List<Object> list = new ArrayList<>();
        Group group = groups.get(key);
        if (group != null) {
            list.add(json(null, group, List.of()));
        }
        return list;
    }

    /** The group with the given members listed (all of them, or the ones a change is about). */
    private Map<String, Object> json(String viewer, Group group, List<String> listed) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", group.id);
        json.put("name", group.name);
        json.put("creator", group.creator);
        json.put("avatar_url", group.avatarUrl);
        json.put("description", group.description);
        json.put("count", group.members.size());
        json.put("need_validation", group.needValidation);
        json.put("account", group.id);
        json.put("region", "");
        List<Object> members = new ArrayList<>();
        for (String uid : listed) {
            Users.User user = users.byUid(uid);
            if (user != null) {
                Map<String, Object> member = ContactApi.get().contactJson(viewer, user);
                member.put("seq", group.members.indexOf(uid) + 1);
                members.add(member);
            }
        }
        json.put("members", members);
        json.put("limit", LIMIT);
        return json;
    }

    private Map<String, Object> reply(int code, String viewer, Group group, List<String> listed) {
        Map<String, Object> json = json(viewer, group, listed);
        json.put("result_code", code);
        return json;
    }

    private void tellIm(Group group) {
        ImServer.setGroupMembers(group.id, group.name, group.members);
    }

    /** Sends the notification to each member but the one who made the change. */
    private void notifyMembers(Group group, String except, String type, Map<String, Object> info) {
        for (String uid : group.members) {
            if (!uid.equals(except)) {
                ContactApi.get().notify(uid, type, info);
            }
        }
    }

    private static List<String> uids(String list) {
        List<String> uids = new ArrayList<>();
        for (String uid : (list == null ? "" : list).split(",")) {
            if (!uid.trim().isEmpty() && !uids.contains(uid.trim())) {
                uids.add(uid.trim());
            }
        }
        return uids;
    }

    private Object create(ApiServer.Request request) {
        Users.User me = users.of(request);
        if (me == null) {
            return ContactApi.result(4001);
        }
        List<String> invited = uids(request.param("member"));
        invited.remove(me.uid);
        if (invited.size() + 1 > LIMIT) {
            Map<String, Object> json = ContactApi.result(4042);
            json.put("limit", LIMIT);
            return json;
        }
        Group group = new Group(String.valueOf(server.nextId()));
        group.name = request.param("name") == null ? "" : request.param("name");
        group.description = request.param("desc") == null ? "" : request.param("desc");
        group.avatarUrl = request.param("avatar_url") == null ? "" : request.param("avatar_url");
        group.needValidation = "yes".equals(request.param("enable_validate"));
        group.creator = me.uid;
        group.members.add(me.uid);
        List<Object> failed = new ArrayList<>();
        for (String uid : invited) {
            if (users.byUid(uid) == null) {
                Map<String, Object> fail = new LinkedHashMap<>();
                fail.put("id", uid);
                fail.put("code", 4018);
                failed.add(fail);
            } else {
                group.members.add(uid);
            }
        }
        groups.put(group.id, group);
        tellIm(group);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("group", json(null, group, group.members));
        notifyMembers(group, me.uid, "group_create", info);
        Map<String, Object> json = reply(0, me.uid, group, group.members);
        if (!failed.isEmpty()) {
            json.put("fail", failed);
        }
        return json;
    }

    private Object query(ApiServer.Request request) {
        Users.User me = users.of(request);
        Group group = groups.get(request.param("groupId"));
        if (group == null) {
            return ContactApi.result(4019);
        }
        return reply(2000, me == null ? null : me.uid, group,
                me != null && group.members.contains(me.uid) ? group.members : List.of());
    }

    /** Name and description, avatar, validation; top and do-not-disturb are the member's own. */
    private Object update(ApiServer.Request request) {
        Users.User me = users.of(request);
        Group group = groups.get(request.param("groupId"));
        if (me == null || group == null || !group.members.contains(me.uid)) {
            return ContactApi.result(group == null ? 4019 : 4020);
        }
        boolean changed = false;
        if (request.param("name") != null) {
            group.name = request.param("name");
            changed = true;
        }
        if (request.param("desc") != null) {
            group.description = request.param("desc");
            changed = true;
        }
        if (request.param("avatar_url") != null) {
            group.avatarUrl = request.param("avatar_url");
            changed = true;
        }
        if (request.param("enable_validate") != null) {
            group.needValidation = "yes".equals(request.param("enable_validate"));
            changed = true;
        }
        if (request.param("top") != null) {
            mark(group.top, me.uid, "yes".equals(request.param("top")));
        }
        if (request.param("no_disturb") != null) {
            mark(group.noDisturb, me.uid, "yes".equals(request.param("no_disturb")));
        }
        if (changed) {
            tellIm(group);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("group", json(null, group, List.of()));
            notifyMembers(group, me.uid, "group_update", info);
        }
        return ContactApi.result(2000);
    }

    private static void mark(Set<String> members, String uid, boolean on) {
        if (on) {
            members.add(uid);
        } else {
            members.remove(uid);
        }
    }

    /** A member leaves; the creator leaving dismisses the group. */
    private Object exit(ApiServer.Request request) {
        Users.User me = users.of(request);
        Group group = groups.get(request.param("groupId"));
        if (me == null || group == null || !group.members.contains(me.uid)) {
            return ContactApi.result(4019);
        }
        if (me.uid.equals(group.creator)) {
            groups.remove(group.id);
            ImServer.removeGroup(group.id);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("group_id", group.id);
            notifyMembers(group, me.uid, "group_dismiss", info);
            return ContactApi.result(2000);
        }
        group.members.remove(me.uid);
        tellIm(group);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("group_id", group.id);
        info.put("user_id", me.uid);
        info.put("number", group.members.size());
        notifyMembers(group, me.uid, "group_exit", info);
        return ContactApi.result(2000);
    }

    /**
     * Adds members. In a group that asks for validation, others than the creator only propose
     * them: the creator gets the request and the reply is 4041.
     */
    private Object invite(ApiServer.Request request) {
        Users.User me = users.of(request);
        Group group = groups.get(request.param("groupId"));
        if (me == null || group == null || !group.members.contains(me.uid)) {
            return ContactApi.result(4019);
        }
        List<String> invited = uids(request.param("member"));
        invited.removeIf(uid -> users.byUid(uid) == null);
        invited.removeAll(group.members);
        if (invited.isEmpty()) {
            return ContactApi.result(4043);
        }
        if (group.members.size() + invited.size() > LIMIT) {
            Map<String, Object> json = ContactApi.result(4042);
            json.put("limit", LIMIT);
            return json;
        }
        if (group.needValidation && !me.uid.equals(group.creator)) {
            List<Object> members = new ArrayList<>();
            for (String uid : invited) {
                group.pending.put(uid, me.uid);
                members.add(ContactApi.get().contactJson(group.creator, users.byUid(uid)));
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("group_id", group.id);
            info.put("members", members);
            info.put("inviter", me.uid);
            ContactApi.get().notify(group.creator, "apply_join_group", info);
            Map<String, Object> json = ContactApi.result(4041);
            json.put("limit", LIMIT);
            return json;
        }
        group.members.addAll(invited);
        tellIm(group);
        announceAdded(group, me.uid, invited, "group_adduser", "");
        Map<String, Object> json = ContactApi.result(2000);
        List<Object> added = new ArrayList<>();
        for (String uid : invited) {
            added.add(ContactApi.get().contactJson(me.uid, users.byUid(uid)));
        }
        json.put("success", added);
        json.put("limit", LIMIT);
        return json;
    }

    private void announceAdded(Group group, String by, List<String> added, String type, String admin) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("group", json(null, group, added));
        info.put("from", by);
        info.put("admin", admin);
        // The one who joined is told too: the group is new to its app.
        notifyMembers(group, added.contains(by) ? null : by, type, info);
    }

    /** The creator removes members. */
    private Object remove(ApiServer.Request request) {
        Users.User me = users.of(request);
        Group group = groups.get(request.param("groupId"));
        if (me == null || group == null) {
            return ContactApi.result(4019);
        }
        if (!me.uid.equals(group.creator)) {
            return ContactApi.result(4020);
        }
        for (String uid : uids(request.param("member"))) {
            if (uid.equals(group.creator) || !group.members.contains(uid)) {
                continue;
            }
            List<String> before = new ArrayList<>(group.members);
            group.members.remove(uid);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("group_id", group.id);
            info.put("user_id", uid);
            info.put("number", group.members.size());
            for (String member : before) {
                if (!member.equals(me.uid)) {
                    ContactApi.get().notify(member, "group_removeuser", info);
                }
            }
        }
        tellIm(group);
        return ContactApi.result(2000);
    }

    /** Someone asks to join: directly when no validation is asked for, else the creator decides. */
    private Object apply(ApiServer.Request request) {
        Users.User me = users.of(request);
        Group group = groups.get(request.param("groupId"));
        if (me == null || group == null) {
            return ContactApi.result(4019);
        }
        if (group.members.contains(me.uid)) {
            return ContactApi.result(4043);
        }
        if (!group.needValidation) {
            group.members.add(me.uid);
            tellIm(group);
            announceAdded(group, me.uid, List.of(me.uid), "group_apply_adduser", "");
            return ContactApi.result(2000);
        }
        group.pending.put(me.uid, me.uid);
        Map<String, Object> applicant = new LinkedHashMap<>(ContactApi.get().contactJson(group.creator, me));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("group_id", group.id);
        info.put("content", request.param("content") == null ? "" : request.param("content"));
        info.put("applicant", applicant);
        ContactApi.get().notify(group.creator, "group_apply", info);
        return ContactApi.result(2000);
    }

    /** The creator lets a waiting member in. */
    private Object approve(ApiServer.Request request, String member) {
        Users.User me = users.of(request);
        Group group = groups.get(request.param("groupId"));
        if (me == null || group == null) {
            return ContactApi.result(4019);
        }
        if (!me.uid.equals(group.creator)) {
            return ContactApi.result(4020);
        }
        if (group.members.contains(member)) {
            return reply(4043, me.uid, group, List.of(member));
        }
        if (group.pending.remove(member) == null || users.byUid(member) == null) {
            return ContactApi.result(4018);
        }
        if (group.members.size() + 1 > LIMIT) {
            return reply(4042, me.uid, group, List.of());
        }
        group.members.add(member);
        tellIm(group);
        announceAdded(group, me.uid, List.of(member), "group_apply_adduser", me.uid);
        return reply(2000, me.uid, group, List.of(member));
    }
}
