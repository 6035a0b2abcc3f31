/*
 * Runs call control as an Android service: signalling callbacks from imService, media and camera
 * frame callbacks, broadcasts and EventBus events are each handed to curState, the state handler
 * for the current call phase, and many also to callManager. Many entry points are
 * @Background(serial = "call"), so they run one at a time, in arrival order, on one executor, and
 * handlers move between phases through setState. Local preview and decoded peer frames are drawn
 * into two IVideoRender targets, each paused during a camera flip animation. Call-wide values are
 * shared through the CallState singleton and these fields, and afterInject sets the idle state,
 * wires listeners and logs in.
 */
package me.torrenor.mobilecg.call;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.solrofen.im.AdaptiveInfo;
import com.solrofen.im.CallListener;
import com.solrofen.im.CallType;
import com.solrofen.im.MediaListener;
import com.solrofen.im.NetworkType;
import com.galvanix.proxy.JsonProxy;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.activity.DialogActivity;
import me.torrenor.mobilecg.call.call.StateCallWaitingAcceptHandler_;
import me.torrenor.mobilecg.call.call.StateIncomingWaitHandler_;
import me.torrenor.mobilecg.call.call.StateLivingHandler;
import me.torrenor.mobilecg.call.call.StateLivingHandler_;
import me.torrenor.mobilecg.call.call.StateNotificationIncomingHandler_;
import me.torrenor.mobilecg.call.call.StateWaitGameCloseHandler_;
import me.torrenor.mobilecg.call.call.StateWaitingCloseHandler_;
import me.torrenor.mobilecg.call.group.StateGroupCallingHandler_;
import me.torrenor.mobilecg.call.group.StateGroupCreatHandler_;
import me.torrenor.mobilecg.call.group.StateGroupJoiningHandler_;
import me.torrenor.mobilecg.call.group.StateGroupLivingHandler_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.events.CallEventInfo;
import me.torrenor.mobilecg.events.CallRejectEvent;
import me.torrenor.mobilecg.events.CameraStatusEvent;
import me.torrenor.mobilecg.events.GamePlayInVideoEvent;
import me.torrenor.mobilecg.gameengine.opengl.GLFlipAnimation;
import me.torrenor.mobilecg.handler.AudioHandler;
import me.torrenor.mobilecg.handler.CallManager;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FaceBeauty;
import me.torrenor.mobilecg.handler.ObjectGetter;
import me.torrenor.mobilecg.handler.SpeakerHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IAudioHandler;
import me.torrenor.mobilecg.handler.interfaces.ICallManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.ICameraVoipDataCallback;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFaceBeauty;
import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.handler.interfaces.IVideoMessagePlayUtils;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.VoipComplete;
import me.torrenor.mobilecg.intent.TCPLoginIntent_;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.model.VideoFrame;
import me.torrenor.mobilecg.net.protocol.DeviceTraversingResult;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.util.ContactCacheManager;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@EService
@SuppressLint("Registered")
public class CallService extends Service implements ICallService, CallListener, MediaListener, ICameraVoipDataCallback {

    /**
     * Set to this service in afterInject and returned by getInstance, so it is null until
     * injection has finished; getSceneRegion also reads the service through it.
     */
    private static ICallService instance;

    /**
     * Static, so the flag belongs to the process rather than to one service object;
     * setLaunchFromBackground writes it and videoIncoming sets it to true when app.wasInBackground
     * is set.
     */
    static boolean background = false;

    /**
     * These fields are filled in by AndroidAnnotations before afterInject runs, so afterInject and
     * anything it starts may use them.
     */
    @App
    MainApp app;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(Device.class)
    IDevice device;
    @Bean(UserHandler.class)
    public IUserHandler userHandler;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;

    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(FaceBeauty.class)
    IFaceBeauty faceBeauty;
    @Bean(AudioHandler.class)
    IAudioHandler audioHandler;
    @Bean(CameraHandler.class)
    ICamera cameraHandler;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(ContactCacheManager.class)
    IContactCacheManager contactCacheManager;
    @Bean(VideoMessagePlayUtils.class)
    IVideoMessagePlayUtils videoMessagePlayUtils;

    @Bean(ContactsActions.class)
    IContactsActions contactsAction;
    @Bean
    IMService imService;
    @Bean(SystemActions.class)
    ISystemActions systemAction;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @Bean(JsonUtils.class)
    IJsonUtils jsonUtils;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;

    @Bean(SpeakerHandler.class)
    ISpeakerHandler speakerHandler;

    @Bean(NetworkUtils.class)
    public INetwork networkUtils;

    /**
     * The call screens (ResponseActivity, LiveActivity) follow the call through this manager's
     * events, so each call event is handed on to it after the state handler has seen it.
     */
    @Bean(CallManager.class)
    ICallManager callManager;

    /**
     * The handler that receives nearly every forwarded event; afterInject starts it at the idle
     * handler and setState replaces it.
     */
    AbstractStateHandler curState;
    /**
     * Stored by onUserCall on the posting thread before the call is queued, so getCallInfoString
     * can read its audio flag when the call request is built.
     */
    CallEventInfo lastCallEvent;

    /**
     * Becomes true on "live.pause" after the handler has been told, and false again on
     * "live.resume".
     */
    boolean isActivityPause = false;

    /**
     * Static and never left null by the shown code: it starts as an adapter and
     * unregisterCallEvent puts a fresh adapter back, so getCallEvent hands out a usable object
     * unless null is registered.
     */
    private static CallEvent callEvent = new CallEventAdapter();


    /**
     * The preview frame that triggered the last local camera flip; it is handed to
     * playTurnAnimator with the flip callback.
     */
    VoipImage lastPreview = null;

    private CallInfo callInfo;

    private DuduContact contact;
    private String peerId;
    private boolean incoming = false;
    private boolean isFront = true;
    private boolean living = false;
    private boolean hasFirstFrame = false;
    /**
     * Combined with orientation in faceBeauty.getDrawFitRate to get the scale used each time a
     * local frame is rendered.
     */
    private int myThineLevel;
    /**
     * Last angle from the OrientationEventListener, in degrees or ORIENTATION_UNKNOWN; it stays 0
     * if the sensor cannot report orientation.
     */
    private int orientation;
    private boolean voipConfigChanged = false;
    /**
     * True while the peer-side flip animation is running; decoded peer frames are dropped until
     * the animation passes its halfway point.
     */
    private boolean peerViewPause = false;
    /**
     * Set through setPeerVideoPause; while true, decoded peer frames are kept as the last frame
     * but not drawn.
     */
    private boolean peerVideoPause = false;
    /**
     * Set by showLastVideo and cleared after a live peer frame is drawn, so the blurred last frame
     * is drawn at most once per pause.
     */
    private boolean peerVideoBlur = false;
    /**
     * True while the local flip animation is running; onVoipPreviewDataCallback skips rendering
     * until the animation passes halfway.
     */
    private boolean previewPause = false;
    /**
     * True while a camera stop is in progress; startCamera then waits through delayStartCamera
     * instead of starting the camera at once.
     */
    private boolean cameraStopping = false;
    private GameInfoResult gameInfo;
    private boolean isSystemCall = false;
    private boolean isSpeedLow = false;
    private boolean isEarPhone = false;
    private boolean needCloseCameraWhenExit;

    /**
     * Written by sendMediaDataStart from the peer's reported network type before the handler sees
     * that event.
     */
    private NetworkType peerNetworkType;
    /**
     * Starts as NETWORK_UNKNOWN and only changes through setOtherSizeNetwork.
     */
    private NetworkType otherSizeNettype = NetworkType.NETWORK_UNKNOWN;

    /**
     * Plain flags for the group video flow, set and read through their accessors by the state
     * handlers.
     */
    private boolean isJoinGroupVideo = false;
    private boolean isStartGroupVideo = false;

    private String messageUuid;
    private OrientationEventListener orientationListener;
    private boolean isGameCaller;
    /**
     * The origin label stored by setStartFrom; it stays null until a caller sets it.
     */
    private String startCallFrom = null;

    private VideoFrame lastFrame = null;
    /**
     * The decoded peer frame that started the last peer flip; cleared when the animation passes
     * its halfway point.
     */
    private VoipImage lastPeerView = null;
    private Object lastFrameLock = new Object();
    /**
     * Set in sendMediaDataStart; while true each decoded peer frame has its rotation forced to 1
     * before it is drawn.
     */
    private boolean isVoipCompatibableMode = false;

    @Override
    public void setIsSpeedLow(boolean isSpeedLow) {
        this.isSpeedLow = isSpeedLow;
    }

    @Override
    public IVideoRender getPeerRender() {
        return peerRender;
    }

    /**
     * Target for decoded peer frames; null means peer frames are stored but not drawn. resetRender
     * clears it.
     */
    IVideoRender peerRender;

    @Override
    public void setPeerRender(IVideoRender render) {
        // The argument must be non-null because its toString is logged; resetRender is the way to
        // clear both renders.
        Utils.debugFormat("CallService setPeerRender render:%s", render.toString());
        this.peerRender = render;
    }

    @Override
    public IVideoRender getMyRender() {
        return myRender;
    }

    IVideoRender myRender;

    @Override
    public void setMyRender(IVideoRender render) {
        Utils.debugFormat("CallService setMyRender render:%s", render.toString());
        this.myRender = render;
    }

