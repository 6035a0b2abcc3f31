// Part of the stand-in for the native IM engine: the state of one user agent (one "ptr") and the
// work it does. Listener callbacks run on the agent's own worker thread, in the order they were
// raised, like the callbacks of the native engine. Routing between agents goes through ImServer.
package com.solrofen.im;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

final class UserAgent {

    private static final Map<Long, UserAgent> agents = new ConcurrentHashMap<Long, UserAgent>();
    private static final AtomicLong nextPtr = new AtomicLong(0x10000);
    /** How long the server's answer to a relay server request or a group call takes. */
    private static final long SERVER_ANSWER_MS = 200;

    final long ptr;
    private final ExecutorService worker;

    volatile CallListener callListener;
    volatile MessageListener messageListener;
    volatile UserListener userListener;
    volatile ConnectListener connectListener;
    volatile MediaListener mediaListener;

    // init and settings
    volatile String version;
    volatile String clientName;
    volatile int cpuLevel;
    volatile String dirPath;
    volatile String packageName;
    volatile String httpApi;
    volatile String userAgentHeader;
    volatile boolean httpApiEnabled;
    volatile String clientVersion;
    volatile String osInfo = "";
    volatile String minidumpPath;
    volatile String logFilePath;
    volatile int screenAspect;
    volatile String sdp = "";
    volatile String voipSdp = "";
    volatile int clientMode;
    volatile boolean encrypt;
    volatile String publicKey;
    volatile String privateKey;
    final Map<String, String[]> sessionKeys = new ConcurrentHashMap<String, String[]>();
    volatile UserInfo userInfo;

    // connection
    volatile boolean networkEnabled = true;
    volatile NetworkType networkType = NetworkType.NETWORK_WIFI;
    volatile String localIp = "";
    volatile boolean upnp;
    volatile String loginName;
    volatile String loginSession;
    volatile String loginServer;
    /** Credentials of the last login, kept for reconnecting when the network comes back. */
    volatile String wantedName;
    volatile String wantedSession;
    volatile boolean loggedIn;

    // calls and media
    volatile CallSession current;
    final List<CallSession> incoming = new ArrayList<CallSession>();
    volatile CallSession game;
    final List<CallSession> gameIncoming = new ArrayList<CallSession>();
    volatile String lastRoomId;
    final AtomicLong txBytes = new AtomicLong();
    final AtomicLong rxBytes = new AtomicLong();
    volatile boolean audioStream = true;
    volatile boolean videoStream = true;
    volatile boolean peerAudio = true;
    volatile boolean peerVideo = true;

    final ImHttp http = new ImHttp(this);

