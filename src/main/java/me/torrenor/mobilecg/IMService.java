/*
 * Wraps the native IM library's UserAgentProxy as an app-wide singleton bean and forwards the
 * app's calls to its user, connect, call, message and media services. afterInject runs once, after
 * the injected helpers are set. Outside a process whose name ends in "pushservice" it initialises
 * the proxy, caches the five service handles, registers itself with the message manager and sends
 * the HTTP API, client version, OS info, network state and crash-dump settings. Nearly every
 * public method is a one-line delegation to one of those handles, so each needs that
 * initialisation to have succeeded; otherwise the handles are still null. The only state kept here
 * is the last network status passed on, which setNetwork uses to drop repeated updates.
 */
package me.torrenor.mobilecg;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.solrofen.im.CallListener;
import com.solrofen.im.CallService;
import com.solrofen.im.ConnectListener;
import com.solrofen.im.ConnectService;
import com.solrofen.im.HttpDownloadListener;
import com.solrofen.im.HttpListener;
import com.solrofen.im.HttpUploadListener;
import com.solrofen.im.MediaListener;
import com.solrofen.im.MediaService;
import com.solrofen.im.MessageListener;
import com.solrofen.im.NetworkType;
import com.solrofen.im.UserAgentProxy;
import com.solrofen.im.UserInfo;
import com.solrofen.im.UserListener;
import com.solrofen.im.UserService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.UUID;

import me.torrenor.mobilecg.actions.HostAction;
import me.torrenor.mobilecg.actions.interfaces.IHost;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.MessageManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IMessageManager;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONObject;

/**
 * Singleton scope means all beans that inject IMService share this one instance, and with it the
 * cached service handles and network status.
 */
@EBean(scope = EBean.Scope.Singleton)
public class IMService {

    /**
     * Set to the application context by IMService_, so the singleton never holds on to an
     * Activity.
     */
    @RootContext
    Context context;

    @Bean(HostAction.class)
    IHost hostAction;

    @Bean(MessageManager.class)
    IMessageManager messageManager;

    @Bean(Device.class)
    IDevice device;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(NetworkUtils.class)
    INetwork network;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(FileUtils.class)
    IFile fileUtils;

    /**
     * Obtained in afterInject; the five service handles below are fetched from it only when
     * proxy.init returns true, and stay null otherwise.
     */
    private UserAgentProxy proxy;
    private UserService userService;
    private ConnectService connectService;
    private CallService callService;
    private com.solrofen.im.MessageService messageService;
    private MediaService mediaService;


    /**
     * Last network status passed to connectService.setNetwork. setNetwork compares incoming values
     * with these three fields and calls the library only when one of them differs.
     */
    private boolean networkEnable = false;
    private NetworkType networkType = NetworkType.NETWORK_WIFI;
    /**
     * Starts empty, so any non-empty IP counts as a change on the first setNetwork call.
     */
    private String localIP = "";

    /**
     * Always false here, so afterInject passes -2 rather than 0 as the keep-alive argument to
     * proxy.init.
     */
    private boolean needStartKeepAliveProcess() {
        return false;
    }