    @Override
    public void setLaunchFromBackground(boolean isBackground) {
        // Writes the static flag, so the value outlives this service object within the process.
        background = isBackground;
    }

    @Override
    public boolean isLaunchFromBackground() {
        return background;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the static getInstance is the access point this class offers.
        return null;
    }

    @Override
    public boolean isActivityPause() {
        return isActivityPause;
    }

    @Override
    public void setStartFrom(String startFrom) {
        this.startCallFrom = startFrom;
    }

    @Override
    public String getStartCallFrom() {
        return this.startCallFrom;
    }


    @Override
    public boolean isFront() {
        return isFront;
    }

    @Override
    public void setFront(boolean isFront) {
        this.isFront = isFront;
    }

    @Override
    public void setMyThinLevel(int value) {
        this.myThineLevel = value;
    }

    @Override
    public NetworkType getPeerNetworkType() {
        return peerNetworkType;
    }

    @Override
    public void setPeerNetworkType(NetworkType peerNetworkType) {
        this.peerNetworkType = peerNetworkType;
    }


    /**
     * Order matters: curState must exist before startup queues onStartup and before the listeners
     * are registered, since every callback dereferences it; login runs last, once imService has
     * its SDP, mode and listeners.
     */
    @AfterInject
    void afterInject() {
        CallService.instance = this;
        Utils.debug("debug: CallService service start");
        curState = StateIdleHandler_.getInstance_(this);

        // getVoipSdp returns at least two entries: the first goes to setSDP and the second to
        // setVoipSdp.
        String sdpAnswer[] = me.torrenor.voip.VoipAndroid.getVoipSdp();
        imService.setSDP(sdpAnswer[0]);
        imService.setVoipSdp(sdpAnswer[1]);
        // Client mode is 2 when the app was in the background and 1 otherwise.
        imService.setClientMode(app.wasInBackground ? 2 : 1);
        // startup is queued on the serial "call" executor, so onStartup runs off this thread but
        // before any later event queued on the same executor.
        this.startup();
        this.imService.setCallListener(this);
        this.imService.setMediaListener(this);
        callManager.setIMService(imService);

        initrientationListener();
        cameraHandler.addListener(this);
        // Seeds the system-call flag from saved config; the system call broadcasts below keep it
        // current afterwards.
        this.isSystemCall = configHandler.isSystemCalling();
        // Registration is what lets the @Subscribe methods below receive EventBus events;
        // onDestroy undoes it.
        eventSender.register(this);
        Utils.debug("CallService service started");
        login();
    }

    /**
     * Does nothing without a stored session id; otherwise it refreshes or uses the server
     * addresses and, if the message server is already logged in, only sends a heartbeat.
     * onStartCommand calls it again on each start.
     */
    private void login() {
        Utils.debug("MessageService login");
        String session = configHandler.getSessionId();
        if (Utils.isNull(session)) {
            Utils.debug("session is null. do not login.");
            return;
        }
        updateServerUrl();

        if (imService.messageServerIsLogined()) {
            Utils.debug("autoLogin cancel.");
            imService.backGroudSendHeartBeat();
        }
    }

    /**
     * The language and the four-digit country code go to either a fresh server-address request,
     * when the stored ones are stale, or straight to the TCP login plus a file-server config read.
     */
    private void updateServerUrl() {
        String langCountry = languageUtils.getCurrentLanguage();
        String regionCode = PhoneFormatterFactory.getCountryCodeFourDigits(configHandler.getPhoneCode());
        if (checkIsServerOutOfDate()) {
            systemAction.doGetServerUrl(langCountry, regionCode);
        } else {
            systemAction.loginToTcpServer(langCountry, regionCode);
            systemAction.readFileServerConfig();
        }
    }

    /**
     * Stale means either address is missing, either starts with "[Ljava" (the prefix
     * Object.toString gives an array of a java.* class), or at least a day has passed since the
     * last update.
     */
    private boolean checkIsServerOutOfDate() {
        if (Utils.isNull(configHandler.getServerTcp()) || Utils.isNull(configHandler.getServerFile())
                || configHandler.getServerTcp().startsWith("[Ljava") || configHandler.getServerFile().startsWith("[Ljava"))
            return true;

        long lastTime = configHandler.getServerUpdateTime();
        long timeNow = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms and fits in an int; saved at T, the check turns
        // true at T + 86,400,000. A clock set backwards gives a negative difference and so false.
        return timeNow - lastTime >= 24 * 60 * 60 * 1000;
    }


    /**
     * Returns null before afterInject has run.
     */
    public static ICallService getInstance() {
        return instance;
    }


    /**
     * 注册CallEvent
     */
    @Override
    public void registerCallEvent(CallEvent c) {
        // The field is static, so the last registered CallEvent replaces any earlier one for the
        // whole process.
        callEvent = c;
    }

    /**
     * The argument is ignored: whatever is registered is replaced by a new adapter.
     */
    @Override
    public void unregisterCallEvent(CallEvent c) {
        callEvent = new CallEventAdapter();
    }

    @Override
    public CallEvent getCallEvent() {
        return callEvent;
    }

