// Stand-in for the IM server that the native IM engine talks to. It lives in this JVM process:
// it knows the users and groups, keeps track of who is logged in on which user agent, routes
// messages and call signalling between the user agents, and holds messages and missed calls for
// users who are not logged in. The app's API server stand-in tells it about accounts and group
// members through addUser and setGroupMembers, and about the sessions it issues through
// setSession: a login must carry the user's session. A user who has logged in once is known too.
package com.solrofen.im;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class ImServer {

    /** A call that nobody answers ends after this long. */
    static final long RING_TIMEOUT_MS = 60 * 1000L;
    /** Unacknowledged messages of a logged-in user are sent again after this long. */
    static final long RETRANSMIT_MS = 3 * 1000L;
    /** How often one message is sent again within one login before it waits for the next. */
    static final int RETRANSMIT_MAX = 10;

    private static final Object LOCK = new Object();
    private static final Set<String> users = new HashSet<String>();
    /** The session that the API server issued to each user, by user id. */
    private static final Map<String, String> sessions = new HashMap<String, String>();
    private static final Map<String, UserAgent> online = new HashMap<String, UserAgent>();
    private static final Map<String, LinkedHashMap<Long, ImMessage>> held = new HashMap<String, LinkedHashMap<Long, ImMessage>>();
    private static final Map<String, List<CallSession>> missedCalls = new HashMap<String, List<CallSession>>();
    private static final Map<String, GroupInfo> groups = new HashMap<String, GroupInfo>();
    private static final List<CallSession> ringing = new ArrayList<CallSession>();
    /** Messages waiting for the receiver's acknowledgement, by id, so the sender can be told. */
    private static final Map<Long, ImMessage> unacked = new HashMap<Long, ImMessage>();
    /** Every message accepted for a user, in order, for the API server's message snapshot. */
    private static final Map<String, List<ImMessage>> history = new HashMap<String, List<ImMessage>>();

    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis() * 1000L);

    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "im-server-timer");
            t.setDaemon(true);
            return t;
        }
    });

    static {
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                retransmit();
            }
        }, RETRANSMIT_MS, RETRANSMIT_MS, TimeUnit.MILLISECONDS);
    }

    private ImServer() {
    }

    // ---- accounts and groups, told by the API server stand-in ----

    /** Makes a user id known, so messages to it are held while it is not logged in. */
    public static void addUser(String name) {
        if (name == null || name.length() == 0) {
            return;
        }
        synchronized (LOCK) {
            users.add(name);
        }
    }

    /** The user's session from the API server's login; null when it logged out. */
    public static void setSession(String name, String session) {
        synchronized (LOCK) {
            sessions.put(name, session);
        }
    }

    static boolean isSession(String name, String session) {
        synchronized (LOCK) {
            return session != null && session.equals(sessions.get(name));
        }
    }

    public static boolean isKnownUser(String name) {
        synchronized (LOCK) {
            return name != null && users.contains(name);
        }
    }

    /** The server of group video rooms (the app's API server stand-in), told when a member leaves. */
    public interface GroupCallObserver {
        void left(String groupId, String roomId, String member);
    }

    private static volatile GroupCallObserver groupCallObserver;

    public static void setGroupCallObserver(GroupCallObserver observer) {
        groupCallObserver = observer;
    }

    /** A member's media left the group's video room. */
    static void groupCallLeft(String groupId, String roomId, String member) {
        GroupCallObserver observer = groupCallObserver;
        if (observer != null) {
            observer.left(groupId, roomId, member);
        }
    }

    public static boolean isOnline(String name) {
        synchronized (LOCK) {
            return online.containsKey(name);
        }
    }

    /** Creates or replaces a group with the given member ids. */
    public static void setGroupMembers(String groupId, String name, Collection<String> members) {
        synchronized (LOCK) {
            groups.put(groupId, new GroupInfo(groupId, name, new ArrayList<String>(members)));
            users.addAll(members);
        }
    }

    public static void removeGroup(String groupId) {
        synchronized (LOCK) {
            groups.remove(groupId);
        }
    }

    /**
     * A system notification that the app's server pushes to a user (friend requests, group
     * changes): it reaches the user's UserListener.systemNotify, and waits while the user is not
     * logged in. Returns false when the user is unknown.
     */
    public static boolean notifyUser(String to, String content) {
        ImMessage m = new ImMessage(newId(), ImMessage.Kind.SYSTEM, "0", to, null, content, null, null, null,
                null, null, System.currentTimeMillis(), 0);
        return post(m, to);
    }

    static List<String> groupMembers(String groupId) {
        synchronized (LOCK) {
            GroupInfo info = groups.get(groupId);
            return info == null ? null : new ArrayList<String>(info.getMembers());
        }
    }

    static List<GroupInfo> groupsOf(String name) {
        List<GroupInfo> result = new ArrayList<GroupInfo>();
        synchronized (LOCK) {
            for (GroupInfo info : groups.values()) {
                if (info.getMembers().contains(name)) {
                    result.add(new GroupInfo(info.getGroupId(), info.getName(), info.getMembers()));
                }
            }
        }
        return result;
    }

    static long newId() {
        return nextId.incrementAndGet();
    }

    static UserAgent agentOf(String name) {
        synchronized (LOCK) {
            return name == null ? null : online.get(name);
        }
    }

    // ---- presence ----

    /**
     * Marks the agent as logged in as name. Another agent logged in under the same name is
     * returned so the caller can kick it off. Everything held for the user is then handed over.
     */
    static UserAgent login(UserAgent agent, String name) {
        UserAgent previous;
        synchronized (LOCK) {
            users.add(name);
            previous = online.put(name, agent);
        }
        return previous == agent ? null : previous;
    }

    /** Called once the agent has reported the login: sends what waited for the user. */
    static void deliverWaiting(UserAgent agent, String name) {
        List<ImMessage> messages;
        List<CallSession> missed;
        List<CallSession> calls = new ArrayList<CallSession>();
        synchronized (LOCK) {
            LinkedHashMap<Long, ImMessage> box = held.get(name);
            messages = box == null ? new ArrayList<ImMessage>() : new ArrayList<ImMessage>(box.values());
            missed = missedCalls.remove(name);
            for (CallSession s : ringing) {
                if (name.equals(s.calleeName) && s.callee == null && s.state == CallSession.State.RINGING) {
                    calls.add(s);
                }
            }
        }
        for (ImMessage m : messages) {
            m.tries = 0;
            m.lastSent = System.currentTimeMillis();
            agent.deliver(m);
        }
        if (missed != null) {
            for (CallSession s : missed) {
                agent.deliverMissedCall(s);
            }
        }
        for (CallSession s : calls) {
            agent.offerCall(s);
        }
    }

    /**
     * The messages accepted for user after server id afterId, oldest first, at most max of them,
     * with the keys of the app's DuduMessage JSON: what the app's server hands out as the user's
     * message snapshot (offline messages) over HTTP.
     */
    public static List<Map<String, Object>> messagesFor(String user, long afterId, int max) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        synchronized (LOCK) {
            List<ImMessage> log = history.get(user);
            if (log == null) {
                return result;
            }
            for (ImMessage m : log) {
                String type = m.kind == ImMessage.Kind.TEXT ? "text" : m.kind == ImMessage.Kind.IMAGE ? "picurl"
                        : m.kind == ImMessage.Kind.AUDIO ? "audio_sm" : m.kind == ImMessage.Kind.SYSTEM ? "system_notify" : null;
                if (m.id <= afterId || type == null || result.size() >= max) {
                    continue;
                }
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("id", m.id);
                json.put("type", type);
                // A system notification travels Base64-encoded in the snapshot (plain over IM).
                json.put("content", m.kind == ImMessage.Kind.SYSTEM ? java.util.Base64.getEncoder()
                        .encodeToString(m.text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) : m.text);
                json.put("sender", m.from);
                json.put("conversation_id", m.group != null ? m.group : m.from);
                json.put("receiver_type", m.group != null ? 2 : 1);
                json.put("create_time", m.time);
                Map<String, Object> meta = new LinkedHashMap<String, Object>();
                meta.put("entity_format", m.extraType);
                meta.put("cmsgid", m.msgUuid);
                json.put("meta", meta);
                result.add(json);
            }
        }
        return result;
    }

    static void logout(UserAgent agent, String name) {
        synchronized (LOCK) {
            if (online.get(name) == agent) {
                online.remove(name);
            }
        }
    }

    // ---- messages ----

    /**
     * Accepts a message for a user. Returns false when the user is unknown. A logged-in receiver
     * gets it at once; otherwise it waits until the user logs in.
     */
    static boolean post(ImMessage m, String to) {
        UserAgent receiver;
        synchronized (LOCK) {
            if (!users.contains(to)) {
                return false;
            }
            LinkedHashMap<Long, ImMessage> box = held.get(to);
            if (box == null) {
                box = new LinkedHashMap<Long, ImMessage>();
                held.put(to, box);
            }
            ImMessage copy = m.copyFor(to);
            box.put(m.id, copy);
            List<ImMessage> log = history.get(to);
            if (log == null) {
                log = new ArrayList<ImMessage>();
                history.put(to, log);
            }
            log.add(copy);
            unacked.put(m.id, m);
            receiver = online.get(to);
            if (receiver != null) {
                copy.tries = 0;
                copy.lastSent = System.currentTimeMillis();
            }
            m = copy;
        }
        if (receiver != null) {
            receiver.deliver(m);
        }
        return true;
    }

    /**
     * Sends a message to a user only if that user is logged in; nothing is held. Returns false
     * when the user is not logged in.
     */
    static boolean postOnline(ImMessage m, String to) {
        UserAgent receiver = agentOf(to);
        if (receiver == null) {
            return false;
        }
        receiver.deliver(m.copyFor(to));
        return true;
    }

    /**
     * The receiver acknowledged message id. It is no longer held, and for a one-to-one message the
     * sender, if logged in, gets the status.
     */
    static void acknowledge(String receiverName, long id, MessageStatus status) {
        ImMessage original;
        synchronized (LOCK) {
            LinkedHashMap<Long, ImMessage> box = held.get(receiverName);
            if (box != null) {
                box.remove(id);
            }
            original = unacked.get(id);
            if (original != null && status == MessageStatus.PEER_READ) {
                unacked.remove(id);
            } else if (original != null && original.group != null) {
                boolean waiting = false;
                for (LinkedHashMap<Long, ImMessage> other : held.values()) {
                    if (other.containsKey(id)) {
                        waiting = true;
                        break;
                    }
                }
                if (!waiting) {
                    unacked.remove(id);
                }
            }
        }
        if (original == null || original.group != null || original.msgUuid == null) {
            return;
        }
        if (!receiverName.equals(original.to)) {
            return;
        }
        UserAgent sender = agentOf(original.from);
        if (sender != null) {
            sender.messageResponse(original.msgUuid, id, status);
        }
    }

    private static void retransmit() {
        long now = System.currentTimeMillis();
        List<Object[]> due = new ArrayList<Object[]>();
        synchronized (LOCK) {
            for (Map.Entry<String, UserAgent> e : online.entrySet()) {
                LinkedHashMap<Long, ImMessage> box = held.get(e.getKey());
                if (box == null) {
                    continue;
                }
                for (ImMessage m : box.values()) {
                    if (m.tries < RETRANSMIT_MAX && now - m.lastSent >= RETRANSMIT_MS) {
                        m.tries++;
                        m.lastSent = now;
                        due.add(new Object[]{e.getValue(), m});
                    }
                }
            }
        }
        for (Object[] d : due) {
            ((UserAgent) d[0]).deliver((ImMessage) d[1]);
        }
    }

    // ---- calls ----

    static void addRinging(CallSession s) {
        synchronized (LOCK) {
            ringing.add(s);
        }
    }

    static void removeRinging(CallSession s) {
        synchronized (LOCK) {
            ringing.remove(s);
        }
    }

    /** The outgoing ringing call from caller to callee, if there is one. */
    static CallSession findRinging(String caller, String callee, boolean game) {
        synchronized (LOCK) {
            for (CallSession s : ringing) {
                if (s.state == CallSession.State.RINGING && s.game == game
                        && caller.equals(s.callerName) && callee.equals(s.calleeName)) {
                    return s;
                }
            }
        }
        return null;
    }

    static CallSession findRingingByRoom(String roomId, String callee) {
        synchronized (LOCK) {
            for (CallSession s : ringing) {
                if (s.state == CallSession.State.RINGING && roomId != null && roomId.equals(s.roomId)
                        && callee.equals(s.calleeName)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Keeps a call that timed out before reaching its callee, for the callee's next login. */
    static void holdMissedCall(CallSession s) {
        synchronized (LOCK) {
            if (!users.contains(s.calleeName)) {
                return;
            }
            List<CallSession> list = missedCalls.get(s.calleeName);
            if (list == null) {
                list = new ArrayList<CallSession>();
                missedCalls.put(s.calleeName, list);
            }
            list.add(s);
        }
    }

    /** Ids of the users of this process' server, for UserService.getContacts. */
    static List<String> knownUsers() {
        synchronized (LOCK) {
            return new ArrayList<String>(new LinkedHashSet<String>(users));
        }
    }
}