    // Checks whether another process of this app (other than the current one) is running
    private boolean forkStarted() {
        // Matches other processes of this app by scanning the output of the shell ps command.
        BufferedReader bufferedReader = null;
        // Pid of the calling process; lines carrying this pid are skipped, so only a second
        // process makes the result true.
        int pid = Process.myPid();
        Utils.debug("Fork cur pid:" + pid);

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("ps").getInputStream()));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // Any ps line that mentions the package name counts, including sub-processes whose
                // names extend it.
                if (line.contains("me.torrenor.mobilecg")) {
                    // Splits on runs of whitespace, so column 1 is taken as the pid. For example,
                    // the line "u0_a12   4567   300 ... me.torrenor.mobilecg" gives strings[1] =
                    // "4567".
                    String[] strings = line.split("\\s+");
                    int tmppid = Integer.parseInt(strings[1]);
                    if (tmppid != pid) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Also reached when ps cannot be run, so a failed command reads as "no other process".
        return false;
    }

    @AfterInject
    void afterInject() {
        // Each Android process builds its own singleton, so the process name decides whether this
        // instance should start the native layer.
        String processName = Utils.getProcessNameByPid(context, Process.myPid());
        Utils.debug("IMService GET ProcessName in IMService init. NAME : " + processName);
        // Returning here leaves proxy and every service handle null, so no other method of this
        // instance may be called in that process.
        if (processName != null && processName.endsWith("pushservice")) {
            Utils.debug("Not TorreNor Main Process. IMService init canceled.");
            return;
        }
        // Fetched from their own singletons because the version name and CPU capacity are needed
        // before the native proxy exists.
        IDevice deviceUtils = Device_.getInstance_(context);
        IConfig configHandler = ConfigHandler_.getInstance_(context);

        Utils.debugFormat("IMService init %s %s %d", "2.0.0", "torrenor-"+deviceUtils.getVersionName(), configHandler.getCpuCapacity());
        proxy = UserAgentProxy.getInstance();
        String dirPath = fileUtils.getFileDir();
        // The client string is "torrenor-" plus the app version name, e.g. "torrenor-3.1" for
        // version name 3.1; the library version is fixed at "2.0.0".
        if (!proxy.init("2.0.0", "torrenor-" + deviceUtils.getVersionName(), configHandler.getCpuCapacity(), needStartKeepAliveProcess() ? 0 : -2, dirPath, context.getPackageName())) {
        	Utils.debug("IMService proxy init fail ...");
        } else {
        	Utils.debug("Debug IMService init");
            // Handles are read only after a successful init, since the proxy supplies them.
            userService = proxy.getUserService();
            connectService = proxy.getConnectService();
            callService = proxy.getCallService();
            messageService = proxy.getMessageService();
            mediaService = proxy.getMediaService();

            // Registers this instance with the message manager only once the service handles
            // exist.
            messageManager.setIMService(this);

            // Runs last because it calls userService and connectService, which are assigned just
            // above.
            setBaseInterface();
        }
        Utils.debug("IMService proxy init success ...");

    }

    private void setBaseInterface() {
        // The HTTP API base is the current host URL plus "/api"; register and bindDevice set it
        // again before each call, so later host changes reach those calls too.
        userService.setHttpApi(hostAction.getHostUrl() + "/api", Utils.getCustomUA(), true);
        userService.setClientVersion(device.getVersionName());
        userService.setOSInfo("ANDROID-" + Build.DEVICE);

        // The cache is filled from the same queries that feed setNetwork below. So this first call
        // reaches connectService only when the Wi-Fi IP differs from the cached value, which is
        // still empty.
        networkEnable = network.isNetworkAvailable();
        networkType = network.getNetworkType();
        setNetwork(network.isNetworkAvailable(), network.getNetworkType(), device.getWifiIpAddress());

        String logPath = fileHandler.getFileDirByType(IFileHandler.DataDir.LOG);
        // Crash dumps are written to the app's LOG data directory and tagged with the current
        // version name.
        userService.setMinidumpPath(logPath, "http://crash.example/upload_t", device.getVersionName());
    }

    /**
     * callid and mode go to the library as plain arguments. gameMode, name and session_uuid are
     * packed into a JSON object and sent as its string bytes.
     */
    public boolean inviteGame(String peer_name, int callid, int mode, int gameMode, String name, String session_uuid) {
        JSONObject extra_data = new JSONObject();
        try {
            extra_data.put("mode", gameMode);
            extra_data.put("name", name);
            extra_data.put("session_uuid", session_uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.debug("inviteGame : " + peer_name + ", " + callid + ", " + mode + ", " + extra_data.toString());
        // A random UUID with its four dashes removed, i.e. 32 hex characters, identifying this
        // invitation.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return callService.inviteGame(peer_name, uuid, callid, mode, extra_data.toString().getBytes());
    }

    public boolean acceptGame(String peer_name, int callid, int mode) {
        Utils.debug("acceptGame : " + peer_name + ", " + callid + ", " + mode);
        // Accepting sends no extra payload (null); rejecting takes no payload at all.
        return callService.acceptGame(peer_name, callid, mode, null);
    }

    public boolean rejectGame(String peer_name, int callid, int mode) {
        Utils.debug("rejectGame : " + peer_name + ", " + callid + ", " + mode);
        return callService.rejectGame(peer_name, callid, mode);
    }

    public boolean hangupGame(String peer_name, int callid, int mode, byte[] data) {
        Utils.debug("hangupGame : " + peer_name + ", " + callid + ", " + mode);
        return callService.hangupGame(peer_name, callid, mode, data);
    }

    /**
     * Hangs up the game call without call info data.
     */
    public boolean hangupGame(String peer_name, int callid, int mode) {
        return hangupGame(peer_name, callid, mode, new byte[0]);
    }

    public boolean setSDP(String sdp) {
        return callService.setSDP(sdp);
    }

    public boolean setVoipSdp(String voipSdp) {
        return userService.setVoipSdp(voipSdp);
    }

    public Map<String, String> getDetailInfo() {
        return userService.getDetailInfo2();
    }

    public void destroy() {
        Utils.debug("IMService proxy destroy...");
    }

    public boolean setLogFilePath(String filePath) {
        return userService.setLogFilePath(filePath);
    }

    public boolean setScreenAspect(int screenAspect) {
        Utils.debug("setScreenAspect:"+screenAspect);
        return userService.setScreenAspect(screenAspect);
    }

    public void peerAudioEnabled(boolean enabled) {
        mediaService.peerAudioEnabled(enabled);
    }

    public void peerVideoEnabled(boolean enabled) {
        mediaService.peerVideoEnabled(enabled);
    }

    public void setHttpApi(String url, String agent, boolean enable) {
        userService.setHttpApi(url, agent, enable);
    }

    /**
     * The library reports the two counters through one-element arrays used as out-parameters.
     */
    public long[] getTrafficDatas() {
        long[] sent = new long[1];
        // Preset to -1, so a counter the library does not fill comes back as -1 rather than 0.
        sent[0] = -1;
        long[] received = new long[1];
        received[0] = -1;
        callService.getTransferFlow(sent, received);
        // Result order is {sent, received}.
        return new long[]{sent[0], received[0]};
    }

    public String decryptMessage(String peer_name, String message) {
        return userService.decryptMessage(peer_name, message);
    }

    public boolean requestForSessionkey(String peer_name, String msg) {
        return userService.requestForSessionkey(peer_name, msg);
    }

    public boolean replyForSessionkey(String peer_name, String pubkey, String privkey, String msg) {
        return userService.replyForSessionkey(peer_name, pubkey, privkey, msg);
    }

    /**
     * Any exception from the library is logged and the method then returns true, so callers cannot
     * tell a thrown failure from success.
     */
    public boolean setEncrypt(boolean encrypt) {
        try {
            return userService.setEncrypt(encrypt);
        } catch (Exception e) {
            Utils.debug("IMService setEncypt error : " + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    public boolean setUserKey(String pubkey, String privkey) {
        return userService.setUserKey(pubkey, privkey);
    }

    public boolean setSessionKey(String name, String uid, String pubkey, String privkey) {
        return userService.setSessionKey(name, uid, pubkey, privkey);
    }

    public boolean deviceLogin(String name, String session_id, String api, String regid) {
        return userService.deviceLogin(name, session_id, api, regid);
    }

    public boolean addContact(String contact) {
        return userService.addContact(contact);
    }

    public void setUserListener(UserListener listener) {
        userService.setUserListener(listener);
    }

    public UserInfo getUserInfo() {
        return userService.getUserInfo();
    }

    public boolean register(String api, String regid, String device_id, String platform,
                            String version, String lang, String country, String mobile, String hostname, String filepath, String avatar) {

        // Resets the HTTP API base from the current host URL, so a host changed after afterInject
        // is used for registration.
        userService.setHttpApi(hostAction.getHostUrl() + "/api", Utils.getCustomUA(), true);
        return userService.register(api, regid, device_id, platform, version, lang, country, mobile, hostname, filepath, avatar);
    }

    public boolean bindDevice(String call_id, String text, String appid, String time, String hostname,
                              String sign, String api, String regid, String avatar) {
        // Same host refresh as in register, applied before binding the device.
        userService.setHttpApi(hostAction.getHostUrl() + "/api", Utils.getCustomUA(), true);
        return userService.bindDevice(call_id, text, appid, time, hostname, sign, api, regid, avatar);
    }

    public boolean getContacts(String filepath) {
        return userService.getContacts(filepath);
    }

    /**
     * Exceptions from the library are logged and swallowed, so callers get no signal on failure.
     */
    public void setLocalIp(String localIp) {
        try {
            connectService.setLocalIp(localIp);
        } catch (Exception e) {
            Utils.debug("IMService setLocalIp error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean udpServerIsConnected() {
        return connectService.udpServerIsConnected();
    }

    public boolean messageServerIsLogined() {
        return connectService.messageServerIsLogined();
    }

    public boolean logoutFromMessageServer() {
        return connectService.logoutFromMessageServer();
    }

    public boolean httpCancel(int request_id) {
        return connectService.httpCancel(request_id);
    }

    public void setConnectListener(ConnectListener listener) {
        connectService.setConnectListener(listener);
    }

    public boolean enableUpnp(boolean enabled) {
        return connectService.enableUpnp(enabled);
    }

    /**
     * Returns true only when a change was detected and connectService.setNetwork itself returned
     * true. A repeat with identical values, or a call where the library throws, returns false.
     */
    public boolean setNetwork(boolean enabled, NetworkType type, String localIP) {
        boolean result = false;
        Utils.debug("setNetwork bEnable: "+enabled + " type: " + type + " ip: " + localIP);
        // Network types are compared by enum ordinal and IPs without regard to case, so "FE80::1"
        // and "fe80::1" count as the same address.
        if (enabled == networkEnable && networkType.ordinal() == type.ordinal() && this.localIP.equalsIgnoreCase(localIP)) {
           Utils.debug("setNetwork no change");
        } else {
            // The cache is updated before the library call, so when that call throws, a later
            // identical request is treated as "no change" and is not retried.
            this.localIP = localIP;
            networkEnable = enabled;
            networkType = type;
           Utils.debug("setNetwork in connectService");
            try {
                result = connectService.setNetwork(enabled, type);
            } catch (Exception e) {
               Utils.debug("IMService setNetwork error : " + e.getMessage());
            }
        }
        return result;
    }

    public boolean httpPost(String url, Map<String, String> params, boolean header, HttpListener listener, int[] request_id) {
        return connectService.httpPost(url, params, header, listener, request_id);
    }

    public boolean httpGet(String url, Map<String, String> params, boolean header, HttpListener listener, int[] request_id) {
        return connectService.httpGet(url, params, header, listener, request_id);
    }

    public boolean httpUploadResume(String url, String txt, String md5, String file, String field, Map<String, String> params, Map<String, String> headers, HttpUploadListener listener, int[] request_id) {
        return connectService.httpUploadResume(url, txt, md5, file, field, params, headers, listener, request_id);
    }

    public boolean httpUpload(String url, String file, String field, Map<String, String> params, boolean header, HttpUploadListener listener, int[] request_id) {
        return connectService.httpUpload(url, file, field, params, header, listener, request_id);
    }

    public boolean httpDownload(String url, String path, Map<String, String> params, boolean header, HttpDownloadListener listener, int[] request_id) {
        return connectService.httpDownload(url, path, params, header, listener, request_id);
    }

    public boolean checkLoginToMessageServer(String name, String uid, String imserver, String username, String password) {
        return connectService.checkLoginToMessageServer(name, uid, imserver, username, password);
    }

    public boolean loginToMessageServer(String name, String uid, String imserver, String username, String password) {
        return connectService.loginToMessageServer(name, uid, imserver, username, password);
    }

    public boolean videoCall(String name, String data) {
        // Outgoing video calls are reported to MainApp_ as a "Call"/"call_out" event before the
        // call starts; audioCall and groupCall report nothing.
        MainApp_.getInstance().sendOneGAEvent("Call", "call_out");
       Utils.debug("videoCall : " + name + ", " + data);
        String uuid = UUID.randomUUID().toString().replace("-", "");
        // Each call gets a fresh 32-character hex id, and the data string is sent as bytes in the
        // platform default charset.
        return callService.videoCall(name, uuid, data.getBytes());
    }

    public boolean groupCall(String roomName, String roomPwd, int ssrc, int mode, String callType, String data) {
       // The log labels differ from the parameter names: roomName is logged as groupId, roomPwd as
       // roomId, mode as contactInnerId and callType as udpServer.
       Utils.debug("groupCall groupId: "+roomName+", roomId: "+roomPwd + ", ssrc: "+ssrc+
            ", contactInnerId: " + mode+ ", udpServer: "+callType+ ", extra: "+data);
        return callService.groupCall(roomName, roomPwd, ssrc, mode, callType, data.getBytes());
    }

    public boolean audioCall(String name, String data) {
       Utils.debug("audioCall : " + name + ", " + data);
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return callService.audioCall(name, uuid, data.getBytes());
    }

    public boolean acceptVideo(String data) {
        return callService.acceptVideo(data.getBytes());
    }

    public boolean acceptVoice(String data) {
        return callService.acceptAudio(data.getBytes());
    }

    public boolean reject() {
        return callService.reject();
    }

    public boolean busyCall() {
        return callService.busyCall();
    }

    public boolean hangup(byte[] data) {
        // data is not passed on; both hangup overloads make the same library call.
        return callService.hangup();
    }

    /**
     * Same as hangup(byte[]), which sends no data either.
     */
    public boolean hangup() {
        return callService.hangup();
    }

    public void setCallListener(CallListener listener) {
        callService.setCallListener(listener);
    }

    /**
     * Most send methods report a "Message"/"message_send" event to MainApp_ first.
     * sendContactToUser and sendForwardDataToGroup do not.
     */
    public boolean sendTextMessageToGroup(String strGroupId, String text, String uuid, boolean regenerateSessionKey, int pushType) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return messageService.sendTextMessageToGroup(strGroupId, text, uuid, regenerateSessionKey, pushType);
    }

    public boolean sendTextMessageToUser(String name, String text, String uuid, boolean regenerateSessionKey) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return messageService.sendTextMessageToUser(name, text, uuid, regenerateSessionKey);
    }

    public boolean sendImageUrlToGroup(String strGroupId, String url, String uuid, boolean regenerateSessionKey,int pushType) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return messageService.sendImageUrlToGroup(strGroupId, url, uuid, regenerateSessionKey,pushType);
    }

    public boolean sendImageUrlToUser(String name, String url, String uuid, boolean regenerateSessionKey) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return messageService.sendImageUrlToUser(name, url, uuid, regenerateSessionKey);
    }

    public boolean sendAudioMessageToUser(String name, String url, String uuid, boolean regenerateSessionKey) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return messageService.sendAudioMessageToUser(name, url, uuid, regenerateSessionKey);
    }

    public boolean sendAudioMessageToGroup(String strGroupId, String url, String uuid, boolean regenerateSessionKey, int pushType) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return messageService.sendAudioMessageToGroup(strGroupId, url, uuid, regenerateSessionKey, pushType);
    }

    public boolean sendContactToUser(String name, String contact, String uuid, boolean regenerateSessionKey) {
        return messageService.sendContactToUser(name, contact, uuid, regenerateSessionKey);
    }

    public boolean sendForwardDataToBothUser(String peer_name, byte[] data, String uuid, boolean regenerateSessionKey) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return messageService.sendForwardDataToBothUser(peer_name, data, uuid, regenerateSessionKey);
    }

    public boolean sendForwardDataToUser(String peer_name, byte[] data, String uuid, boolean regenerateSessionKey) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return messageService.sendForwardDataToUser(peer_name, data, uuid, regenerateSessionKey);
    }

    public boolean sendForwardDataToGroup(String peer_name, byte[] data, String uuid, boolean regenerateSessionKey) {
        return messageService.sendForwardDataToGroup(peer_name, data, uuid, regenerateSessionKey);
    }

    public boolean sendForwardDataInCall(String name, byte[] data, String uuid, boolean regenerateSessionKey) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return messageService.sendForwardDataInCall(name, data, uuid, regenerateSessionKey);
    }

    public boolean sendVideoMessageToUser(String peer_name, String session_uuid, String description, String tag, String uuid, boolean regenerateSessionKey) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return messageService.sendVideoMessageToUser(peer_name, session_uuid, description, tag, uuid, regenerateSessionKey);
    }

    public boolean sendVideoMessageToGroup(String peer_name, String session_uuid, String description, String tag, String uuid, boolean regenerateSessionKey, int pushType) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return messageService.sendVideoMessageToGroup(peer_name, session_uuid, description, tag, uuid, regenerateSessionKey, pushType);
    }

    public void setMessageListener(MessageListener listener) {
        messageService.setMessageListener(listener);
    }

    public boolean messageReceived(long timestamp) {
        return messageService.messageReceived(timestamp);
    }

    public boolean sendEncodedVideoData(byte[] data, int len, int width, int height, int count, int status, int seq) {
        return mediaService.sendEncodedVideoData(data, len, width, height, count, status, seq);
    }

    public void setMediaListener(MediaListener listener) {
        mediaService.setMediaListener(listener);
    }

    public void enableAudioStream(boolean enabled) {
        mediaService.enableAudioStream(enabled);
    }

    public void enableVideoStream(boolean enabled) {
        mediaService.enableVideoStream(enabled);
    }

    public boolean sendSystemMessage(int type, int subtype, String peer_id, String text, long time, String title, String description, String message_id) {
        MainApp_.getInstance().sendOneGAEvent("Message", "message_send");
        return userService.sendSystemMessage(type, subtype, peer_id, text, time, title, description, message_id);
    }

    public String getRoomId() {
        return callService.getRoomId();
    }

    public void backGroudSendHeartBeat() {
        userService.backGroudSendHeartBeat();
        // After triggering the library's background heartbeat, it tells the event sender that a
        // heartbeat has started.
        eventSender.sendHeartBeatStart();
    }

    public void setClientMode(int mode) {
        userService.setClientMode(mode);
    }

    public boolean getRelayServer(String roomName, int type) {
        return callService.getRelayServer(roomName, type);
    }
}
