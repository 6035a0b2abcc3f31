// Stand-in for the native IM engine (libim) and the IM server it talks to. The original is a
// JNI library; this class keeps its Java face: every method takes the user agent pointer first,
// as the service wrappers (UserService, ConnectService, CallService, MessageService,
// MediaService) pass it. The work is done for real for the user agents of this JVM process:
// each UserAgentProxy is one user agent, and ImServer routes logins, presence, messages, message
// status, offline messages and call signalling between them. HTTP requests go to the URLs given.
// Listener callbacks come from each agent's worker thread, like those of the native engine.
package com.solrofen.im;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class UserAgentProxy {

    private static final String VERSION = "2.0.0-standin";
    private static UserAgentProxy instance;

    private final UserAgent agent;
    private final UserService userService;
    private final ConnectService connectService;
    private final CallService callService;
    private final MessageService messageService;
    private final MediaService mediaService;

    /**
     * A new user agent of its own. getInstance gives the process-wide one that the app uses;
     * further agents stand for other users (other devices) in the same process.
     */
    public UserAgentProxy() {
        agent = new UserAgent();
        userService = new UserService(this);
        connectService = new ConnectService(this);
        callService = new CallService(this);
        messageService = new MessageService(this);
        mediaService = new MediaService(this);
    }

    public static synchronized UserAgentProxy getInstance() {
        if (instance == null) {
            instance = new UserAgentProxy();
        }
        return instance;
    }

    public static String version() {
        return VERSION;
    }

    public long getUserAgentPtr() {
        return agent.ptr;
    }

    /**
     * keepAlive is the keep-alive process mode (0) or -2 for none; this engine runs in-process
     * either way. Returns true once the agent is set up.
     */
    public boolean init(String version, String client, int cpuCapacity, int keepAlive, String dirPath, String packageName) {
        agent.version = version;
        agent.clientName = client;
        agent.cpuLevel = cpuCapacity;
        agent.dirPath = dirPath;
        agent.packageName = packageName;
        return true;
    }

    public UserService getUserService() {
        return userService;
    }

    public ConnectService getConnectService() {
        return connectService;
    }

    public CallService getCallService() {
        return callService;
    }

    public MessageService getMessageService() {
        return messageService;
    }

    public MediaService getMediaService() {
        return mediaService;
    }

    private static UserAgent a(long ptr) {
        return UserAgent.of(ptr);
    }

    // ======================= listeners =======================

    public void registerCallListener(long ptr, CallListener listener) {
        a(ptr).callListener = listener;
    }

    public void registerMessageListener(long ptr, MessageListener listener) {
        a(ptr).messageListener = listener;
    }

    public void registerUserListener(long ptr, UserListener listener) {
        a(ptr).userListener = listener;
    }

    public void registerConnectListener(long ptr, ConnectListener listener) {
        a(ptr).connectListener = listener;
    }

    public void registerMediaListener(long ptr, MediaListener listener) {
        a(ptr).mediaListener = listener;
    }

    // ======================= UserService =======================

    public boolean setHttpApi(long ptr, String url, String agentHeader, boolean enable) {
        UserAgent u = a(ptr);
        u.httpApi = url;
        u.userAgentHeader = agentHeader;
        u.httpApiEnabled = enable;
        return true;
    }

    public boolean setClientVersion(long ptr, String version) {
        a(ptr).clientVersion = version;
        return true;
    }

    public boolean setOSInfo(long ptr, String os) {
        a(ptr).osInfo = os;
        return true;
    }

    public boolean setMinidumpPath(long ptr, String path, String url, String version) {
        a(ptr).minidumpPath = path;
        return true;
    }

    public boolean setLogFilePath(long ptr, String filePath) {
        a(ptr).logFilePath = filePath;
        return true;
    }

    public boolean setScreenAspect(long ptr, int screenAspect) {
        a(ptr).screenAspect = screenAspect;
        return true;
    }

    public boolean setVoipSdp(long ptr, String voipSdp) {
        a(ptr).voipSdp = voipSdp == null ? "" : voipSdp;
        return true;
    }

    public Map<String, String> getDetailInfo2(long ptr) {
        return a(ptr).detailInfo();
    }

    public UserInfo getUserInfo(long ptr) {
        return a(ptr).userInfo;
    }

    /**
     * Registers through the HTTP API ({api}/user/register); the outcome arrives through
     * registerSuccess or registerError, and getUserInfo then holds the account.
     */
    public boolean register(long ptr, String api, String regid, String device_id, String platform, String version,
                            String lang, String country, String mobile, String hostname, String filepath, String avatar) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_id", device_id);
        params.put("platform", platform);
        params.put("version", version);
        params.put("lang", lang);
        params.put("countrycode", country);
        params.put("mobile", mobile);
        params.put("hostname", hostname);
        params.put("avatar", avatar);
        params.put("regid", regid);
        params.put("api", api);
        return accountRequest(a(ptr), true, "/user/register", params);
    }

    /**
     * Binds this device to an account through the HTTP API ({api}/user/bind/device); the outcome
     * arrives through bindDeviceSuccess or bindDeviceError.
     */
    public boolean bindDevice(long ptr, String call_id, String text, String appid, String time, String hostname,
                              String sign, String api, String regid, String avatar) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("call_id", call_id);
        params.put("text", text);
        params.put("appid", appid);
        params.put("time", time);
        params.put("hostname", hostname);
        params.put("sign", sign);
        params.put("regid", regid);
        params.put("avatar", avatar);
        params.put("api", api);
        return accountRequest(a(ptr), false, "/user/bind/device", params);
    }

    /**
     * Registers (register) or binds the device with params at path of the HTTP API, on a pool
     * thread; false when the agent has no HTTP API enabled.
     */
    private static boolean accountRequest(final UserAgent u, final boolean register, final String path,
                                          final Map<String, String> params) {
        if (u.httpApi == null || !u.httpApiEnabled) {
            return false;
        }
        u.user(new UserAgent.UserCall() {
            public void on(UserListener l) {
                if (register) {
                    l.registerStart(0, "register");
                } else {
                    l.bindDeviceStart(0, "bind");
                }
            }
        });
        u.http.async(new Runnable() {
            public void run() {
                accountCall(u, register, u.httpApi + path, params);
            }
        });
        return true;
    }

    private static String str(JSONObject o, String... keys) {
        for (String k : keys) {
            if (o.containsKey(k) && o.get(k) != null) {
                Object v = o.get(k);
                if (v instanceof JSONArray) {
                    return ((JSONArray) v).toJSONString();
                }
                return String.valueOf(v);
            }
        }
        return null;
    }

    private static int num(JSONObject o, int def, String... keys) {
        String s = str(o, keys);
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void accountCall(UserAgent u, boolean register, String url, Map<String, String> params) {
        String body = u.http.postForm(url, params);
        JSONObject o = null;
        try {
            o = body == null ? null : JSON.parseObject(body);
        } catch (RuntimeException e) {
            o = null;
        }
        if (o == null) {
            u.registerResult(register, 1, "no answer from " + url, null, null);
            return;
        }
        int code = num(o, 1, "resultCode", "result_code", "code");
        String msg = str(o, "resultMsg", "result_msg", "msg");
        if (code == 2000) {
            UserInfo info = new UserInfo();
            info.setNameMd5(str(o, "uid", "nameMd5"));
            info.setAccount(str(o, "account"));
            info.setNickname(str(o, "nickname"));
            info.setAvatarUrl(str(o, "avatarUrl", "avatar_url", "avatar"));
            info.setMobile(str(o, "mobile"));
            info.setCountryCode(str(o, "countrycode", "countryCode"));
            info.setSessionId(str(o, "sessionId", "session_id", "session"));
            info.setPublicKey(str(o, "publicKey", "public_key"));
            info.setSignature(str(o, "signature"));
            info.setSex(num(o, 2, "sex"));
            info.setMobileVerify(num(o, 0, "mobileVerifyed", "mobile_verifyed"));
            info.setCanAccountModify(num(o, 0, "canModify", "can_modify") == 1);
            info.setHideTime(str(o, "hideTime", "hide_time"));
            info.setTcpServer(str(o, "tcpServers", "tcp_servers"));
            info.setLanguage(params.get("lang"));
            info.setPrivateKey(u.privateKey);
            u.userInfo = info;
            if (info.getNameMd5() != null) {
                ImServer.addUser(info.getNameMd5());
            }
        }
        u.registerResult(register, code, msg, str(o, "tcpServers", "tcp_servers"), str(o, "fileServers", "file_servers"));
    }

    /**
     * Signs in with an existing session: the user info is filled from name and session_id.
     */
    public boolean deviceLogin(long ptr, String name, String session_id, String api, String regid) {
        final UserAgent u = a(ptr);
        if (name == null || name.length() == 0 || session_id == null || session_id.length() == 0) {
            u.user(new UserAgent.UserCall() {
                public void on(UserListener l) {
                    l.deviceLoginError(1101, "no user or session");
                }
            });
            return false;
        }
        UserInfo info = u.userInfo == null ? new UserInfo() : u.userInfo;
        info.setNameMd5(name);
        info.setSessionId(session_id);
        u.userInfo = info;
        ImServer.addUser(name);
        u.user(new UserAgent.UserCall() {
            public void on(UserListener l) {
                l.deviceLoginStart(0, "login");
                l.deviceLoginSuccess(0, "login success");
            }
        });
        return true;
    }

    /**
     * Adds a contact by user id: known users of the server are added, others fail.
     */
    public boolean addContact(long ptr, final String contact) {
        final UserAgent u = a(ptr);
        final boolean known = ImServer.isKnownUser(contact);
        u.user(new UserAgent.UserCall() {
            public void on(UserListener l) {
                l.contactAddStart(0, contact);
                if (known) {
                    UserInfo info = new UserInfo();
                    info.setNameMd5(contact);
                    l.contactAddSuccess(0, "ok", info);
                } else {
                    l.contactAddError(1104, "no such user: " + contact);
                }
            }
        });
        return known;
    }

    /**
     * Lists the users and groups of this server for the signed-in user; filepath is where the
     * native engine would cache the list and is not needed here.
     */
    public boolean getContacts(long ptr, String filepath) {
        final UserAgent u = a(ptr);
        final String me = u.loginName;
        if (me == null) {
            return false;
        }
        final List<UserInfo> users = new ArrayList<UserInfo>();
        for (String name : ImServer.knownUsers()) {
            if (!name.equals(me)) {
                UserInfo info = new UserInfo();
                info.setNameMd5(name);
                info.setStatus(ImServer.isOnline(name) ? 1 : 0);
                users.add(info);
            }
        }
        final List<GroupInfo> groups = ImServer.groupsOf(me);
        final String tag = String.valueOf(System.currentTimeMillis());
        u.user(new UserAgent.UserCall() {
            public void on(UserListener l) {
                l.contactsGetStart(0, "contacts");
                l.contactsGetSuccess(0, tag, users, groups);
            }
        });
        return true;
    }

    public boolean setEncrypt(long ptr, boolean encrypt) {
        a(ptr).encrypt = encrypt;
        return true;
    }

    public boolean setUserKey(long ptr, String pubkey, String privkey) {
        UserAgent u = a(ptr);
        u.publicKey = pubkey;
        u.privateKey = privkey;
        return true;
    }

    public boolean setSessionKey(long ptr, String name, String uid, String pubkey, String privkey) {
        if (name == null) {
            return false;
        }
        a(ptr).sessionKeys.put(name, new String[]{uid, pubkey, privkey});
        return true;
    }

    public boolean requestForSessionkey(long ptr, String peer_name, String msg) {
        return a(ptr).requestSessionKey(peer_name, msg);
    }

    public boolean replyForSessionkey(long ptr, String peer_name, String pubkey, String privkey, String msg) {
        return a(ptr).replySessionKey(peer_name, pubkey, privkey);
    }

    /**
     * Messages travel through this server as sent, so there is nothing to decrypt.
     */
    public String decryptMessage(long ptr, String peer_name, String message) {
        return message;
    }

    /**
     * from and to are the sender and receiver ids written into the notification (to may be a
     * group id); content is its body.
     */
    public boolean sendSystemMessage(long ptr, int type, int subtype, String from, String to, long status,
                                     String push, String content, String message_id) {
        return a(ptr).sendSystem(from, to, content, message_id);
    }

    public void backGroudSendHeartBeat(long ptr) {
        a(ptr).heartbeat();
    }

    public void setClientMode(long ptr, int mode) {
        a(ptr).clientMode = mode;
    }

    // ======================= ConnectService =======================

    public boolean setNetwork(long ptr, boolean enabled, NetworkType type) {
        return a(ptr).setNetwork(enabled, type);
    }

    public boolean setLocalIp(long ptr, String localIp) {
        a(ptr).localIp = localIp == null ? "" : localIp;
        return true;
    }

    public boolean enableUpnp(long ptr, boolean enabled) {
        a(ptr).upnp = enabled;
        return true;
    }

    public boolean loginToMessageServer(long ptr, String name, String uid, String imserver, String username, String password) {
        return a(ptr).login(name, uid, imserver);
    }

    /**
     * Logs in unless the agent is already logged in as name.
     */
    public boolean checkLoginToMessageServer(long ptr, String name, String uid, String imserver, String username, String password) {
        UserAgent u = a(ptr);
        if (u.loggedIn && name != null && name.equals(u.loginName)) {
            return true;
        }
        return u.login(name, uid, imserver);
    }

    public boolean logoutFromMessageServer(long ptr) {
        return a(ptr).logout();
    }

    public boolean messageServerIsLogined(long ptr) {
        return a(ptr).loggedIn;
    }

    public boolean udpServerIsConnected(long ptr) {
        return a(ptr).loggedIn;
    }

    public boolean httpGet(long ptr, String url, Map<String, String> params, boolean header, HttpListener listener, int[] request_id) {
        return a(ptr).http.request(false, url, params, header, listener, request_id);
    }

    public boolean httpPost(long ptr, String url, Map<String, String> params, boolean header, HttpListener listener, int[] request_id) {
        return a(ptr).http.request(true, url, params, header, listener, request_id);
    }

    public boolean httpUpload(long ptr, String url, String file, String field, Map<String, String> params, boolean header,
                              HttpUploadListener listener, int[] request_id) {
        return a(ptr).http.upload(url, file, field, header ? null : params, header ? params : null, listener, request_id);
    }

    /**
     * An upload that the server can resume: md5 and txt go along as form fields so the server can
     * match the file.
     */
    public boolean httpUploadResume(long ptr, String url, String txt, String md5, String file, String field,
                                    Map<String, String> params, Map<String, String> headers, HttpUploadListener listener,
                                    int[] request_id) {
        Map<String, String> fields = new HashMap<String, String>();
        if (params != null) {
            fields.putAll(params);
        }
        if (md5 != null) {
            fields.put("md5", md5);
        }
        if (txt != null) {
            fields.put("txt", txt);
        }
        return a(ptr).http.upload(url, file, field, fields, headers, listener, request_id);
    }

    public boolean httpDownload(long ptr, String url, String path, Map<String, String> params, boolean header,
                                HttpDownloadListener listener, int[] request_id) {
        return a(ptr).http.download(url, path, params, header, listener, request_id);
    }

    public boolean httpCancel(long ptr, int request_id) {
        return a(ptr).http.cancel(request_id);
    }

    // ======================= CallService =======================

    public boolean videoCall(long ptr, String peer_name, String roomid, byte[] extraData) {
        return a(ptr).startCall(peer_name, roomid, CallType.VIDEO_CALL, extraData);
    }

    public boolean audioCall(long ptr, String peer_name, String roomid, byte[] extraData) {
        return a(ptr).startCall(peer_name, roomid, CallType.AUDIO_CALL, extraData);
    }

    public boolean acceptVideo(long ptr, byte[] extraData) {
        return a(ptr).accept(true, extraData);
    }

    public boolean acceptAudio(long ptr, byte[] extraData) {
        return a(ptr).accept(false, extraData);
    }

    public boolean reject(long ptr) {
        return a(ptr).reject(false);
    }

    public boolean busyCall(long ptr) {
        return a(ptr).reject(true);
    }

    public boolean hangup(long ptr) {
        return a(ptr).hangup();
    }

    /**
     * Bytes sent and received in the current call: data frames and forward data.
     */
    public boolean getTransferFlow(long ptr, long[] tx_flow, long[] rx_flow) {
        UserAgent u = a(ptr);
        if (tx_flow != null && tx_flow.length > 0) {
            tx_flow[0] = u.txBytes.get();
        }
        if (rx_flow != null && rx_flow.length > 0) {
            rx_flow[0] = u.rxBytes.get();
        }
        return true;
    }

    public String getRoomId(long ptr) {
        return a(ptr).roomId();
    }

    public boolean inviteGame(long ptr, String peer_name, String roomid, int game_id, int channel, byte[] extraData) {
        return a(ptr).inviteGame(peer_name, roomid, game_id, channel, extraData);
    }

    public boolean acceptGame(long ptr, String peer_name, int game_id, int channel, byte[] extraData) {
        return a(ptr).acceptGame(peer_name, game_id, channel, extraData);
    }

    public boolean rejectGame(long ptr, String peer_name, int game_id, int channel) {
        return a(ptr).rejectGame(peer_name, game_id, channel);
    }

    public boolean hangupGame(long ptr, String peer_name, int game_id, int channel) {
        return a(ptr).hangupGame(peer_name, game_id, channel);
    }

    public boolean hangupGame(long ptr, String peer_name, int game_id, int channel, byte[] extraData) {
        return a(ptr).hangupGame(peer_name, game_id, channel);
    }

    /**
     * Offers again the invite of roomid from peer_name that still rings, for an app started by
     * a push notification of that call.
     */
    public boolean pushCallIncoming(long ptr, String peer_name, String roomid, int game_id, int channel) {
        return a(ptr).pushCallIncoming(peer_name, roomid);
    }

    public boolean setSDP(long ptr, String sdp) {
        a(ptr).sdp = sdp == null ? "" : sdp;
        return true;
    }

    public boolean groupCall(long ptr, String group_name, String roomid, int ssrc, int mode, String server, byte[] extraData) {
        return a(ptr).groupCall(group_name, roomid, ssrc, mode, server, extraData);
    }

    public boolean getRelayServer(long ptr, String roomid, int timeout) {
        return a(ptr).relayServer(roomid);
    }

    // ======================= MessageService =======================

    public boolean sendTextMessageToUser(long ptr, String peer_name, String content, String msg_uuid, boolean timein) {
        return a(ptr).send(ImMessage.Kind.TEXT, peer_name, false, content, null, null, null, null, msg_uuid, 0, true);
    }

    public boolean sendTextMessageToGroup(long ptr, String group_name, String content, String msg_uuid, boolean timein) {
        return sendTextMessageToGroup(ptr, group_name, content, msg_uuid, timein, 0);
    }

    public boolean sendTextMessageToGroup(long ptr, String group_name, String content, String msg_uuid, boolean timein, int pushType) {
        return a(ptr).send(ImMessage.Kind.TEXT, group_name, true, content, null, null, null, null, msg_uuid, pushType, true);
    }

    public boolean sendImageUrlToUser(long ptr, String peer_name, String url, String msg_uuid, boolean timein) {
        return a(ptr).send(ImMessage.Kind.IMAGE, peer_name, false, url, null, null, null, null, msg_uuid, 0, true);
    }

    public boolean sendImageUrlToGroup(long ptr, String group_name, String url, String msg_uuid, boolean timein) {
        return sendImageUrlToGroup(ptr, group_name, url, msg_uuid, timein, 0);
    }

    public boolean sendImageUrlToGroup(long ptr, String group_name, String url, String msg_uuid, boolean timein, int pushType) {
        return a(ptr).send(ImMessage.Kind.IMAGE, group_name, true, url, null, null, null, null, msg_uuid, pushType, true);
    }

    public boolean sendContactToUser(long ptr, String peer_name, String uid, String msg_uuid, boolean timein) {
        return a(ptr).send(ImMessage.Kind.CONTACT, peer_name, false, uid, null, null, null, null, msg_uuid, 0, true);
    }

    /**
     * Forward data (commands between the two apps) reaches only a logged-in peer; it is never
     * held.
     */
    public boolean sendForwardDataToUser(long ptr, String peer_name, byte[] content, String msg_uuid, boolean timein) {
        return a(ptr).send(ImMessage.Kind.FORWARD, peer_name, false, null, content, null, null, null, msg_uuid, 0, false);
    }

    public boolean sendForwardDataToUserByUpdlus(long ptr, String peer_name, byte[] content, String msg_uuid, boolean timein) {
        return a(ptr).send(ImMessage.Kind.FORWARD, peer_name, false, null, content, null, null, null, msg_uuid, 0, false);
    }

    public boolean sendForwardDataToBothUser(long ptr, String peer_name, byte[] content, String msg_uuid, boolean timein) {
        return a(ptr).send(ImMessage.Kind.FORWARD, peer_name, false, null, content, null, null, null, msg_uuid, 0, false);
    }

    public boolean sendForwardDataToGroup(long ptr, String group_name, byte[] content, String msg_uuid, boolean timein) {
        return a(ptr).send(ImMessage.Kind.FORWARD, group_name, true, null, content, null, null, null, msg_uuid, 0, false);
    }

    public boolean sendForwardDataInCall(long ptr, String peer_name, byte[] content, String msg_uuid, boolean timein) {
        return a(ptr).send(ImMessage.Kind.FORWARD, peer_name, false, null, content, null, null, null, msg_uuid, 0, false);
    }

    public boolean sendAudioMessageToUser(long ptr, String peer_name, String url, String msg_uuid, boolean timein) {
        return a(ptr).send(ImMessage.Kind.AUDIO, peer_name, false, url, null, null, null, null, msg_uuid, 0, true);
    }

    public boolean sendAudioMessageToGroup(long ptr, String group_name, String url, String msg_uuid, boolean timein) {
        return sendAudioMessageToGroup(ptr, group_name, url, msg_uuid, timein, 0);
    }

    public boolean sendAudioMessageToGroup(long ptr, String group_name, String url, String msg_uuid, boolean timein, int pushType) {
        return a(ptr).send(ImMessage.Kind.AUDIO, group_name, true, url, null, null, null, null, msg_uuid, pushType, true);
    }

    public boolean sendVideoMessageToUser(long ptr, String peer_name, String des, String ico_url, String video_url,
                                          String msg_uuid, boolean timein) {
        return a(ptr).send(ImMessage.Kind.VIDEO, peer_name, false, null, null, des, ico_url, video_url, msg_uuid, 0, true);
    }

    public boolean sendVideoMessageToGroup(long ptr, String group_name, String des, String ico_url, String video_url,
                                           String msg_uuid, boolean timein) {
        return sendVideoMessageToGroup(ptr, group_name, des, ico_url, video_url, msg_uuid, timein, 0);
    }

    public boolean sendVideoMessageToGroup(long ptr, String group_name, String des, String ico_url, String video_url,
                                           String msg_uuid, boolean timein, int pushType) {
        return a(ptr).send(ImMessage.Kind.VIDEO, group_name, true, null, null, des, ico_url, video_url, msg_uuid, pushType, true);
    }

    /**
     * The receiver acknowledges the message with this server id; the sender gets PEER_RECEIVED.
     */
    public boolean messageReceived(long ptr, long time) {
        return a(ptr).acknowledge(time, MessageStatus.PEER_RECEIVED);
    }

    public boolean messageRead(long ptr, long time) {
        return a(ptr).acknowledge(time, MessageStatus.PEER_READ);
    }

    // ======================= MediaService =======================

    public boolean sendEncodedVideoData(long ptr, byte[] data, int len, int width, int height, int count, int status, int seq) {
        return a(ptr).sendVideo(data, len, width, height, count, status, seq);
    }

    public void enableAudioStream(long ptr, boolean enabled) {
        a(ptr).audioStream = enabled;
    }

    public void enableVideoStream(long ptr, boolean enabled) {
        a(ptr).videoStream = enabled;
    }

    public void peerAudioEnabled(long ptr, boolean enabled) {
        a(ptr).peerAudio = enabled;
    }

    public void peerVideoEnabled(long ptr, boolean enabled) {
        a(ptr).peerVideo = enabled;
    }
}
