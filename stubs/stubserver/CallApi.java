package stubserver;

import com.solrofen.im.ImServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the stand-in API server (see ApiServer): the group video calls ("mcu" calls) of the
 * groups of GroupApi. A group has at most one call room; its members apply to start or join it,
 * change their role in it (1 takes part with video, 2 watches, 0 leaves) and keep it alive with
 * heartbeats. The other members are told through system notifications, as the app expects them
 * (group_call_apply, group_call_role_change, group_call_close). The media of the room go through
 * the IM stand-in's group call, which tells this server when a member's media leave the room.
 */
public final class CallApi implements ApiServer.Module {

    private static final String RESULT_CODE = "result_code";
    private static final int OK = 2000;
    private static final int NO_GROUP = 4004;
    private static final int NO_CALL = 4005;

    /** One group's video room. */
    public static final class Room {
        public final String groupId;
        public final String roomId;
        public final String from;
        /** Member id to role, in joining order. */
        public final Map<String, Integer> roles = new LinkedHashMap<>();
        final Map<String, Integer> ssrcs = new ConcurrentHashMap<>();
        final Map<String, String> attrs = new ConcurrentHashMap<>();

        Room(String groupId, String roomId, String from) {
            this.groupId = groupId;
            this.roomId = roomId;
            this.from = from;
        }
    }

    private static CallApi instance;

    private ApiServer server;
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final AtomicInteger ssrc = new AtomicInteger(1000);

    public static CallApi get() {
        return instance;
    }

    @Override
    public void register(ApiServer server) {
        instance = this;
        this.server = server;
        server.route("POST", "/api/mcu/call/apply", this::apply);
        server.route("POST", "/api/mcu/call/info", this::info);
        server.route("POST", "/api/mcu/call/role/change", this::changeRole);
        server.route("POST", "/api/mcu/call/audit", request -> result(OK));
        server.route("POST", "/api/mcu/call/heartbeat", request -> result(rooms.containsKey(
                String.valueOf(request.param("groupId"))) ? OK : NO_CALL));
        ImServer.setGroupCallObserver(this::left);
    }

    /** A member's media left the room (the IM stand-in tells): as a role change to 0. */
    private synchronized void left(String groupId, String roomId, String uid) {
        Room room = rooms.get(groupId);
        GroupApi.Group group = GroupApi.get() == null ? null : GroupApi.get().group(groupId);
        if (room == null || group == null || !room.roomId.equals(roomId) || !room.roles.containsKey(uid)) {
            return;
        }
        leave(room, group, uid, 0);
    }

    /** The group's running call, or null. */
    public Room room(String groupId) {
        return groupId == null ? null : rooms.get(groupId);
    }

    /** Starts the group's call, or joins the running one, with video. */
    private synchronized Object apply(ApiServer.Request request) {
        String uid = server.uid(request);
        GroupApi.Group group = GroupApi.get() == null ? null : GroupApi.get().group(request.param("groupId"));
        if (uid == null || group == null || !group.members.contains(uid)) {
            return result(NO_GROUP);
        }
        Room room = rooms.get(group.id);
        boolean started = room == null;
        if (started) {
            String roomId = request.param("roomId");
            room = new Room(group.id, roomId == null || roomId.isEmpty()
                    ? UUID.randomUUID().toString().replace("-", "") : roomId, uid);
            rooms.put(group.id, room);
        }
        join(room, uid, 1, request.param("attr"));
        Map<String, Object> info = info(room, uid);
        for (String member : group.members) {
            if (!member.equals(uid)) {
                ContactApi.get().notify(member, started ? "group_call_apply" : "group_call_role_change",
                        started ? info(room, member) : roleChange(room, uid, 1));
            }
        }
        Map<String, Object> json = result(OK);
        json.put("info", info);
        return json;
    }

    private Object info(ApiServer.Request request) {
        Room room = rooms.get(String.valueOf(request.param("groupId")));
        String roomId = request.param("roomId");
        if (room == null || (roomId != null && !roomId.isEmpty() && !roomId.equals(room.roomId))) {
            return result(NO_CALL);
        }
        Map<String, Object> json = result(OK);
        json.put("info", info(room, server.uid(request)));
        return json;
    }

    /** Role 1 or 2 joins or switches; 0 leaves, and the last one out closes the room. */
    private synchronized Object changeRole(ApiServer.Request request) {
        String uid = server.uid(request);
        Room room = rooms.get(String.valueOf(request.param("groupId")));
        GroupApi.Group group = GroupApi.get() == null ? null : GroupApi.get().group(request.param("groupId"));
        if (uid == null || room == null || group == null) {
            return result(NO_CALL);
        }
        int role = parse(request.param("role"));
        if (role != 0) {
            join(room, uid, role, request.param("attr"));
        }
        leave(room, group, uid, role);
        Map<String, Object> json = result(OK);
        json.put("info", info(room, uid));
        return json;
    }

    /**
     * Tells the other members the member's new role; role 0 takes the member out, and the last
     * one out closes the room.
     */
    private void leave(Room room, GroupApi.Group group, String uid, int role) {
        if (role == 0) {
            room.roles.remove(uid);
            room.ssrcs.remove(uid);
        }
        boolean closed = room.roles.isEmpty();
        if (closed) {
            rooms.remove(room.groupId);
        }
        for (String member : group.members) {
            if (!member.equals(uid)) {
                ContactApi.get().notify(member, closed ? "group_call_close" : "group_call_role_change",
                        closed ? info(room, member) : roleChange(room, uid, role));
            }
        }
    }

    private void join(Room room, String uid, int role, String attr) {
        room.roles.put(uid, role);
        if (!room.ssrcs.containsKey(uid)) {
            room.ssrcs.put(uid, ssrc.incrementAndGet());
        }
        if (attr != null) {
            room.attrs.put(uid, attr);
        }
    }

    /** The room with the wire keys of the app's GroupVideoResult, as viewer sees it. */
    private static Map<String, Object> info(Room room, String viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("group_id", room.groupId);
        json.put("room_id", room.roomId);
        json.put("from", room.from);
        List<String> participants = new ArrayList<>(room.roles.keySet());
        json.put("participant", participants);
        Integer mine = viewer == null ? null : room.ssrcs.get(viewer);
        json.put("ssrc", mine == null ? 0 : mine);
        json.put("udp_server", "");
        return json;
    }

    private static Map<String, Object> roleChange(Room room, String uid, int role) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("group_id", room.groupId);
        json.put("room_id", room.roomId);
        json.put("user_id", uid);
        json.put("role", role);
        json.put("attr", room.attrs.get(uid));
        return json;
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, Object> result(int code) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put(RESULT_CODE, code);
        return json;
    }
}