    UserAgent() {
        ptr = nextPtr.incrementAndGet();
        worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "im-agent-" + ptr);
                t.setDaemon(true);
                return t;
            }
        });
        agents.put(ptr, this);
    }

    static UserAgent of(long ptr) {
        UserAgent agent = agents.get(ptr);
        if (agent == null) {
            throw new IllegalStateException("no user agent " + ptr);
        }
        return agent;
    }

    /** Runs r on the worker thread; an exception thrown by a listener is printed and dropped. */
    void post(final Runnable r) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /** What one listener of the agent is told. */
    interface ListenerCall<L> {
        void on(L l);
    }

    /**
     * Runs call on the worker thread with the listener that listener reads there; nothing runs
     * while no listener is registered.
     */
    private <L> void dispatch(final Supplier<L> listener, final ListenerCall<L> call) {
        post(new Runnable() {
            @Override
            public void run() {
                L l = listener.get();
                if (l != null) {
                    call.on(l);
                }
            }
        });
    }

    // ======================= connection =======================

    private interface ConnectCall extends ListenerCall<ConnectListener> {
    }

    private void connect(ConnectCall call) {
        dispatch(() -> connectListener, call);
    }

    boolean login(final String name, final String session, String server) {
        if (name == null || name.length() == 0) {
            connect(new ConnectCall() {
                public void on(ConnectListener l) {
                    l.messageServerLoginError(1101, "no user name");
                }
            });
            return false;
        }
        wantedName = name;
        wantedSession = session;
        loginServer = server;
        if (loggedIn && name.equals(loginName)) {
            connect(new ConnectCall() {
                public void on(ConnectListener l) {
                    l.messageServerLoginSuccess(0, "already logged in");
                }
            });
            return true;
        }
        if (loggedIn) {
            logoutInternal();
        }
        connect(new ConnectCall() {
            public void on(ConnectListener l) {
                l.messageServerConnectStart(0, "connecting");
            }
        });
        if (!networkEnabled) {
            connect(new ConnectCall() {
                public void on(ConnectListener l) {
                    l.messageServerConnectError(1001, "network unavailable");
                }
            });
            return true;
        }
        doLogin(name, session);
        return true;
    }

    private void doLogin(final String name, String session) {
        connect(new ConnectCall() {
            public void on(ConnectListener l) {
                l.messageServerConnectSuccess(0, "connected");
                l.messageServerLoginStart(0, "login");
            }
        });
        if (!ImServer.isSession(name, session)) {
            connect(new ConnectCall() {
                public void on(ConnectListener l) {
                    l.messageServerLoginError(1102, "invalid session");
                }
            });
            return;
        }
        loginName = name;
        loginSession = session;
        loggedIn = true;
        UserAgent previous = ImServer.login(this, name);
        if (previous != null) {
            previous.kickedOff();
        }
        connect(new ConnectCall() {
            public void on(ConnectListener l) {
                l.messageServerLoginSuccess(0, "login success");
                l.udpServerConnectSuccess(0, "media server connected");
            }
        });
        ImServer.deliverWaiting(this, name);
    }

    private void kickedOff() {
        if (!loggedIn) {
            return;
        }
        endCalls();
        loggedIn = false;
        wantedName = null;
        loginName = null;
        connect(new ConnectCall() {
            public void on(ConnectListener l) {
                l.messageServerKickoff(0, "logged in on another device");
            }
        });
    }

    boolean logout() {
        wantedName = null;
        wantedSession = null;
        if (!loggedIn) {
            connect(new ConnectCall() {
                public void on(ConnectListener l) {
                    l.messageServerDisconnectError(1002, "not logged in");
                }
            });
            return false;
        }
        connect(new ConnectCall() {
            public void on(ConnectListener l) {
                l.messageServerDisconnectStart(0, "disconnecting");
            }
        });
        logoutInternal();
        connect(new ConnectCall() {
            public void on(ConnectListener l) {
                l.messageServerDisconnectSuccess(0, "disconnected");
                l.udpServerDisconnectSuccess(0, "media server disconnected");
            }
        });
        return true;
    }

    private void logoutInternal() {
        endCalls();
        String name = loginName;
        loggedIn = false;
        loginName = null;
        if (name != null) {
            ImServer.logout(this, name);
        }
    }

    boolean setNetwork(boolean enabled, NetworkType type) {
        boolean was = networkEnabled;
        networkEnabled = enabled;
        if (type != null) {
            networkType = type;
        }
        if (!enabled && loggedIn) {
            // The connection is lost: the user goes offline, the peer of a call waits for data.
            String name = loginName;
            UserAgent peer = connectedPeer();
            if (peer != null) {
                peer.call(new CallCall() {
                    public void on(CallListener l) {
                        l.waitingData(0, peerNameSafe(), 0);
                    }
                });
            }
            loggedIn = false;
            loginName = null;
            ImServer.logout(this, name);
            connect(new ConnectCall() {
                public void on(ConnectListener l) {
                    l.messageServerDisconnectSuccess(1001, "connection lost");
                }
            });
        } else if (enabled && !was && !loggedIn && wantedName != null) {
            connect(new ConnectCall() {
                public void on(ConnectListener l) {
                    l.messageServerConnectStart(0, "reconnecting");
                }
            });
            doLogin(wantedName, wantedSession);
            UserAgent peer = connectedPeer();
            if (peer != null) {
                peer.call(new CallCall() {
                    public void on(CallListener l) {
                        l.recoverData(0, peerNameSafe());
                    }
                });
            }
        }
        return true;
    }

    private String peerNameSafe() {
        return wantedName == null ? "" : wantedName;
    }

    /** The other side of this agent's connected call, or null. */
    private UserAgent connectedPeer() {
        CallSession s = current;
        return s != null && s.state == CallSession.State.CONNECTED ? s.peerOf(this) : null;
    }

    void heartbeat() {
        final boolean ok = loggedIn;
        connect(new ConnectCall() {
            public void on(ConnectListener l) {
                if (ok) {
                    l.tcpServerHeartbeating(0, "heartbeat");
                    l.tcpServerHeartbeatSuccess(0, "heartbeat ok");
                } else {
                    l.tcpServerHeartbeatError(1002, "not logged in");
                }
            }
        });
    }

    // ======================= messages =======================

    private interface MessageCall extends ListenerCall<MessageListener> {
    }

    private void message(MessageCall call) {
        dispatch(() -> messageListener, call);
    }

    void messageResponse(final String msgUuid, final long id, final MessageStatus status) {
        final long now = System.currentTimeMillis();
        message(new MessageCall() {
            public void on(MessageListener l) {
                l.messageResponse(msgUuid, id, status, now);
            }
        });
    }

    /**
     * Sends a message to a user (group == null) or to every member of a group but the sender.
     * held false sends only to logged-in receivers, as forward data is.
     */
    boolean send(ImMessage.Kind kind, String to, boolean toGroup, String text, byte[] data, String des,
                 String ico, String video, String msgUuid, int extraType, boolean held) {
        if (!loggedIn) {
            messageResponse(msgUuid, 0, MessageStatus.SEND_FAILED);
            return false;
        }
        long id = ImServer.newId();
        ImMessage m = new ImMessage(id, kind, loginName, to, toGroup ? to : null, text, data, des, ico, video,
                msgUuid, System.currentTimeMillis(), extraType);
        if (toGroup) {
            List<String> members = ImServer.groupMembers(to);
            if (members == null) {
                messageResponse(msgUuid, 0, MessageStatus.SEND_FAILED);
                return false;
            }
            for (String member : members) {
                if (member.equals(loginName)) {
                    continue;
                }
                if (held) {
                    ImServer.post(m, member);
                } else {
                    ImServer.postOnline(m, member);
                }
            }
            messageResponse(msgUuid, id, MessageStatus.SERVER_RECEIVED);
            return true;
        }
        boolean accepted = held ? ImServer.post(m, to) : ImServer.postOnline(m, to);
        if (!accepted) {
            messageResponse(msgUuid, 0, MessageStatus.SEND_FAILED);
            return false;
        }
        messageResponse(msgUuid, id, MessageStatus.SERVER_RECEIVED);
        if (data != null) {
            txBytes.addAndGet(data.length);
        }
        return true;
    }

    /** Hands a message to this agent's listeners. */
    void deliver(final ImMessage m) {
        if (m.kind == ImMessage.Kind.SYSTEM) {
            user(new UserCall() {
                public void on(UserListener l) {
                    l.systemNotify(m.id, m.from, m.to, m.text, m.time, m.msgUuid);
                }
            });
            return;
        }
        if (m.data != null) {
            rxBytes.addAndGet(m.data.length);
        }
        message(new MessageCall() {
            public void on(MessageListener l) {
                boolean group = m.group != null;
                switch (m.kind) {
                    case TEXT:
                        if (group) {
                            l.groupMessageReceive(m.id, m.group, m.from, m.text, m.time, m.msgUuid, m.extraType);
                        } else {
                            l.userMessageReceive(m.id, m.from, true, m.text, m.time, m.msgUuid);
                        }
                        break;
                    case IMAGE:
                        if (group) {
                            l.groupImageReceive(m.id, m.group, m.from, m.text, m.time, m.msgUuid, m.extraType);
                        } else {
                            l.imageReceive(m.id, m.from, true, m.text, m.time, m.msgUuid);
                        }
                        break;
                    case CONTACT:
                        l.contactReceive(m.id, m.from, true, m.text, m.time, m.msgUuid);
                        break;
                    case FORWARD:
                        l.forwardReceive(m.id, m.from, true, m.data, m.time, m.msgUuid);
                        break;
                    case AUDIO:
                        if (group) {
                            l.groupAudioMessageReceive(m.id, m.group, m.from, m.text, m.time, m.msgUuid, m.extraType);
                        } else {
                            l.audioMessageReceive(m.id, m.from, true, m.text, m.time, m.msgUuid);
                        }
                        break;
                    case VIDEO:
                        if (group) {
                            l.groupVideoMessageReceive(m.id, m.group, m.from, m.des, m.icoUrl, m.videoUrl, m.time,
                                    m.msgUuid, m.extraType);
                        } else {
                            l.videoMessageReceive(m.id, m.from, true, m.des, m.icoUrl, m.videoUrl, m.time, m.msgUuid);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    boolean acknowledge(long id, MessageStatus status) {
        if (!loggedIn) {
            return false;
        }
        ImServer.acknowledge(loginName, id, status);
        return true;
    }

    /**
     * A system message to a user or, when to names a group, to its members. The body travels as
     * the content of UserListener.systemNotify.
     */
    boolean sendSystem(String from, String to, String content, String msgUuid) {
        if (!loggedIn || to == null) {
            messageResponse(msgUuid, 0, MessageStatus.SEND_FAILED);
            return false;
        }
        long id = ImServer.newId();
        ImMessage m = new ImMessage(id, ImMessage.Kind.SYSTEM, from, to, null, content, null, null, null, null,
                msgUuid, System.currentTimeMillis(), 0);
        List<String> members = ImServer.groupMembers(to);
        boolean accepted = false;
        if (members != null) {
            for (String member : members) {
                if (!member.equals(loginName)) {
                    ImServer.post(m, member);
                }
            }
            accepted = true;
        } else {
            accepted = ImServer.post(m, to);
        }
        messageResponse(msgUuid, accepted ? id : 0, accepted ? MessageStatus.SERVER_RECEIVED : MessageStatus.SEND_FAILED);
        return accepted;
    }

    // ======================= user side =======================

    interface UserCall extends ListenerCall<UserListener> {
    }

    void user(UserCall call) {
        dispatch(() -> userListener, call);
    }

    /** Asks peer for the session keys: the peer gets a "get_session_key" system notification. */
    boolean requestSessionKey(String peer, String msgUuid) {
        if (!loggedIn) {
            return false;
        }
        String body = "{\"type\":\"get_session_key\",\"info\":{\"from\":\"" + ImHttp.jsonEscape(loginName) + "\"}}";
        return sendSystem(loginName, peer, body, msgUuid);
    }

    /**
     * The keys go to the peer's UserListener.updateSessionKey, seen from the peer's side: what
     * this user sends with is what the peer receives with.
     */
    boolean replySessionKey(String peer, final String sendKey, final String recvKey) {
        final UserAgent other = ImServer.agentOf(peer);
        if (!loggedIn || other == null) {
            return false;
        }
        final String me = loginName;
        other.user(new UserCall() {
            public void on(UserListener l) {
                l.updateSessionKey(me, "", recvKey == null ? "" : recvKey, sendKey == null ? "" : sendKey);
            }
        });
        return true;
    }

    void registerResult(final boolean register, final int status, final String msg, final String tcp, final String file) {
        user(new UserCall() {
            public void on(UserListener l) {
                if (register) {
                    if (status == 2000) {
                        l.registerSuccess(status, msg, tcp, file);
                    } else {
                        l.registerError(status, msg);
                    }
                } else {
                    if (status == 2000) {
                        l.bindDeviceSuccess(status, msg, tcp, file);
                    } else {
                        l.bindDeviceError(status, msg);
                    }
                }
            }
        });
    }

    Map<String, String> detailInfo() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("version", String.valueOf(version));
        map.put("client", String.valueOf(clientName));
        map.put("user", String.valueOf(loginName));
        map.put("logined", String.valueOf(loggedIn));
        map.put("network", String.valueOf(networkEnabled ? networkType : "NONE"));
        map.put("localIp", String.valueOf(localIp));
        CallSession s = current;
        map.put("call", s == null ? "none" : s.state + " " + s.roomId);
        map.put("txBytes", String.valueOf(txBytes.get()));
        map.put("rxBytes", String.valueOf(rxBytes.get()));
        return map;
    }

    // ======================= calls =======================

    private interface CallCall extends ListenerCall<CallListener> {
    }

    private void call(CallCall call) {
        dispatch(() -> callListener, call);
    }

    /** Runs call as call does, once the server's answer has come back over the network. */
    private void answerLater(final CallCall call) {
        ImServer.timer.schedule(() -> call(call), SERVER_ANSWER_MS, TimeUnit.MILLISECONDS);
    }

    private static byte[] copy(byte[] b) {
        return b == null ? null : b.clone();
    }

    /** Places a video or audio call. */
    synchronized boolean startCall(final String peer, String roomId, CallType type, byte[] extra) {
        if (!loggedIn || peer == null || peer.length() == 0) {
            return false;
        }
        final String me = loginName;
        CallSession cur = current;
        if (cur != null && cur.state == CallSession.State.RINGING && cur.caller == this && peer.equals(cur.calleeName)) {
            // The invite to this peer is still out.
            return true;
        }
        if (cur != null && cur.state != CallSession.State.ENDED) {
            endCall(cur);
        }
        // Both sides calling each other: the two invites meet and the call connects at once.
        CallSession mutual = ImServer.findRinging(peer, me, false);
        if (mutual != null && mutual.caller.loggedIn) {
            synchronized (mutual) {
                if (stopRinging(mutual, CallSession.State.CONNECTED, extra)) {
                    synchronized (incoming) {
                        incoming.remove(mutual);
                    }
                    current = mutual;
                    lastRoomId = mutual.roomId;
                    final byte[] mine = copy(extra);
                    final byte[] theirs = copy(mutual.callerExtra);
                    call(new CallCall() {
                        public void on(CallListener l) {
                            l.serverAckCall(0, peer);
                            l.callAcceptTogether(0, peer, theirs);
                        }
                    });
                    mutual.caller.call(new CallCall() {
                        public void on(CallListener l) {
                            l.callAcceptTogether(0, me, mine);
                        }
                    });
                    startMedia(mutual);
                    return true;
                }
            }
        }
        final CallSession s = new CallSession(roomId == null ? java.util.UUID.randomUUID().toString().replace("-", "") : roomId,
                this, me, peer, type, false, 0, 0, copy(extra), null);
        current = s;
        lastRoomId = s.roomId;
        txBytes.set(0);
        rxBytes.set(0);
        return ring(s, peer);
    }

    /** The server acks the call and rings the peer, or reports it offline; unanswered, it times out. */
    private boolean ring(final CallSession s, final String peer) {
        ImServer.addRinging(s);
        call(new CallCall() {
            public void on(CallListener l) {
                l.serverAckCall(0, peer);
            }
        });
        UserAgent callee = ImServer.agentOf(peer);
        if (callee != null) {
            callee.offerCall(s);
        } else {
            call(new CallCall() {
                public void on(CallListener l) {
                    l.peerOffline(0, peer);
                }
            });
        }
        s.timeout = ImServer.timer.schedule(new Runnable() {
            @Override
            public void run() {
                ringTimeout(s);
            }
        }, ImServer.RING_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        return true;
    }

    /** An invite reaches this agent, now or when its user logs in. */
    void offerCall(final CallSession s) {
        synchronized (s) {
            if (s.state != CallSession.State.RINGING || s.callee != null) {
                return;
            }
            s.callee = this;
        }
        final String from = s.callerName;
        final byte[] extra = copy(s.callerExtra);
        if (s.game) {
            synchronized (gameIncoming) {
                gameIncoming.add(s);
            }
            call(new CallCall() {
                public void on(CallListener l) {
                    l.gameIncoming(0, from, s.gameId, s.channel, extra);
                }
            });
        } else {
            synchronized (incoming) {
                incoming.add(s);
            }
            // The room of a ringing invite is this agent's room until another call takes over.
            lastRoomId = s.roomId;
            call(new CallCall() {
                public void on(CallListener l) {
                    if (s.type == CallType.AUDIO_CALL) {
                        l.audioIncoming(0, from, extra);
                    } else {
                        l.videoIncoming(0, from, extra);
                    }
                }
            });
        }
        final String me = s.calleeName;
        s.caller.call(new CallCall() {
            public void on(CallListener l) {
                l.peerAckCall(0, me);
            }
        });
    }

    void deliverMissedCall(final CallSession s) {
        final byte[] extra = copy(s.callerExtra);
        call(new CallCall() {
            public void on(CallListener l) {
                if (s.game) {
                    l.missGameCall(0, s.callerName, s.gameId, s.channel, extra, s.roomId);
                } else if (s.type == CallType.AUDIO_CALL) {
                    l.missAudioCall(0, s.callerName, extra, s.roomId);
                } else {
                    l.missVideoCall(0, s.callerName, extra, s.roomId);
                }
            }
        });
    }

    private void ringTimeout(final CallSession s) {
        synchronized (s) {
            if (s.state != CallSession.State.RINGING) {
                return;
            }
            s.state = CallSession.State.ENDED;
        }
        ImServer.removeRinging(s);
        s.caller.clearSession(s);
        s.caller.hungUp(s, s.calleeName);
        UserAgent callee = s.callee;
        if (callee != null) {
            callee.clearSession(s);
            callee.hungUp(s, s.callerName);
        } else {
            ImServer.holdMissedCall(s);
        }
    }

    private void clearSession(CallSession s) {
        synchronized (incoming) {
            incoming.remove(s);
        }
        synchronized (gameIncoming) {
            gameIncoming.remove(s);
        }
        if (current == s) {
            current = null;
        }
        if (game == s) {
            game = null;
        }
    }

    /** The newest invite in list that still rings and that which takes (any one when which is null). */
    private CallSession latestRinging(List<CallSession> list, Predicate<CallSession> which) {
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                CallSession s = list.get(i);
                if (s.state == CallSession.State.RINGING && (which == null || which.test(s))) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * This agent answers the invite s (state CONNECTED, with its extra) or refuses it (ENDED): the
     * invite stops ringing. False when there is no invite or it no longer rings.
     */
    private boolean stopRinging(CallSession s, CallSession.State state, byte[] extra) {
        if (s == null) {
            return false;
        }
        synchronized (s) {
            if (s.state != CallSession.State.RINGING) {
                return false;
            }
            s.state = state;
            if (state == CallSession.State.CONNECTED) {
                s.accepted = true;
                s.callee = this;
                s.calleeExtra = copy(extra);
            }
        }
        s.cancelTimeout();
        ImServer.removeRinging(s);
        return true;
    }

    /** Tells this agent's user that name has ended s, a call or a game. */
    private void hungUp(final CallSession s, final String name) {
        call(new CallCall() {
            public void on(CallListener l) {
                if (s.game) {
                    l.gameHangup(0, name, s.gameId, s.channel);
                } else {
                    l.hangup(0, name);
                }
            }
        });
    }

    synchronized boolean accept(boolean video, byte[] extra) {
        final CallSession s = latestRinging(incoming, null);
        if (!stopRinging(s, CallSession.State.CONNECTED, extra)) {
            return false;
        }
        synchronized (incoming) {
            incoming.remove(s);
        }
        CallSession cur = current;
        if (cur != null && cur != s && cur.state != CallSession.State.ENDED) {
            endCall(cur);
        }
        current = s;
        lastRoomId = s.roomId;
        txBytes.set(0);
        rxBytes.set(0);
        final String me = s.calleeName;
        final byte[] mine = copy(extra);
        final boolean asVideo = video;
        s.caller.call(new CallCall() {
            public void on(CallListener l) {
                if (asVideo) {
                    l.videoAccept(0, me, mine);
                } else {
                    l.audioAccept(0, me, mine);
                }
            }
        });
        startMedia(s);
        return true;
    }

    /** Both sides of a connected call are told that media transfer begins. */
    private static void startMedia(CallSession s) {
        UserAgent a = s.caller;
        UserAgent b = s.callee;
        if (a == null || b == null) {
            return;
        }
        CallType type = s.type;
        a.mediaStart(b, s.calleeName, type);
        b.mediaStart(a, s.callerName, type);
    }

    private void mediaStart(UserAgent peer, final String peerName, final CallType type) {
        final NetworkType net = peer.networkType;
        final int cpu = peer.cpuLevel;
        final int aspect = peer.screenAspect;
        final String peerSdp = peer.sdp;
        final String peerOs = peer.osInfo;
        final String peerVoipSdp = peer.voipSdp;
        call(new CallCall() {
            public void on(CallListener l) {
                l.sendMediaDataStart(0, peerName, type, net, cpu, aspect, peerSdp, peerOs, peerVoipSdp, 256);
            }
        });
    }

    synchronized boolean reject(boolean busy) {
        // Busy answers the newest invite that is not the call this agent is in.
        final CallSession s = latestRinging(incoming, busy ? c -> c != current : null);
        if (!stopRinging(s, CallSession.State.ENDED, null)) {
            return false;
        }
        clearSession(s);
        s.caller.clearSession(s);
        final String me = s.calleeName;
        final boolean isBusy = busy;
        s.caller.call(new CallCall() {
            public void on(CallListener l) {
                if (isBusy) {
                    l.busy(0, me);
                } else {
                    l.reject(0, me);
                }
            }
        });
        return true;
    }

    synchronized boolean hangup() {
        CallSession s = current;
        if (s == null || s.state == CallSession.State.ENDED) {
            // Nothing running: hanging up an invite that rings here refuses it.
            if (latestRinging(incoming, null) != null) {
                return reject(false);
            }
            return false;
        }
        endCall(s);
        return true;
    }

    /** Ends a call this agent takes part in, telling the other side. */
    private void endCall(final CallSession s) {
        CallSession.State was;
        synchronized (s) {
            was = s.state;
            s.state = CallSession.State.ENDED;
        }
        clearSession(s);
        if (was == CallSession.State.ENDED) {
            return;
        }
        s.cancelTimeout();
        ImServer.removeRinging(s);
        if (s.groupId != null) {
            // Leaving a group video room tells no member directly; the room's server learns it.
            ImServer.groupCallLeft(s.groupId, s.roomId, s.callerName);
            return;
        }
        final UserAgent peer = s.peerOf(this);
        final String me = this == s.caller ? s.callerName : s.calleeName;
        if (peer != null) {
            peer.clearSession(s);
            peer.hungUp(s, me);
        } else if (was == CallSession.State.RINGING && this == s.caller) {
            ImServer.holdMissedCall(s);
        }
    }

    /** Logout or kick-off: every call and invite of this agent ends. */
    private void endCalls() {
        CallSession s = current;
        if (s != null) {
            endCall(s);
        }
        s = game;
        if (s != null) {
            endCall(s);
        }
        List<CallSession> pending = new ArrayList<CallSession>();
        synchronized (incoming) {
            pending.addAll(incoming);
        }
        synchronized (gameIncoming) {
            pending.addAll(gameIncoming);
        }
        for (CallSession c : pending) {
            // The invite goes back to waiting for the user's next login.
            synchronized (c) {
                if (c.state == CallSession.State.RINGING && c.callee == this) {
                    c.callee = null;
                }
            }
            clearSession(c);
        }
    }

    boolean pushCallIncoming(String peer, String roomId) {
        if (!loggedIn) {
            return false;
        }
        CallSession s = ImServer.findRingingByRoom(roomId, loginName);
        if (s == null || !peer.equals(s.callerName)) {
            return false;
        }
        synchronized (s) {
            if (s.callee == this) {
                s.callee = null;
            }
        }
        clearSession(s);
        offerCall(s);
        return true;
    }

    String roomId() {
        CallSession s = current;
        return s != null ? s.roomId : lastRoomId;
    }

    // ---- game invites ----

    synchronized boolean inviteGame(final String peer, String roomId, int gameId, int channel, byte[] extra) {
        if (!loggedIn || peer == null) {
            return false;
        }
        final String me = loginName;
        final CallSession mutual = ImServer.findRinging(peer, me, true);
        if (stopRinging(mutual, CallSession.State.CONNECTED, extra)) {
            synchronized (gameIncoming) {
                gameIncoming.remove(mutual);
            }
            game = mutual;
            final byte[] mine = copy(extra);
            final byte[] theirs = copy(mutual.callerExtra);
            call(new CallCall() {
                public void on(CallListener l) {
                    l.gameAcceptTogether(0, peer, mutual.gameId, mutual.channel, theirs);
                }
            });
            mutual.caller.call(new CallCall() {
                public void on(CallListener l) {
                    l.gameAcceptTogether(0, me, mutual.gameId, mutual.channel, mine);
                }
            });
            startMedia(mutual);
            return true;
        }
        CallSession cur = game;
        if (cur != null && cur.state != CallSession.State.ENDED) {
            endCall(cur);
        }
        final CallSession s = new CallSession(roomId, this, me, peer, CallType.GAME_CALL, true, gameId, channel,
                copy(extra), null);
        game = s;
        return ring(s, peer);
    }

    private CallSession gameInviteFrom(final String peer) {
        return latestRinging(gameIncoming, s -> peer == null || peer.equals(s.callerName));
    }

    synchronized boolean acceptGame(String peer, int gameId, int channel, byte[] extra) {
        final CallSession s = gameInviteFrom(peer);
        if (!stopRinging(s, CallSession.State.CONNECTED, extra)) {
            return false;
        }
        synchronized (gameIncoming) {
            gameIncoming.remove(s);
        }
        game = s;
        final String me = s.calleeName;
        final byte[] mine = copy(extra);
        s.caller.call(new CallCall() {
            public void on(CallListener l) {
                l.gameAccept(0, me, s.gameId, s.channel, mine);
                l.gameStart(0, me, s.gameId, s.channel, s.roomId);
            }
        });
        call(new CallCall() {
            public void on(CallListener l) {
                l.gameStart(0, s.callerName, s.gameId, s.channel, s.roomId);
            }
        });
        startMedia(s);
        return true;
    }

    synchronized boolean rejectGame(String peer, int gameId, int channel) {
        final CallSession s = gameInviteFrom(peer);
        if (!stopRinging(s, CallSession.State.ENDED, null)) {
            return false;
        }
        clearSession(s);
        s.caller.clearSession(s);
        s.caller.hungUp(s, s.calleeName);
        return true;
    }

    synchronized boolean hangupGame(String peer, int gameId, int channel) {
        CallSession s = game;
        if (s != null && s.state != CallSession.State.ENDED && (peer == null || peer.equals(s.peerNameOf(this)))) {
            endCall(s);
            return true;
        }
        // An invite from peer that rings here is refused.
        return rejectGame(peer, gameId, channel);
    }

    // ---- group video ----

    synchronized boolean groupCall(final String groupId, String roomId, int ssrc, int mode, final String server, byte[] extra) {
        if (!loggedIn || groupId == null) {
            return false;
        }
        CallSession cur = current;
        if (cur != null && cur.state != CallSession.State.ENDED) {
            endCall(cur);
        }
        CallSession s = new CallSession(roomId, this, loginName, null, CallType.VIDEO_CALL, false, 0, 0, copy(extra), groupId);
        s.state = CallSession.State.CONNECTED;
        current = s;
        lastRoomId = roomId;
        final NetworkType net = networkType;
        final int cpu = cpuLevel;
        final int aspect = screenAspect;
        final String os = osInfo;
        // The room's answer comes back over the network, a moment after the call, as the native
        // engine's does: the app enters its calling state before it can take the answer.
        answerLater(new CallCall() {
            public void on(CallListener l) {
                l.serverAckCall(0, groupId);
                l.sendMediaDataStart(0, groupId, CallType.VIDEO_CALL, net, cpu, aspect, "", os,
                        server == null ? "" : server, 256);
            }
        });
        return true;
    }

    boolean relayServer(final String roomId) {
        if (!loggedIn) {
            return false;
        }
        // This server has no relay servers to hand out. The answer comes back over the network,
        // a moment after the request, as the native engine's does.
        answerLater(new CallCall() {
            public void on(CallListener l) {
                l.gotRelayServer(0, roomId, "");
            }
        });
        return true;
    }

    // ======================= media =======================

    boolean sendVideo(byte[] data, int len, int width, int height, int count, int status, int seq) {
        final UserAgent peer = connectedPeer();
        if (peer == null || !videoStream || data == null) {
            return false;
        }
        int n = Math.max(0, Math.min(len, data.length));
        txBytes.addAndGet(n);
        if (!peer.peerVideo) {
            return true;
        }
        final byte[] frame = java.util.Arrays.copyOf(data, n);
        final int w = width;
        final int h = height;
        final int frameType = status;
        final long time = System.currentTimeMillis();
        peer.rxBytes.addAndGet(n);
        peer.dispatch(() -> peer.mediaListener, new ListenerCall<MediaListener>() {
            public void on(MediaListener l) {
                l.videoUndecoededDataReceive(frame, 0, 100, frameType, w, h, time);
            }
        });
        return true;
    }
}