    /**
     * The listener is enabled only when the device can detect orientation; onDestroy disables it.
     */
    private void initrientationListener() {
        this.orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                CallService.this.orientation = orientation;

            }
        };
        if (orientationListener.canDetectOrientation()) {
            this.orientationListener.enable();
            Utils.debug("debug:orientationListener enable ");
        } else {
            this.orientationListener.disable();
            Utils.debug("debug:orientationListener disable");
        }
    }

    /**
     * Runs on the serial "call" executor, so the idle handler's onStartup is ordered before events
     * queued after it.
     */
    @Background(serial = "call")
    void startup() {
        Utils.debug("CallService startup");
        curState.onStartup();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.debug("CallService onCreate");
    }

    /**
     * Undoes afterInject's registrations: EventBus, orientation sensor and camera listener.
     */
    @Override
    public void onDestroy() {
        Utils.debug("CallService service onDestroy");
        eventSender.unregister(this);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        cameraHandler.removeListener(this);
        super.onDestroy();
    }

    /*
     * * CallListener * */

    @Override
    public void audioAccept(final int status, final String peer_name, byte[] extra) {

        // Not @Background, so the handler and manager run on whatever thread imService delivers
        // the callback on.
        curState.audioAccept(status, peer_name, extra);
        callManager.audioAccept(status, peer_name, extra);
    }

    /**
     * Only stops audio playback; neither curState nor callManager hears of this event.
     */
    @Override
    public void audioIncoming(int status, String peer_name, byte[] extra) {
        if (audioHandler.isPlaying()) audioHandler.stopPlay();
    }

    @Override
    @Background(serial = "call")
    public void busy(int status, String peer_name) {
        curState.busy(status, peer_name);
        callManager.busy(status, peer_name);
    }

    /**
     * Set by callAcceptTogether, cleared by reset, and read by getSceneRegion to decide whose
     * country code names the scene region.
     */
    private boolean isAcceptTogether = false;

    /**
     * The room id is read from imService and stored in CallState before the handler runs, so
     * getRoomId returns it from then on.
     */
    @Override
    @Background(serial = "call")
    public void callAcceptTogether(final int status, final String peer_name, byte[] extra) {
        isAcceptTogether = true;
        String roomId = imService.getRoomId();
        CallState.getInstance().setRoomId(roomId);
        Utils.debugFormat("CallService getRoomId after callAcceptTogether >> %s", roomId);
        curState.callAcceptTogether(status, peer_name, extra);
        callManager.callAcceptTogether(status, peer_name, extra);
    }

    @Override
    @Background(serial = "call")
    public void gameAccept(int status, final String peer_name, int gameId, int mediaType, byte[] extra) {
        Utils.debug("CallService gameAccept --CallService");
        curState.gameAccept(status, peer_name, gameId, mediaType, extra);
        callManager.gameAccept(status, peer_name, gameId, mediaType, extra);
    }

    @Override
    @Background(serial = "call")
    public void gameAcceptTogether(int status, final String peer_name, int gameId, int mediaType, byte[] extra) {
        curState.gameAcceptTogether(status, peer_name, gameId, mediaType, extra);
        callManager.gameAcceptTogether(status, peer_name, gameId, mediaType, extra);
    }

    @Override
    @Background(serial = "call")

    public void gameHangup(int status, String peer_name, int gameId, int mediaType) {
        curState.gameHangup(status, peer_name, gameId, mediaType);
        callManager.gameHangup(status, peer_name, gameId, mediaType);
    }

    /**
     * peerId and gameInfo are written directly, not through setPeerId, so the cached contact stays
     * as it was and no user-info lookup starts.
     */
    @Override
    @Background(serial = "call")
    public void gameIncoming(int status, String peer_name, int gameId, int mediaType, byte[] extra) {
        this.peerId = peer_name;
        this.gameInfo = new GameInfoResult();
        this.gameInfo.setAppId(gameId);
        this.gameInfo.setMedia_type(mediaType);
        curState.gameIncoming(status, peer_name, gameId, mediaType, extra);
        callManager.gameIncoming(status, peer_name, gameId, mediaType, extra);
    }

    /**
     * Game-start callbacks are accepted and dropped here.
     */
    @Override
    public void gameStart(int status, String peer_name, int game_id, int media_type, String json) {
    }


    @Override
    @Background(serial = "call")
    public void waitingData(int status, String peer_name, int reason) {
        Utils.debug("CallService waitingData : " + reason);
        curState.waitingData(status, peer_name, reason);
    }

    @Override
    @Background(serial = "call")
    public void recoverData(final int status, final String peer_name) {
        Utils.debug("CallService recoverData");
        curState.recoverData(status, peer_name);
    }

    /**
     * Clears app.isNewLive before the handler and manager see the hangup; reject and user hang-up
     * clear it the same way.
     */
    @Override
    @Background(serial = "call")
    public void hangup(int status, String peer_name) {
        app.isNewLive = false;
        curState.hangup(status, peer_name);
        callManager.hangup(status, peer_name);
    }

    /**
     * Unlike the other missed-call callbacks this one is not queued, so the handler runs on the
     * delivering thread.
     */
    @Override
    public void missAudioCall(int status, String peer_name, byte[] extra, String message_id) {
        curState.missAudioCall(status, peer_name, extra, message_id);

    }

    @Override
    @Background(serial = "call")
    public void missGameCall(int status, String peer_name, int gameId, int mediaType, byte[] extra, String message_id) {
        curState.missGameCall(status, peer_name, gameId, mediaType, extra, message_id);
    }

    @Override
    @Background(serial = "call")
    public void missVideoCall(int status, String peer_name, byte[] extra, String message_id) {
        curState.missVideoCall(status, peer_name, extra, message_id);
    }

    @Override
    @Background(serial = "call")
    public void peerAckCall(int status, final String peer_name) {
        curState.peerAckCall(status, peer_name);
    }

    @Override
    @Background(serial = "call")
    public void peerOffline(int status, String peer_name) {
        curState.peerOffline(status, peer_name);
    }

    @Override
    @Background(serial = "call")
    public void reject(int status, String peer_name) {
        app.isNewLive = false;
        curState.reject(status, peer_name);
        callManager.reject(status, peer_name);
    }

    /**
     * The peer network type and the compatibility mode are set before forwarding, so the handler
     * and manager already see them.
     */
    @Override
    @Background(serial = "call")
    public void sendMediaDataStart(int status, final String peer_name, CallType type, NetworkType networkType, int cpuLevel, int channelId, final String info, final String platform, final String voip_sdp, int voipNetWeakRate) {
        Utils.debug("CallService sendMediaDataStart --CallService : " + networkType);
        setPeerNetworkType(networkType);
        isVoipCompatibableMode = TextUtils.isEmpty(voip_sdp); // 对方voip_sdp为空时使用兼容模式（需要对图像进行旋转显示）
        curState.sendMediaDataStart(status, peer_name, type, networkType, cpuLevel, channelId, info, platform, voip_sdp, voipNetWeakRate);
        callManager.sendMediaDataStart(status, peer_name, type, networkType, cpuLevel, channelId, info, platform, voip_sdp, voipNetWeakRate);
    }

    /**
     * The QoS string reaches the voip manager before the state handler.
     */
    @Background(serial = "call")
    @Override
    public void setQosParameter(String qos_param) {
        Utils.debug("CallService setQosParameter");
        voipAndroidManager.setQosParam(qos_param);
        curState.setQosParameter(qos_param);
    }

    @Background(serial = "call")
    @Override
    public void serverAckCall(int status, String peer_name) {
        curState.serverAckCall(status, peer_name);
    }

    @Override
    @Background(serial = "call")
    public void videoAccept(final int status, final String peer_name, byte[] extra) {
        curState.videoAccept(status, peer_name, extra);
        callManager.videoAccept(status, peer_name, extra);
    }

    /**
     * Before the call is forwarded, local media is silenced: receivers of "camera.forceclose" run
     * synchronously, audio and video-message playback stop, and voip audio I/O is disabled.
     */
    @Override
    @Background(serial = "call")
    public void videoIncoming(final int status, final String uid, byte[] extra) {
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(new Intent("camera.forceclose"));

        if (audioHandler.isPlaying()) audioHandler.stopPlay();

        videoMessagePlayUtils.stopPlayCurrentVideoAudio();

        Utils.debug("VoipAndroidManager app.wasBackground: " + app.wasInBackground);
        voipAndroidManager.enableAudioIO(false);
        // The flag is only raised here; clearing it is left to setLaunchFromBackground callers.
        if (app.wasInBackground) setLaunchFromBackground(true);
        // The manager is told first, so the answer screen that the state handler opens finds the
        // call incoming.
        callManager.videoIncoming(status, uid, extra);
        curState.videoIncoming(status, uid, extra);

        // (Category=Call, Action=call_in)   当本机接收到呼叫时触发该事件
        app.sendOneGAEvent("Call", "call_in");
    }

    /**
     * The three group callbacks and gotRelayServer are not queued and reach the handler on the
     * delivering thread.
     */
    @Override
    public void groupAccept(int status, String groupID, byte[] extra) {
        Utils.debugFormat("CallService groupAccept status %d, groupId %s", status, groupID);
        curState.groupAccept(status, groupID, extra);
    }

    @Override
    public void groupReject(int status, String groupID, byte[] extra) {
        Utils.debugFormat("CallService groupReject status %d, groupId %s", status, groupID);
        curState.groupReject(status, groupID, extra);
    }

    @Override
    public void groupHangup(int status, String groupID, byte[] extra) {
        Utils.debugFormat("CallService groupHangup status %d, groupId %s", status, groupID);
        curState.groupHangup(status, groupID, extra);
    }

    @Override
    public void gotRelayServer(int status, String roomId, String server_info) {
        curState.gotRelayServer(status, roomId, server_info);
    }

    /**
     * Left empty; the live screen is opened by other parts of the flow.
     */
    @Override
    public void startLiveActivity(CallInfo info) {
    }

    /**
     * The handler getters return the generated AndroidAnnotations instances that state handlers
     * pass to setState.
     */
    @Override
    public AbstractStateHandler getIncomingWaitHandler() {
        return StateIncomingWaitHandler_.getInstance_(this);
    }

    @Override
    public AbstractStateHandler getWaitGameCloseHandler() {
        return StateWaitGameCloseHandler_.getInstance_(this);
    }


    @Override
    public AbstractStateHandler getIdleStateHandler() {
        return StateIdleHandler_.getInstance_(this);
    }

    @Override
    public AbstractStateHandler getNotificationIncomingHandler() {
        return StateNotificationIncomingHandler_.getInstance_(this);
    }

    /**
     * Returns the same living handler as getLivingState.
     */
    @Override
    public AbstractStateHandler getIncomingWaitConnectHandler() {
        return StateLivingHandler_.getInstance_(this);
    }

    @Override
    public AbstractStateHandler getLivingState() {
        return StateLivingHandler_.getInstance_(this);
    }

    @Override
    public AbstractStateHandler getWaitingCloseHandler() {
        return StateWaitingCloseHandler_.getInstance_(this);
    }

    @Override
    public AbstractStateHandler getCallWaitAcceptHandler() {
        return StateCallWaitingAcceptHandler_.getInstance_(this);
    }

    @Override
    public AbstractStateHandler getGroupCreateHandler() {
        return StateGroupCreatHandler_.getInstance_(this);
    }

    @Override
    public AbstractStateHandler getGroupJoiningHandler() {
        return StateGroupJoiningHandler_.getInstance_(this);
    }

    @Override
    public AbstractStateHandler getGroupCallingHandler() {
        return StateGroupCallingHandler_.getInstance_(this);
    }

    @Override
    public AbstractStateHandler getGroupLivingHandler() {
        return StateGroupLivingHandler_.getInstance_(this);
    }


    /**
     * The old handler's onLeave runs before the new handler's onEnter, and curState is switched
     * only after onEnter returns, so code inside either callback that reads curState still sees
     * the old handler.
     */
    @Override
    public void setState(AbstractStateHandler state) {
        Utils.debug("CallService state change: " + curState + "->" + state);
        curState.onLeave(state);
        AbstractStateHandler prev = curState;
        Utils.debug("CallService state leave: " + curState);
        state.onEnter(prev);
        curState = state;
        Utils.debug("CallService state enter: " + curState);

    }


    /**
     * Only acts while a call is living; state 0 (also used when the extra is missing) means
     * unplugged and any other value plugged. The handler hears of it before the speaker route
     * changes.
     */
    @Receiver(actions = android.content.Intent.ACTION_HEADSET_PLUG, local = false)
    void onReceiveEarPhoneEvent(Intent intent) {
        if (living) {
            int state = intent.getIntExtra("state", 0);
            switch (state) {
                case 0:    //拔出
                    isEarPhone = false;
                    break;
                default:
                    isEarPhone = true;
                    break;
            }
            curState.onEarPhoneStateChange(isEarPhone);
            Utils.debug("CallService isEarPhone " + isEarPhone);
            changeSpeaker(isEarPhone);
        }
    }

    @Receiver(actions = "me.torrenor.mobilecg_kick_off", local = true)
    void onReceiveKickoff() {
        curState.kickoff();
    }

    public void changeSpeaker(boolean isEarPhone) {
        speakerHandler.changeSpeaker(isEarPhone);
    }


    /**
     * A pending camera stop is cancelled before the handler reacts to the live screen being ready.
     */
    @Override
    @Background(serial = "call")
    @Receiver(actions = "live_is_ready", local = true)
    public void onReceiveLiveReady() {
        cameraHandler.cancelStopCamera();
        curState.onLiveReady();
    }


    /**
     * Resets CallState to Idle only if it was GroupCalling or GroupLiving; other statuses are left
     * as they are.
     */
    @Override
    @Background(serial = "call")
    public void finishGroupCall() {
        if (CallState.getInstance().isStatus(CallState.Status.GroupCalling) || CallState.getInstance().isStatus(CallState.Status.GroupLiving)) {
            CallState.getInstance().setStatus(CallState.Status.Idle);
        }
        curState.finishGroupCall();
    }

    /**
     * If the handler returns true it has dealt with the change; otherwise the change is remembered
     * for later reads through isVoipConfigChanged.
     */
    @Receiver(actions = "voip.config.changed", local = true)
    @Background(serial = "call")
    public void onReceiveVoipConfigChanged() {
        Utils.debug("CallService onReceiveVoipConfigChanged");
        if (curState.onVoipConfigChanged()) {
            return;
        }
        voipConfigChanged = true;
    }


    /**
     * The activity is marked active in CallState before the handler reacts.
     */
    @Receiver(actions = "live.restore", local = true)
    @Background(serial = "call")
    void onActivityRestore() {
        Utils.debug("CallService onActivityRestore");
        CallState.getInstance().setMyActivityActive(true);
        curState.onActivityRestore();
    }

    /**
     * Commands for another call are dropped: a command passes if its room id or its scene id
     * matches the current call. For func 5 the peer camera state is stored before the handler sees
     * the command.
     */
    @Override
    @Background(serial = "call")
    public void onReceiveCommand(int func, final JSONObject params) {
        int value = jsonUtils.getInt(params, "value");
        String roomId = jsonUtils.getString(params, "roomId");
        String sceneId = jsonUtils.getString(params, "scene_id");

        if (!(isSameRoomId(getRoomId(), roomId) || isSameSceneId(getSceneId(), sceneId))) {
            Utils.debug("CallService receiveCommand different roomId or sceneId,abandon.");
            return;
        }

        switch (func) {
            case 5: // 对端摄像头开关
                CallState.getInstance().setPeerCameraOpen(value == 1);
                break;
        }
        curState.onCommand(func, params);
    }

    @Override
    public void onReceiveCommandByteArray(byte[] params) {
        curState.onCommandByteArray(params);
    }

    /**
     * Peers whose call info version is not above 3.0.0 always pass. Otherwise ids match if equal
     * or if one equals the last 8 characters of the other, e.g. local "ABCD12345678" and received
     * "12345678" match; the suffix checks assume each id has at least 8 characters.
     */
    private boolean isSameRoomId(String mine, String received) {
        if (getCallInfo() != null && !getCallInfo().versionIsBigger("3.0.0")) {
            return true;
        }
        if (TextUtils.isEmpty(mine)) return false;
        if (TextUtils.isEmpty(received)) return false;
        // 两种情况都算验证通过：
        // 1. 本地的roomId是长roomId或者长短都有，收到长roomId，验证通过
        // 2. 本地的roomId是短roomId，收到短roomId或长roomId，验证通过
        return mine.equals(received) || mine.substring(mine.length() - 8).equals(received) || received.substring(received.length() - 8).equals(mine);
    }

    /**
     * Ids longer than 8 characters are cut to their last 8, e.g. "ABCD12345678" gives "12345678";
     * shorter ids and null are returned unchanged.
     */
    @Override
    public String getShortRoomId() {
        String roomId = getRoomId();
        if (roomId != null && roomId.length() > 8) {
            roomId = roomId.substring(roomId.length() - 8);
        }
        return roomId;
    }

    /**
     * Empty or null on either side never matches, so a call without a scene id relies on the room
     * id check.
     */
    private boolean isSameSceneId(String mine, String received) {
        if (TextUtils.isEmpty(mine)) return false;
        if (TextUtils.isEmpty(received)) return false;
        return mine.equals(received);
    }

    /**
     * EventBus delivers on the posting thread, so the work is handed to the serial queue to keep
     * it ordered with the call events.
     */
    @Subscribe
    public void onReceiveCameraStatus(CameraStatusEvent e) {
        handleReceiveCameraStatus(e.getData().booleanValue());
    }

    /**
     * CallState is updated first, so the change event, the render and the handler all observe the
     * new camera state.
     */
    @Background(serial = "call")
    void handleReceiveCameraStatus(boolean isOpen) {
        Utils.debug("CallService camera status:" + isOpen);
        CallState.getInstance().setMyCameraOpen(isOpen);
        eventSender.sendLiveMyCameraChangeEvent();
        if (myRender != null) myRender.videoChanged(isOpen);
        curState.onCameraStatusChanged(isOpen);
    }

    /**
     * Runs on the call queue and then follows the same path as a direct onUserHangup call.
     */
    @Override
    @Background(serial = "call")
    @Receiver(actions = "live.user.hangup", local = true)
    public void onReceiveHungup() {
        Utils.debug("CallService onReceiveHungup");
        onUserHangup();
    }

    /**
     * Not queued itself; when called directly it runs on the caller's thread, not on the call
     * queue.
     */
    @Override
    public void onUserHangup() {
        Utils.debug("CallService onUserHangup");
        app.isNewLive = false;
        curState.userHangup();
    }

    @Receiver(actions = "live.call.bubble.click", local = true)
    @Background(serial = "call")
    void onReceiveBubbleClick() {
        Utils.debug("CallService onReceiveBubbleClick");
        curState.bubbleClick();
    }

    /**
     * Each broadcast flips the manual-close flag: closing stops the camera, opening starts it with
     * the current handler's parameters.
     */
    @Receiver(actions = "live.openclose.camera", local = true)
    @Background(serial = "call")
    void onReceiveCameraOpenCloseCommand() {
        CallState.getInstance().setMyManualCloseCamera(!CallState.getInstance().isMyManualCloseCamera());
        if (CallState.getInstance().isMyManualCloseCamera()) {
            cameraHandler.stopCamera(null);
            CallState.getInstance().setMyCameraOpen(false);
        } else {
            // startCamera is posted to the UI thread, so the camera may still be starting when
            // CallState already reports it open.
            startCamera(curState.getParamsMap());
            CallState.getInstance().setMyCameraOpen(true);
        }
    }

    @Override
    public void onGameClosed(boolean isGameClose) {
        curState.onGameClosed(isGameClose);
    }


    @Receiver(actions = "live.volume.keydown", local = true)
    @Background(serial = "call")
    void onReceiveVolumnKeyDown() {
        Utils.debug("CallService onReceiveVolumnKeyDown");
        curState.onVolumnKeydown();
    }

    @Receiver(actions = "live.volume.keyup", local = true)
    @Background(serial = "call")
    void onReceiveVolumnKeyUp() {
        Utils.debug("CallService onReceiveVolumnKeyUp");
        curState.onVolumnKeyUp();
    }

    @Receiver(actions = "live.close", local = true)
    @Background(serial = "call")
    void onReceiveClose() {
        Utils.debug("CallService onReceiveClose");
        curState.close();
    }

    @Override
    @Background(serial = "call")
    public void onReceiveCostumeSwitch(boolean isOpen) {
        curState.onCostumeStatus(isOpen);
    }

    @Receiver(actions = "live.ui.closed", local = true)
    @Background(serial = "call")
    void onReceiveClosed() {
        Utils.debug("CallService onReceiveClosed");
        curState.uiClosed();
    }

    /**
     * The handler hears of the accept before CallState and imService; is_video defaults to true
     * when the extra is missing.
     */
    @Receiver(actions = "live_accpet", local = true)
    @Background(serial = "call")
    public void onUserAccept(Intent intent) {
        boolean isVideo = intent.getBooleanExtra("is_video", true);
        curState.onUserAccept();
        CallState.getInstance().setVideoCall(isVideo);
        if (isVideo) {
            imService.acceptVideo(getCallInfoString());
        } else {
            //关闭摄像头
            stopCamera();
            // When accepting by voice, peers above version 3.0.0 get a voice accept; older peers
            // get a video accept.
            if (CallState.getInstance().getPeerCallInfo().versionIsBigger("3.0.0")) {
                imService.acceptVoice(getCallInfoString());
            } else {
                imService.acceptVideo(getCallInfoString());
            }

        }

    }

    /**
     * Accepting from the notification always answers as video and does not notify the handler.
     */
    @Receiver(actions = "live_notification_accpet", local = true)
    @Background(serial = "call")
    public void onUserNotificationAccept() {
        Utils.debug("CallService onUserNotificationAccept");
        imService.acceptVideo(getCallInfoString());
    }

    @Override
    public CallEventInfo getLastCallEvent() {
        return lastCallEvent;
    }

    /**
     * The event is stored on the posting thread and then queued, so getCallInfoString sees it when
     * the queued call is built.
     */
    @Subscribe
    public void onUserCall(CallEventInfo event) {
        Utils.debug("CallService onUserCall");
        this.lastCallEvent = event;
        doUserCall(event);
    }

    @Background(serial = "call")
    void doUserCall(CallEventInfo event) {
        curState.onUserCall(event);
    }

    @Background(serial = "call")
    @Receiver(actions = "game.enter", local = true)
    void onReceiveGameEnter() {
        Utils.debug("CallService onReceiveGameEnter");
        curState.onGameEnter();
    }

    @Background(serial = "call")
    @Receiver(actions = "game.leave", local = true)
    void onReceiveGameLeave() {
        Utils.debug("CallService onReceiveGameLeave");
        curState.onGameLeave();
    }

    @Background(serial = "call")
    @Receiver(actions = "live.main.start", local = true)
    void onReceiveMainStart() {
        Utils.debug("CallService onReceiveMainStart");
        curState.mainStart();
    }

    /**
     * Redraws the last local frame in the local render, applying the full-area blur for that one
     * frame while the peer video is blurred.
     */
    @Receiver(actions = "live.switch.renderer", local = true)
    @Background(serial = "call")
    void onReceiveSwitchRenderer() {
        Utils.debug("CallService onReceiveSwitchRenderer");
        systemStatus.getLastFrame(new ObjectGetter<VoipImage>() {
            @Override
            public void getter(VoipImage out) {
                // Frames with no data are skipped so an empty image is not drawn.
                if (out.data.length == 0) return;
                IVideoRender render = getMyRender();
                if (render != null) {
                    if (peerVideoBlur) {
                        render.setBlurRect(0, 0, 1, 1);
                    }
                    render.render(out, faceBeauty.getDrawFitRate(myThineLevel, orientation), true);
                    render.setBlurRect(0, 0, 0, 0);
                }
            }
        });

    }

    /**
     * Only sends the first-frame event; the live screen decides what to show.
     */
    @Override
    public void playConnectedAnimation() {
        eventSender.sendLiveFirstVideoFrameEvent();
    }


    private void setRendererAlpha(IVideoRender render, float alpha) {
        if (render != null) render.setAlpha(alpha);
    }

    /**
     * CallState is marked inactive and the handler notified before isActivityPause is raised.
     */
    @Receiver(actions = "live.pause", local = true)
    @Background(serial = "call")
    void onRecivePause() {
        Utils.debug("CallService onRecivePause");
        CallState.getInstance().setMyActivityActive(false);
        curState.onActivityPause();
        isActivityPause = true;
    }

    /**
     * Clearing the pause flags in resumePreview also ends any flip-animation wait early.
     */
    @Receiver(actions = "live.resume", local = true)
    @Background(serial = "call")
    void onReciveResume() {
        CallState.getInstance().setMyActivityActive(true);
        curState.onActivityResume();
        isActivityPause = false;
        resumePreview();
    }

    /**
     * These three receivers keep isSystemCall and the CallState flag in step before the handler is
     * told.
     */
    @Receiver(actions = "me.torrenor.mobilecg_system_incomming", local = true)
    @Background(serial = "call")
    void onReceiveSystemCallComming() {
        Utils.debug("CallService onReceiveSystemCallComming");
        this.isSystemCall = true;
        CallState.getInstance().setMySystemCall(true);
        curState.onSystemCallStart();
    }

    @Receiver(actions = "me.torrenor.mobilecg_system_call_end", local = true)
    @Background(serial = "call")
    void onReceiveSystemCallEnd() {
        CallState.getInstance().setMySystemCall(false);
        this.isSystemCall = false;
        curState.onSystemCallEnd();
    }

    @Receiver(actions = "system_living", local = true)
    @Background(serial = "call")
    void onReceiveSystemLiving() {
        CallState.getInstance().setMySystemCall(true);
        this.isSystemCall = true;
        curState.onSystemLiving();
    }

    /**
     * The reject goes to imService before the handler reacts; the EventBus event and notification
     * button 1 come here too.
     */
    @Override
    @Background(serial = "call")
    public void onUserReject() {
        Utils.debug("CallService user reject");
        app.isNewLive = false;
        imService.reject();
        curState.onUserReject();
    }

    @Subscribe
    public void onUserRejectEvent(CallRejectEvent event) {
        onUserReject();
    }

    @Background(serial = "call")
    @Receiver(actions = "switch_camera", local = true)
    void switchCamera() {
        Utils.debug("CallService switch camera");
        curState.switchCamera();
    }


    @Override
    @Background(serial = "call")
    public void onCostumeClick(int expression) {
        curState.onCostumeClick(expression);
    }


    /**
     * The invite's game info and message uuid are kept in fields as well as handed to the handler.
     */
    @Receiver(actions = "game.invite", local = true)
    @Background(serial = "call")
    void onGameInvite(android.content.Intent data) {
        Utils.debug("CallService onGameInvite");
        String peerid = data.getStringExtra("from");
        gameInfo = (GameInfoResult) data.getSerializableExtra("game_info");
        messageUuid = data.getStringExtra("message.uuid");
        curState.onGameInvite(peerid, messageUuid, gameInfo);
    }

    @Override
    public void onLiveSwitch() {
        curState.onLiveSwitch();
    }

    /**
     * The intent must carry game_info, since its id and media type go into the hangup; the call
     * info is encoded with the platform default charset.
     */
    @Receiver(actions = "game.user.hangup", local = true)
    @Background(serial = "call")
    void onGameUserHangup(android.content.Intent data) {
        Utils.debug("CallService onGameUserHangup");
        String peerid = data.getStringExtra("from");
        GameInfoResult info = (GameInfoResult) data.getSerializableExtra("game_info");
        imService.hangupGame(peerid, info.getAppId(), info.getMedia_type(), getCallInfoString().getBytes());
        curState.gameUserHangup();
    }

    @Receiver(actions = "game.user.accept", local = true)
    @Background(serial = "call")
    void onGameUserAccept(android.content.Intent data) {
        Utils.debug("CallService onGameUserAccept");
        peerId = data.getStringExtra("from");
        gameInfo = (GameInfoResult) data.getSerializableExtra("game_info");
        curState.gameUserAccept(peerId, gameInfo);
    }

    /**
     * Saved from the secretary broadcast and paired with the description in
     * getDeviceTraversingResp.
     */
    private String addressStr;

    /**
     * The address is kept here because the traversal request only takes the description; the reply
     * arrives through getDeviceTraversingResp.
     */
    @Receiver(actions = "me.torrenor.mobilecg_torrenor_secretary_information", local = true)
    void receiveSecretaryInfo(android.content.Intent data) {
        Utils.debug("CallService receiveSecretaryInfo");
        addressStr = data.getStringExtra("address");
        String description = data.getStringExtra("description");
        systemAction.getDeviceTraversing(description);
    }

    /**
     * Only a successful login reaches the handler; failures are ignored here.
     */
    @Receiver(actions = "me.torrenor.mobilecg_login_tcp", local = true)
    @Background(serial = "call")
    void receiveLoginTCP(android.content.Intent data) {
        Utils.debug("CallService receiveLoginTCP");
        TCPLoginIntent_ tcpIntent = TCPLoginIntent_.build(data);
        if (tcpIntent.isSuccess()) {
            curState.onTcpConnected();
        }
    }

    /**
     * Button 0 only notifies the handler of the accept, button 1 runs the full reject, and any
     * other value, including the default -1, is ignored. Both cases then close the notification
     * shade.
     */
    @Receiver(actions = "interactive_notification", local = false)
    void onReceiveInteractiveNotification(Intent intent) {
        switch (intent.getIntExtra("intent_buttonid_tag", -1)) {
            case 0:
                curState.onUserAccept();
                collapseStatusBar();
                break;
            case 1:
                this.onUserReject();
                collapseStatusBar();
                break;
        }
    }

    /**
     * Reaches the hidden StatusBarManager by reflection; any failure, such as a missing method, is
     * printed and the shade stays as it is.
     */
    private void collapseStatusBar() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        try {
            Object statusBarService = getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            if (statusBarService != null) {
                Method collapse;
                // API level 16 and lower expose "collapse", later levels "collapsePanels".
                if (currentApiVersion <= 16)
                    collapse = statusBarManager.getMethod("collapse");
                else
                    collapse = statusBarManager.getMethod("collapsePanels");
                collapse.setAccessible(true);
                collapse.invoke(statusBarService);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Background(serial = "call")
    @Receiver(actions = "live.switch2voice", local = true)
    void receiveSwitch2voice() {
        curState.onSwitch2voice();
    }

    @Receiver(actions = "me.torrenor.mobilecg_tcp_disconnect", local = true)
    @Background(serial = "call")
    void receiveDisconnectTCP(android.content.Intent data) {
        Utils.debug("CallService receiveDisconnectTCP");
        Utils.debug("Disconnected from tcp");
        curState.onTcpDisconnected();
    }


    /**
     * Runs on the UI thread; a null result is dropped, otherwise the description is paired with
     * the saved address.
     */
    @ViewInterfaceMethod
    @UiThread
    public void getDeviceTraversingResp(DeviceTraversingResult result) {
        if (result != null)
            curState.setDescription(addressStr, result.getDescription());
    }


    @Override
    public String getPeerId() {
        return peerId;
    }

    /**
     * Changing the peer drops the cached contact and starts a lookup; until getUserInfoResultResp
     * delivers it, getAvatarUrl returns "" and getNickName falls back to userHandler.
     */
    @Override
    public void setPeerId(String peerId) {
        this.peerId = peerId;
        this.contact = null;
        contactsAction.getUserInfo(peerId);
    }

    @Override
    public boolean isIncoming() {
        return incoming;
    }

    @Override
    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }


    /**
     * The room id is read only after videoCall returns and is stored in CallState for getRoomId
     * and command filtering.
     */
    @Override
    @Background(serial = "call")
    public void call(String uid, CallEventInfo callEvent) {
        setPeerId(uid);
        imService.videoCall(uid, this.getCallInfoString());
        String roomId = imService.getRoomId();
        CallState.getInstance().setRoomId(roomId);
        Utils.debugFormat("CallService getRoomId after call >> %s", roomId);
    }

    /**
     * Runs on the caller's thread and returns imService's result directly.
     */
    @Override
    public boolean groupCall(String groupUID, int contactInnerId, GroupVideoResult groupVideoResult) {
        return imService.groupCall(groupUID, groupVideoResult.getRoomId(), groupVideoResult.getSsrc(), contactInnerId, groupVideoResult.getUdpServer(), getCallInfoString());
    }

    @Override
    @Background
    public void acceptCall() {
        imService.acceptVideo(getCallInfoString());
    }

    @Override
    @Background
    public void rejectCall() {
        imService.reject();
    }

    @Override
    @Background
    public void busyCall() {
        imService.busyCall();
    }


    /**
     * Result of the lookup started in setPeerId, delivered on the UI thread.
     */
    @UiThread
    @ViewInterfaceMethod
    public void getUserInfoResultResp(String uid, DuduContact contact) {
        this.contact = contact;
    }

    @Override
    public String getAvatarUrl() {
        return contact == null ? "" : contact.getAvatarUrl();
    }


    /**
     * If the contact is still unknown it is loaded synchronously from userHandler and cached; ""
     * is returned when that also fails.
     */
    @Override
    public String getNickName() {
        if (contact == null) {
            this.contact = userHandler.getUserInfo(peerId);
        }
        return contact == null ? "" : contact.getShowName();
    }

    /**
     * The id is cached in CallState; only when none is cached is imService asked, and a null
     * answer is not cached, so the next call asks again.
     */
    @Override
    public String getRoomId() {
        String roomId;
        if (CallState.getInstance().getRoomId() != null) {
            roomId = CallState.getInstance().getRoomId();
        } else {
            Utils.debugFormat("CallService getRoomId");
            roomId = imService.getRoomId();
            CallState.getInstance().setRoomId(roomId);
            Utils.debugFormat("CallService getRoomId result=%s", roomId);
        }

        return roomId;
    }

    @Override
    public String getSceneId() {
        return CallState.getInstance().getSceneId();
    }

    @Override
    public boolean isPayGameCall() {
        return isPayGameCall;
    }


    @Override
    public void setIsPayGameCall(boolean isPayGameCall) {
        this.isPayGameCall = isPayGameCall;
    }

    private boolean isPayGameCall = false;


    @Override
    public boolean isGameCaller() {
        return isGameCaller;
    }

    @Override
    public void setGameCaller(boolean isGameCaller) {
        this.isGameCaller = isGameCaller;
    }

    /**
     * 0 is returned while the contact is unknown.
     */
    @Override
    public int getContactSetting() {
        return contact == null ? 0 : contact.getSetting();
    }

    /**
     * Builds the JSON sent with call, accept and hangup requests: own identity from config, app
     * version, function bits 0, the CallState mode, and the game id only in mode "G".
     */
    private String getCallInfoString() {
        CallInfo info = new CallInfo()
                .setId(configHandler.getUid())
                .setNickname(configHandler.getNickname())
                .setMobile(configHandler.getMobile())
                .setCountrycode(configHandler.getPhoneCode())
                .setAvatar_url(configHandler.getAvatarUrl())
                .setVersion(Utils.getVersionName(app.getApplicationContext()))
                .setFunctionBit(0L);
        info.setMode(CallState.getInstance().getMode());
        if ("G".equals(CallState.getInstance().getMode())) info.setGameId(CallState.getInstance().getGameId());
        // The costume is loaded from config once and kept in CallState, so later requests reuse
        // the same value.
        if (CallState.getInstance().getMyCostume() == null) {
            CallState.getInstance().setMyCostume(configHandler.dbProject());
        }
        // Without a previous user call event the audio flag is not set.
        if (lastCallEvent != null) {
            info.setAudioCall(lastCallEvent.isAudioCall());
        }
        info.setCostume(CallState.getInstance().getMyCostume());
        info.setCostumeEnabled(true);
        String callInfoStr = JsonProxy.toJson(info);
        Utils.debugFormat("CallService callInfo:%s ", callInfoStr);
        return callInfoStr;
    }

    private String getGroupCallInfoString(String groupUID) {
        CallInfo info = new CallInfo()
                .setId(groupUID)
                .setNickname(configHandler.getNickname())
                .setMobile(configHandler.getMobile())
                .setCountrycode(configHandler.getPhoneCode())
                .setAvatar_url(configHandler.getAvatarUrl())
                .setVersion(Utils.getVersionName(app.getApplicationContext()))
                .setFunctionBit(0L);
        info.setCostume(configHandler.dbProject());
        info.setCostumeEnabled(true);
        String callInfoStr = JsonProxy.toJson(info);
        Utils.debugFormat("CallService callInfo:%s ", callInfoStr);
        return callInfoStr;
    }

    /**
     * The Wi-Fi address is used both as local IP and in the network update.
     */
    @Override
    public void updateNetwork() {
        Utils.debug("CallService update network");
        imService.setLocalIp(device.getWifiIpAddress());
        imService.setNetwork(true, networkUtils.getNetworkType(), device.getWifiIpAddress());
    }

    private CallInfo getCallInfo(byte[] extra) {

        if (extra == null) return null;

        String extraStr = new String(extra, Charset.forName("UTF-8"));
        Utils.debug("getCallInfo : " + extraStr);
        return JsonProxy.fromJson(extraStr, CallInfo.class);

    }

    /**
     * living gates decoded peer frames and headset handling; both call start and call stop clear
     * previewPause.
     */
    @Override
    public void startLiveCall() {
        Utils.debug("CallService startLiveCall");
        living = true;
        previewPause = false;
    }

    @Override
    public void stopLivingCall() {
        Utils.debug("CallService stopLiveCall");
        living = false;
        previewPause = false;
    }

    @Override
    public void setHasFirstFrame(boolean isFirstFirame) {
        this.hasFirstFrame = isFirstFirame;
    }

    /**
     * Puts camera types back to front (0), drops call info, ends living, releases the proximity
     * power lock, switches the speaker back and clears accept-together.
     */
    @Override
    public void reset() {
        previewCameraType = 0;
        peerCameraType = 0;
        callInfo = null;
        living = false;
        previewPause = false;
        app.onProximityChangedNeedPowerLock(false);
        speakerHandler.changeSpeaker(false);
        isAcceptTogether = false;
    }

    /**
     * The hangup result is only logged; nothing is retried.
     */
    @Override
    @Background
    public void cancelCall() {
        if (imService.hangup(this.getCallInfoString().getBytes())) {
            Utils.debugFormat("CallService imService hangup success");
        } else {
            Utils.debugFormat("CallService imService hangup failed");
        }
    }


    /**
     * The render is told the video is enabled exactly when it is not paused.
     */
    @Override
    public void setPeerVideoPause(boolean isPause) {
        Utils.debug("CallService peerVideoPause " + isPause);
        peerVideoPause = isPause;
        IVideoRender peerRender = getPeerRender();
        if (peerRender != null) peerRender.videoChanged(!isPause);
    }

    /**
     * Blurs the peer render, redraws the last peer frame with scale 1 + facelift, then clears the
     * blur rectangle; peerVideoBlur makes repeat calls no-ops until a live peer frame is drawn.
     */
    @Override
    public void showLastVideo() {
        if (peerVideoBlur) return;
        final IVideoRender render = getPeerRender();
        if (render != null) {
            render.setBlurRect(0, 0, 1, 1);
            peerVideoBlur = true;
            systemStatus.getLastPeerFrame(new ObjectGetter<VoipImage>() {
                @Override
                public void getter(VoipImage out) {
                    getPeerRender().render(out, out.facelift + 1.0f, false);
                }
            });
            render.setBlurRect(0, 0, 0, 0);
        }
    }

    public void resetPeerRender() {
        getPeerRender().setBlurRect(0, 0, 0, 0);
    }

    /**
     * After setting the blur rectangle the last local frame is redrawn, so the blur shows without
     * waiting for the next preview frame.
     */
    @Override
    public void setMyBlur(int x1, int y1, int x2, int y2) {
        final IVideoRender render = getMyRender();
        if (render != null) {
            render.setBlurRect(x1, y1, x2, y2);
            systemStatus.getLastFrame(new ObjectGetter<VoipImage>() {
                @Override
                public void getter(VoipImage out) {
                    if (out == null || render == null) return;
                    render.render(out, faceBeauty.getDrawFitRate(myThineLevel, orientation), true);
                }
            });
        }

    }

    /**
     * Clears the local blur and redraws the last local frame so the change is visible at once.
     */
    public void setIncomingBlur() {
        final IVideoRender render = getMyRender();
        if (render != null) {
            render.setBlurRect(0, 0, 0, 0);
            systemStatus.getLastFrame(new ObjectGetter<VoipImage>() {
                @Override
                public void getter(VoipImage out) {
                    if (out == null || render == null) return;
                    render.render(out, faceBeauty.getDrawFitRate(myThineLevel, orientation), true);
                }
            });
        }
    }

    @Override
    public void sendSystemMessage(int messageClass, int messageType, String from, String to, int status, String content, String data, String data_guid) {
        imService.sendSystemMessage(messageClass, messageType, from, to, status, content, data, data_guid);
    }

    /**
     * Clears both flip pauses, so frames are drawn again even if an animation has not reached
     * halfway.
     */
    @Override
    public void resumePreview() {
        this.previewPause = false;
        this.peerViewPause = false;
    }

    /**
     * 0 means front camera and 1 back, as set by getCameraType; reset puts both back to 0.
     */
    private int previewCameraType = 0;
    private int peerCameraType = 0;

    /**
     * Called for each local camera frame. A change of camera side starts a flip animation and
     * pauses drawing until the animation passes halfway; other frames are drawn with the
     * face-beauty fit rate.
     */
    @Override
    public void onVoipPreviewDataCallback(VoipImage out) {
        // A preview frame means the camera is running, so an open camera permission dialog is
        // asked to close.
        if (DialogActivity.showCameraPermission) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("live.close_dialog"));
        }

        final IVideoRender myRender = getMyRender();
        if (myRender != null) {
            myRender.update();
        }

        // The camera type is only updated while a render exists, so a flip that happens with no
        // render is detected on the first frame after a render is set.
        if (getCameraType(out) != previewCameraType && myRender != null) {
            Utils.debug("CallService camera turn " + previewCameraType);
            previewCameraType = getCameraType(out);
            this.lastPreview = out;
            previewPause = true;
            playTurnAnimator(myRender, lastPreview, true, new GLFlipAnimation.CallBack() {
                @Override
                public void angleChanged(float currentAngle, long timeInDuration, long duraion) {
                    if (!previewPause) return;
                    // Drawing resumes once more than half the duration has passed: with a 400 ms
                    // duration, 150 ms gives 300 > 400, false, and 250 ms gives 500 > 400, true.
                    if (timeInDuration * 2 > duraion) {
                        Utils.debug("CallService my camera turned");
                        previewPause = false;
                        lastPeerView = null;
                    }
                }
            });
        }
        // This also skips the frame that started a flip, since previewPause was just raised.
        if (previewPause || myRender == null) return;
        float rate = faceBeauty.getDrawFitRate(myThineLevel, orientation);
        myRender.render(out, rate, true);

    }

    private int getCameraType(VoipImage lastData) {
        return lastData.isFrontCamera ? 0 : 1;
    }

    @Override
    public void voiceMessagePlayOver() {
        curState.voiceMessaagePlayOver();
    }


    /**
     * Called for each decoded peer frame. Frames are dropped when speed is low, the call is not
     * living or peer video is paused; the first frame only records the camera side and fires the
     * connected event; later frames are checked for a camera flip and then drawn.
     */
    @Override
    public void onVoipDecodedDataCallback(VoipImage out) {
        final IVideoRender peerRender = getPeerRender();

        // Set before any filtering, so even dropped frames count as video received.
        CallState.getInstance().setFirstVideoReceived(true);

        if (peerRender != null) peerRender.update();
        try {
            // The render was already updated above, so a low speed skips the frame after that
            // refresh.
            if (isSpeedLow) {
                Utils.debug("CallService peer video speed too low");
                return;
            }

            if (this.isVoipCompatibableMode) {
                out.rotation = 1;       // 兼容模式，传递参数写死为1，后续进行旋转显示
            }

            if (!living) {
                Utils.debug("CallService peer video not living");
                return;
            }
            // The frame is stored before the pause checks, so showLastVideo has the newest frame
            // even while drawing is paused.
            systemStatus.setLastPeerFrame(out);
            if (peerVideoPause) {
                Utils.debug("CallService peer video pause");
                return;
            } else if (!hasFirstFrame) {
                Utils.debug("CallService receive peer first frame pause");
                // The first frame is not drawn; it sets the peer camera type and triggers the
                // connected animation.
                hasFirstFrame = true;
                peerCameraType = getCameraType(out);

                playConnectedAnimation();
            } else if (getPeerRender() != null) {


                // A peer camera flip records the new side in CallState, takes the local video out
                // of the big view and has the handler refresh before the animation starts.
                if (getCameraType(out) != peerCameraType) {
                    peerCameraType = getCameraType(out);

                    CallState.getInstance().setPeerUserFrontCamera(peerCameraType == 0);
                    Utils.debug("CallService other camera turn");
                    this.lastPeerView = out;
                    peerViewPause = true;

                    CallState.getInstance().setShowMeInBig(false);
                    curState.stateChanged();

                    playTurnAnimator(peerRender, lastPeerView, false, new GLFlipAnimation.CallBack() {
                        @Override
                        public void angleChanged(float currentAngle, long timeInDuration, long duraion) {
                            if (!peerViewPause) return;
                            // Integer division: with a 401 ms duration the bound is 200, so
                            // drawing resumes from 201 ms on.
                            if (timeInDuration > duraion / 2) {
                                Utils.debug("CallService peer camera turned");
                                peerViewPause = false;
                                lastPeerView = null;
                            }
                        }
                    });
                }
                if (peerViewPause) {
                    Utils.debug("CallService peerViewPause wait animator over");
                    return;
                }
                // A drawn live frame ends the last-frame blur, letting showLastVideo run again
                // next time.
                peerVideoRender(out);
                peerVideoBlur = false;


            }
        } catch (Exception e) {

        }
    }

    /**
     * Only disabling acts here; the blurred last frame stays until a new peer frame is drawn.
     */
    @Override
    public void remoteVideoChanged(final boolean enable) {
        Utils.debug("CallSerive remoteVideoChanged " + enable);
        if (!enable) {
            // 显示最后一帧远端图像
            showLastVideo();
        }
    }

    /**
     * The scale is 1 plus the frame's facelift, e.g. facelift 0.2 draws at 1.2.
     */
    private void peerVideoRender(VoipImage out) {
        if (peerRender != null) {
            peerRender.render(out, 1.0f + out.facelift, false);
        }
    }

    /**
     * Starts the render's flip animation; the callback decides when the matching pause flag
     * clears.
     */
    void playTurnAnimator(IVideoRender render, VoipImage lastData, boolean myVideo, GLFlipAnimation.CallBack callBack) {
        render.startFlipAnimation(callBack);
    }


    /**
     * Posted to the UI thread after 100 ms and reposted every 100 ms while a stop is in progress,
     * so the camera starts once the stop has completed or failed.
     */
    @UiThread(delay = 100)
    void delayStartCamera(Map<String, String> params) {
        Utils.debug("CallService startCamera,stopping. delay start");
        if (cameraStopping) {
            delayStartCamera(params);
            return;
        }
        cameraHandler.startCamera(params, true, true);
    }


    /**
     * Posted to the UI thread; with a stop in progress the start waits in delayStartCamera.
     */
    @Override
    @UiThread
    public void startCamera(Map<String, String> params) {
        Utils.debug("CallService startCamera " + params + "  cameraStopping: " + cameraStopping);
        if (cameraStopping) {
            delayStartCamera(params);
        } else {
            cameraHandler.startCamera(params, true, true);
        }
        Utils.debug("CallService startCamera over");
    }


    /**
     * The stop is synchronous here, so cameraStopping is only raised for its duration; CallState
     * then records the camera as closed.
     */
    @Override
    public void stopCamera() {
        Utils.debug("CallService stopCamera");
        cameraStopping = true;
        cameraHandler.stopCamera(null);
        cameraStopping = false;
        CallState.getInstance().setMyCameraOpen(false);
        Utils.debug("CallService stopCamera over");
    }


    /**
     * cameraStopping stays raised until the camera reports completion or error, so starts wait
     * until then; complete may be null, and this overload leaves the CallState camera flag as it
     * is.
     */
    @Override
    public void stopCamera(final VoipComplete complete) {
        cameraStopping = true;
        cameraHandler.stopCamera(new VoipComplete() {
            @Override
            public void onComplete() {
                cameraStopping = false;
                if (complete != null) {
                    complete.onComplete();
                }
            }

            @Override
            public void onError(int errno) {
                cameraStopping = false;
                if (complete != null) {
                    complete.onError(errno);
                }
            }
        });
    }

    @Override
    public NetworkType getOtherSizeNetwork() {
        return otherSizeNettype;
    }

    @Override
    public void setOtherSizeNetwork(NetworkType type) {
        otherSizeNettype = type;
    }

    @Override
    public boolean isSystemCall() {
        return isSystemCall;
    }

    @Override
    public CallInfo getCallInfo() {
        return callInfo;
    }

    @Override
    public void setCallInfo(CallInfo callInfo) {
        this.callInfo = callInfo;
    }

    @Override
    public boolean isVoipConfigChanged() {
        return voipConfigChanged;
    }

    @Override
    public void setVoipConfigChanged(boolean v) {
        this.voipConfigChanged = v;
    }

    @Override
    public void audioDecoededDataReceive(byte[] data, int size) {
    }

    @Override
    public void audioUndecoededDataReceive(byte[] data, int encode_type, int percentage, long timestamp) {
    }

    /**
     * Bit-rate changes reach only the living handler; they are dropped in other states, as are
     * media switches below.
     */
    @Override
    public void mediaAdaptive(int mediaType, int kpbs) {
        if (curState instanceof StateLivingHandler) curState.onBitRateChange(kpbs);
    }

    @Override
    public void mediaAdaptiveInfo(int mediaType, AdaptiveInfo data, int channelId) {
    }

    @Override
    public void mediaSwitch(int mediaType, int streamType) {
        if (curState instanceof StateLivingHandler) curState.onMediaSwitch(streamType);
    }

    @Override
    public void videoDecoededDataReceive(byte[] data, int width, int height) {
    }

    @Override
    public void videoUndecoededDataReceive(byte[] data, int encode_type, int percentage, int frameType, int width, int height, long timestamp) {

    }

    /**
     * With both renders null, frames are no longer drawn until setMyRender and setPeerRender are
     * called again.
     */
    @Override
    public void resetRender() {
        Utils.debugFormat("CallService resetRender myRender:%s,peerRender:%s", myRender == null ? "null" : myRender.toString(), peerRender == null ? "null" : peerRender.toString());
        this.myRender = null;
        this.peerRender = null;
    }


    /**
     * Each start command announces startup and retries the login.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("live.call.service.startup"));
        login();

        // START_STICKY asks Android to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    @Background(serial = "call")

    public void startGroupVideo(String groupUID, String region, int seq) {
        curState.startGroupVideo(groupUID, region, seq);
    }

    @Override
    @Background(serial = "call")
    public void joinGroupVideo(String groupUID, int seq) {
        curState.joinGroupVideo(groupUID, seq);
    }

    @Override
    @Background(serial = "call")
    public void watchGroupVideo(String groupUID, int contactSeq) {
        curState.watchGroupVideo(groupUID, contactSeq);
    }

    /**
     * Runs on the caller's thread; the stored group video info is dropped after the handler has
     * left the group.
     */
    @Override
    public void exitGroupVideo(String groupUID) {
        curState.exitGroupVideo(groupUID);
        groupVideoInfo = null;
    }

    @Override
    public void setMute(boolean isMute) {
        if (isMute) voipAndroidManager.muteVoice();
        else voipAndroidManager.unMuteVoice();
    }

    /**
     * true uses the handler's normal switch, false the variant that does not make the view
     * fullscreen.
     */
    @Override
    public void rotateCamera(boolean setFullscreenWhenCameraIsBack) {
        if (setFullscreenWhenCameraIsBack) {
            curState.switchCamera();
        } else {
            curState.switchCameraWithoutFullscreen();
        }
    }

    /**
     * Switches the avatar only if both paths are configured and point to existing, non-empty
     * directories; CallState then marks the camera closed while the avatar is used.
     */
    @Override
    public void useFaceMode(boolean useAvatar) {
        String srcModelDir = configHandler.getFaceModelPath();
        String srcAvatarDir = configHandler.getFaceAvatarPath();

        Utils.debugFormat("StartFaceMode: srcDir:%s, avatarDir:%s .", srcModelDir, srcAvatarDir);
        if (TextUtils.isEmpty(srcModelDir) || TextUtils.isEmpty(srcAvatarDir)) {
            return;
        }
        File dirSrc = new File(srcModelDir);
        File dirAvatar = new File(srcAvatarDir);
        // listFiles returns null for a missing path or a non-directory, which the check below
        // treats like an empty folder.
        File[] srcFiles = dirSrc.listFiles();
        File[] avatarFiles = dirAvatar.listFiles();

        if (!dirSrc.exists() || srcFiles == null || srcFiles.length < 1 ||
                !dirAvatar.exists() || avatarFiles == null || avatarFiles.length < 1) {
            return;
        }
        voipAndroidManager.changeCallAvatar(useAvatar, srcModelDir, srcAvatarDir);
        CallState.getInstance().setMyCameraOpen(!useAvatar);
    }

    /**
     * closeCamera and openCamera keep the manual-close flag in step, so the
     * "live.openclose.camera" toggle flips from the right value.
     */
    @Override
    public void closeCamera() {
        CallState.getInstance().setMyCameraOpen(false);
        CallState.getInstance().setMyManualCloseCamera(true);
        this.stopCamera();
    }

    @Override
    public void openCamera() {
        CallState.getInstance().setMyCameraOpen(true);
        CallState.getInstance().setMyManualCloseCamera(false);
        this.startCamera(curState.getParamsMap());
    }

    /**
     * Camera side switches are posted to the UI thread.
     */
    @UiThread
    void switchCameraFrontBack(boolean toFrontCamera) {
        voipAndroidManager.switchCameraFrontBack(toFrontCamera);
    }

    @Override
    public boolean isJoinGroupVideo() {
        return isJoinGroupVideo;
    }

    @Override
    public void setIsJoinGroupVideo(boolean isJoin) {
        this.isJoinGroupVideo = isJoin;
    }

    @Override
    public boolean isStartVideoGroup() {
        return isStartGroupVideo;
    }

    @Override
    public void setIsStartVideoGroup(boolean isStart) {
        this.isStartGroupVideo = isStart;
    }

    @Override
    public String getCallingGroupId() {
        return callingGroupId;
    }

    @Override
    public void setCallingGroupId(String groupId) {
        this.callingGroupId = groupId;
    }

    @Override
    public String getCallGroupRegion() {
        return callingGroupRegion;
    }

    @Override
    public void setCallingGroupRegion(String callingGroupRegion) {
        this.callingGroupRegion = callingGroupRegion;
    }

    @Override
    public int getContactInnerId() {
        return callingGroupContactSeq;
    }

    @Override
    public void setContactInnerId(int contactInnerId) {
        this.callingGroupContactSeq = contactInnerId;
    }

    @Override
    public void setGroupVideoInfo(GroupVideoResult groupVideoInfo) {
        this.groupVideoInfo = groupVideoInfo;
    }

    @Override
    public GroupVideoResult getGroupVideoInfo() {
        return groupVideoInfo;
    }


    private String callingGroupId;
    private String callingGroupRegion;
    private int callingGroupContactSeq;
    private GroupVideoResult groupVideoInfo;

    /**
     * Idle only when the current handler is the idle handler and CallState says Idle or
     * WaitingClose.
     */
    @Override
    public boolean isIdle() {
        return curState instanceof StateIdleHandler && (CallState.getInstance().isStatus(CallState.Status.Idle) || CallState.getInstance().isStatus(CallState.Status.WaitingClose));
    }

    /**
     * The command is sent by the current handler, so its state decides what goes out.
     */
    @Override
    public void sendCommand(int func, int value) {
        curState.sendStatusCommand(func, value);
    }

    @Override
    public void setAcceptTogether(boolean acceptTogether) {
        isAcceptTogether = acceptTogether;
    }

    @Override
    public boolean isAcceptTogether() {
        return isAcceptTogether;
    }

    /**
     * Picks the country code that names the scene: the peer's when both sides accepted together
     * and this uid sorts after the peer's, or when the call is incoming; otherwise, or when the
     * peer's code is unknown, the user's own phone code.
     */
    @Override
    public String getSceneRegion() {
        String sceneRegion = null;
        // Uids compare as strings, not numbers: "200" against "100" is positive, and so is "9"
        // against "10", since '9' sorts after '1'.
        if (isAcceptTogether() && configHandler.getUid().compareTo(this.getPeerId()) > 0) {
            sceneRegion = getPeerCountryCode();
        }
        if (CallService.getInstance().isIncoming()) {
            sceneRegion = getPeerCountryCode();
        }
        if (TextUtils.isEmpty(sceneRegion)) {
            sceneRegion = configHandler.getPhoneCode();
        }
        return sceneRegion;
    }

    /**
     * Read from the contact cache; null when the peer is not cached, which getSceneRegion treats
     * as unknown.
     */
    private String getPeerCountryCode() {
        DuduContact peerContact = contactCacheManager.getDuduContact(getPeerId());
        return peerContact != null ? peerContact.getCountryCode() : null;
    }


    /**************************************************
     *
     *            视频中打开游戏控制
     *
     **************************************************/

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGamePlayInVideoEvent(GamePlayInVideoEvent event) {
        // BACKGROUND thread mode runs this off the main thread but not on the "call" queue; this
        // side is marked as game caller before the handler starts the game.
        setGameCaller(true);
        curState.playGameInVideo(event.getData());
    }


    /**************************************************
     *
     *            结束游戏控制
     *
     **************************************************/
    @Override
    @Background
    public void endGameWithoutCloseLive(String gameId) {
        // Plain @Background, so it is not ordered with the serial call queue.
        curState.endGameWithoutCloseLive(gameId);
    }

    /**************************************************
     *
     *            放大缩小
     *
     **************************************************/
    @Override
    public void setRemoteVideoLevel(VoipAndroid.WindowSizeLevel level) {
        // The window size level is handled by the current handler.
        curState.setRemoteVideoLevel(level);
    }


    /**************************************************
     *
     *            getRelayServer
     *
     **************************************************/
    @Override
    public boolean getRelayServer(String roomId, int timeout) {
        // Runs on the caller's thread and returns imService's result directly.
        return imService.getRelayServer(roomId, timeout);
    }

    /**************************************************
     *
     *            直播相关接入
     *
     **************************************************/

    @Override
    public void liveAccept(int status, String peerName, byte[] extra) {
        // Live-stream callbacks are only logged.
        Utils.debugFormat("CallService liveAccept not implement");
    }

    @Override
    public void liveHangup(int status, String peerName, byte[] extra) {
        Utils.debugFormat("CallService endGameWithoutStopVideo not implement");
    }
}
