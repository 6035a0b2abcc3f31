/*
 * Defines the base call state that concrete call states extend, so the call service can swap
 * handlers as a call moves between states. Every call-engine callback and every user or UI event
 * gets a default here, and most defaults only log. Subclasses override just the events their state
 * cares about. Shared helpers do the common work: recording call and missed-call messages in the
 * database, sending status and JSON commands to the peer, starting the camera with beauty
 * settings, and broadcasting call status to the UI. Per-call data lives in two shared places,
 * callService and the CallState singleton, and both are read and written throughout. States return
 * to idle through callService.setState.
 */
package me.torrenor.mobilecg.call;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solrofen.im.CallListener;
import com.solrofen.im.CallType;
import com.solrofen.im.NetworkType;
import com.galvanix.proxy.JsonProxy;
import com.umeng.analytics.MobclickAgent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.events.CallEventInfo;
import me.torrenor.mobilecg.handler.BroadcastHandler;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.IBroadcastHandler;
import me.torrenor.mobilecg.handler.JsonHandler_;
import me.torrenor.mobilecg.handler.MissCallNotificationHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IMissCallNotificationHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.model.CallMessageRaw;
import me.torrenor.mobilecg.model.GameResult;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.SequenceGenerator;
import me.torrenor.mobilecg.util.ToastUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.util.interfaces.IToastUtils;
import me.torrenor.voip.VoipAndroid;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields marked with the injection annotations below are filled in by the generated bean after
 * construction. Until that happens every helper that reads them would fail, so none of them can be
 * relied on from a constructor.
 */
@EBean
public abstract class AbstractStateHandler implements CallListener {
    @App
    public MainApp app;
    @RootContext
    public Context context;
    @Bean(SystemStatus.class)
    public ISystemStatus systemStatus;
    @Bean(ToastUtils.class)
    public IToastUtils toastUtils;
    @Bean(CallUtils.class)
    public ICallUtils callUtils;
    /**
     * The call service that owns this state. It supplies peer id, room ids, the current CallInfo,
     * launch and camera flags, and the setState transitions that close, kickoff and uiClosed use.
     */
    @ContextEvent
    public ICallService callService;
    @Bean(VoipAndroidManager.class)
    public IVoipAndroidManager voipAndroidManager;
    @SystemService
    public AudioManager audioManager;
    @Bean(ConfigHandler.class)
    public IConfig configHandler;
    @Bean(UserHandler.class)
    public IUserHandler userHandler;
    @Bean(DBHandler.class)
    public IDBHandler dbHandler;
    @Bean
    public SequenceGenerator sequenceGenerator;
    @Bean(DuduMessageActions.class)
    public IDuduMessageActions duduMessageActions;
    @Bean(AnalyticsUtils.class)
    public IAnalyticsUtils analyticsUtils;
    @Bean(Device.class)
    public IDevice device;
    @Bean(EventSender.class)
    public IEventSender eventSender;
    @Bean(NetworkUtils.class)
    public INetwork networkUtils;
    @Bean(BroadcastHandler.class)
    public IBroadcastHandler broadcastHandler;
    @Bean(JsonUtils.class)
    public IJsonUtils jsonUtils;
    @Bean(CameraHandler.class)
    public CameraHandler cameraHandler;
    @Bean(MissCallNotificationHandler.class)
    public IMissCallNotificationHandler missCallNotificationHandler;
    @Bean(NotifyUtils.class)
    public INotifyUtils notifyUtils;

    /**
     * Passed unchanged as the codec_aspect camera parameter in getParamsMap.
     */
    public int screenAspect = 1820;
    /**
     * Every field in this group is only a starting value: initBeauty reloads all of them except
     * defBitrate from configuration each time setFaceBeautyLevel runs. defBitrate therefore stays
     * 256 unless a subclass assigns it.
     */
    public boolean isBeautyOn = true;

    public int faceBeautyLightLevel = 7;
    public int faceBeautyColorLevel = 10;
    public int faceBeautyTemplateStrength = 125;
    public int faceBeautyEpoLevel = 3;
    public int faceBeautyTemplateIndex = 0;
    public int defBitrate = 256;
    public int cpuCapacity = 3;
    public int bubbleClickCount;

    /**
     * From here down through gotRelayServer, each CallListener callback only logs in this base
     * class, apart from missAudioCall and missVideoCall. An event that reaches a state which does
     * not override its callback has no further effect.
     */
    @Override
    public void audioAccept(int status, String nameMd5, byte[] extraData) {
        Utils.debug("CallService audioAccept in current state " + this);
    }

    @Override
    @Deprecated
    public void audioIncoming(int status, String nameMd5, byte[] extraData) {
        Utils.debug("CallService audioIncoming in current state " + this);
    }

    @Override
    public void busy(int status, String nameMd5) {
        Utils.debug("CallService busy in current state " + this);
    }

    @Override
    public void callAcceptTogether(int status, String nameMd5, byte[] extraData) {
        Utils.debug("CallService callAcceptTogether in current state " + this);
    }

    @Override
    public void gameAccept(int status, String nameMd5, int mode, int gameId, byte[] extraData) {
        Utils.debug("CallService gameAccept in current state " + this);
    }

    @Override
    public void gameAcceptTogether(int status, String nameMd5, int mode, int gameId, byte[] extraData) {
        Utils.debug("CallService gameAcceptTogether in current state " + this);
    }

    @Override
    public void gameHangup(int status, String nameMd5, int mode, int gameId) {
        Utils.debug("CallService gameHangup in current state " + this);
    }

    @Override
    public void gameIncoming(int status, String nameMd5, int mode, int gameId, byte[] extraData) {
        Utils.debug("CallService gameIncoming in current state " + this);
    }

    @Override
    @Deprecated
    public void gameStart(int status, String nameMd5, int mode, int reserved, String gameId) {
        Utils.debug("CallService gameStart in current state " + this);
    }

    @Override
    public void waitingData(int status, String nameMd5, int type) {
        Utils.debug("CallService waitingData in current state " + type);
    }

    @Override
    public void recoverData(int status, String nameMd5) {
        Utils.debug("CallService recoverData in current state " + this);
    }

    @Override
    public void hangup(int status, String nameMd5) {
        Utils.debug("CallService hangup in current state " + this);
    }

    @Override
    public void missAudioCall(int status, String nameMd5, byte[] extraData, String roomId) {
        Utils.debug("CallService missAudioCall in current state " + this);
        // A missed audio call is recorded exactly like a missed video call. Because missVideoCall
        // runs in the background, the database write happens off the thread that delivered this
        // callback.
        missVideoCall(status, nameMd5, extraData, roomId);
    }

    @Override
    public void missGameCall(int status, String nameMd5, int mode, int gameId, byte[] extraData, String roomId) {
        Utils.debug("CallService missGameCall in current state " + this);
    }

    /**
     * Runs on a background thread. It builds a missed, incoming CallMessage with zero talk time
     * and serializes it into a DuduMessage addressed to the caller's conversation. It then hands
     * the message to addCallMessage with the unread increment on. If the caller is not a known
     * contact, nothing is recorded.
     */
    @Background
    @Override
    public void missVideoCall(int status, String nameMd5, byte[] extraData, String roomId) {
        Utils.debug("CallService missVideoCall ");
        // getCallInfo always returns an object, falling back to a default one when extraData is
        // null or cannot be parsed, so no null check is needed before calling isGameMode below.
        CallInfo callInfo = getCallInfo(extraData);
        DuduContact duduContact = userHandler.getUserInfo(nameMd5);
        if (duduContact == null) {
            Utils.debug("CallService missVideoCall contact is null");
            return;
        }

        // The results list is empty for a plain call and holds exactly one entry, for the call's
        // game id, when the call was in game mode.
        List<GameResult> gameResultList = new ArrayList<>();
        if (callInfo.isGameMode()) {
            gameResultList.add(new GameResult(callInfo.getGameId()));
        }
        CallMessage callMessage = CallMessage.newInstance()
                                             .setGameId(callInfo.getGameId())
                                             .setIncoming(true)
                                             .setMissed(true)
                                             .setGameResults(gameResultList)
                                             .setMode(callInfo.getMode())
                                             .setReason(app.getString(R.string.call_tip_noresponse))
                                             .setTips("")
                                             .setTrafficData("")
                                             .setUnReadPlusOne(true)
                                             .setUseTime(0);
        // Besides producing the JSON body, this also records an analytics duration event using the
        // message's use time, which is 0 for a missed call.
        String content = saveMsgrawToJson(callMessage);
        // Game-mode calls are stored as game_incoming; every other missed call, including a missed
        // audio call, is stored as video_call.
        String messageType = callInfo.isGameMode() ? "game_incoming" : "video_call";
        DuduMessage duduMessage = new DuduMessage().setMsgType(messageType)
                                                   .setSender(nameMd5)
                                                   .setConversationId(nameMd5)
                                                   .setMsgRaw(content)
                                                   .setNickname(duduContact.getShowName())
                                                   .setAvatarUrl(duduContact.getAvatarUrl())
                                                   .setRoomId(roomId);

        // The contact's own setting value travels with the insert, and true makes addCallMessage
        // bump the unread count and raise a missed-call notification.
        addCallMessage(duduMessage, true, duduContact.getSetting());
    }

    @Override
    public void peerAckCall(int status, String nameMd5) {
        Utils.debug("CallService peerAckCall in current state " + this);
    }

    @Override
    public void peerOffline(int status, String nameMd5) {
        Utils.debug("CallService peerOffline in current state " + this);
    }

    @Override
    public void reject(int status, String nameMd5) {
        Utils.debug("CallService reject in current state " + this);
    }

    @Override
    public void sendMediaDataStart(int status, String nameMd5, CallType type, NetworkType networkType, int cpuLevel, int aspect, String peerSdp, String peerOs, String voipSdp, int bitRate) {
        Utils.debug("CallService sendMediaDataStart in current state " + this);
    }

    @Override
    public void setQosParameter(String parameter) {
        Utils.debug("CallService setQosParameter in current state " + this);
    }

    @Override
    public void serverAckCall(int status, String nameMd5) {
        Utils.debug("CallService serverAckCall in current state " + this);
    }

    @Override
    public void videoAccept(int status, String nameMd5, byte[] extraData) {
        Utils.debug("CallService videoAccept in current state " + this);
    }

    @Override
    public void videoIncoming(int status, String nameMd5, byte[] extraData) {
        Utils.debug("CallService videoIncoming in current state " + this);
    }

    @Override
    public void groupAccept(int status, String inviterMd5, byte[] extraData) {
        Utils.debug("CallService groupAccept in current state " + this);
    }

    @Override
    public void groupReject(int status, String nameMd5, byte[] extraData) {
        Utils.debug("CallService groupReject in current state " + this);
    }

    @Override
    public void groupHangup(int status, String nameMd5, byte[] extraData) {
        Utils.debug("CallService groupHangup in current state " + this);
    }

    @Override
    public void liveAccept(int status, String nameMd5, byte[] extraData) {
        Utils.debugFormat("CallService liveAccept not implement");
    }

    @Override
    public void liveHangup(int status, String nameMd5, byte[] extraData) {
        Utils.debugFormat("CallService endGameWithoutStopVideo not implement");
    }

    @Override
    public void gotRelayServer(int status, String nameMd5, String extraData) {
        Utils.debugFormat("CallService gotRelayServer status: %d roomId: %s relayServer: %s", status, nameMd5, extraData);
    }

    public void onUserAccept() {
    }

    public void onUserReject() {
        Utils.debug("CallService onUserReject in current state " + this);
    }

    /**
     * Empty hooks, each receiving another state handler, that a subclass may override; the base
     * class does nothing on either.
     */
    public void onEnter(AbstractStateHandler frontState) {
    }

    public void onLeave(AbstractStateHandler newState) {
    }

    public void userHangup() {
        Utils.debug("CallService huangup in current state " + this);
    }

    public void switchCamera() {
        Utils.debug("CallService switchCamera in current state " + this);
    }

    public void switchCameraWithoutFullscreen() {
        Utils.debug("CallService switchCameraWithoutFullscreen in current state " + this);
    }

    /**
     * startCamera runs before the log line and may return without opening anything, for example on
     * an audio-only call.
     */
    public void onLiveReady() {
        startCamera();
        Utils.debug("CallService onLiveReady in current state " + this);
    }

    public void closeGroupCall() {
        Utils.debug("CallService closeGroupCall " + this);
    }

    public void finishGroupCall() {
        Utils.debug("CallService group user hangup " + this);
    }

    /**
     * By default a group-call request is treated as failed: processGroupCallFail broadcasts a busy
     * notice for the calling group, so any state that does not override this reports busy to the
     * UI.
     */
    public void onUserGroupCall(String groupId, int seq, GroupVideoResult grsult) {
        Utils.debug("CallService onUserGroupCall in current state " + this);
        processGroupCallFail();
    }

    public void onActivityPause() {
        Utils.debug("CallService onActivityPause in current state " + this);
    }

    /**
     * Returning to the call screen clears the ongoing-call notification before anything else.
     */
    public void onActivityResume() {
        notifyUtils.cancelTalkingNotification();
        Utils.debug("CallService onActivityResume in current state " + this);
    }

    public void bubbleClick() {
        Utils.debug("CallService bubbleClick in current state " + this);
    }

    public void onCommand(int cmd, JSONObject cmdJson) {
        Utils.debugFormat("CallService onCommand in current state %s", this);
    }

    public void onCommandByteArray(byte[] message) {
        Utils.debugFormat("CallService onCommandByteArray in current state %s", this);
    }

    public void gameUserAccept(String conversationId, GameInfoResult game) {
        Utils.debug("CallService gameUserAccept in current state " + this);
    }

    public void gameUserHangup() {
        Utils.debug("CallService gameUserHangup in current state " + this);
    }

    public void onGameEnter() {
        Utils.debug("CallService onGameEnter in current state " + this);
    }

    public void onGameLeave() {
        Utils.debug("CallService onGameLeave in current state " + this);
    }

    public void setDescription(String desc, String sip) {
        Utils.debug("CallService setDescription in current state " + this);
    }

    public void onActivityRestore() {
        Utils.debug("CallService onActivityRestore in current state " + this);
    }

    public void onBitRateChange(int iBitRate) {
        Utils.debug("CallService onBitRateChange in current state " + this);
    }

    public void onMediaSwitch(int mediaStatus) {
        Utils.debug("CallService onMediaSwitch in current state " + this);
    }

    public NetworkType getNetworkType() {
        return networkUtils.getNetworkType();
    }

    /**
     * Copies mode and game id from callService's current CallInfo into CallState and marks this
     * side as not the caller. The initial game id is set to the same current game id;
     * buildNormalMessage later relies on it to add a result for the starting game.
     * callService.getCallInfo() must be non-null when this runs.
     */
    protected void setGameInfo() {
        CallState.getInstance().setIsCaller(false);
        CallState.getInstance().setMode(callService.getCallInfo().getMode());
        CallState.getInstance().setGameId(callService.getCallInfo().getGameId());
        CallState.getInstance().setInitalGameId(callService.getCallInfo().getGameId());
        CallState.getInstance().setInGame(callService.getCallInfo().isGameMode());

    }

    /**
     * Parses the raw payload with getCallInfo, so a null or unparseable payload still publishes a
     * default CallInfo.
     */
    protected void sendCallInfo(byte[] extraData) {
        CallInfo callInfo = getCallInfo(extraData);
        sendCallInfo(callInfo);
    }

    /**
     * Publishes the peer's call info in a fixed order. It stores the costume and the CallInfo in
     * CallState, replaces callService's CallInfo, and only then broadcasts
     * live_other_side_callinfo through broadcastHandler with the CallInfo as the call_info extra.
     * Receivers therefore find the shared state already updated.
     */
    protected void sendCallInfo(CallInfo callInfo) {
        Intent peerCallInfoIntent = new Intent("live_other_side_callinfo");
        // A null costume gets the same default that getCallInfo applies; this matters when a
        // CallInfo arrives here directly rather than through getCallInfo.
        CallState.getInstance().setPeerCostume(callInfo.getCostume() == null ? "zhi" : callInfo.getCostume());
        CallState.getInstance().setPeerCostumeEnable(true);//全部支持变声包
        CallState.getInstance().setPeerCallInfo(callInfo);
        callService.setCallInfo(callInfo);
        peerCallInfoIntent.putExtra("call_info", callInfo);
        broadcastHandler.send(peerCallInfoIntent);
    }

    /**
     * This and the helpers after it forward to eventSender, so subclasses can signal UI changes
     * without touching the event mechanism.
     */
    protected void stateChanged() {
        eventSender.sendLiveStateChangeEvent();
    }

    protected void peerCostumeChange() {
        eventSender.sendLivePeerCostumeChangeEvent();
    }

    protected void myCameraOpenCloseChange() {
        eventSender.sendLiveMyCameraChangeEvent();
    }

    protected void peerCameraOpenCloseChange() {
        eventSender.sendLivePeerCameraOpenCloseChangeEvent();
    }

    public void bringActivityToFront() {
        Utils.debug("CallService bringActivityToFront");
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("live.activity.bringtofront"));
    }

    protected void peerProximityChange() {
        eventSender.sendLivePeerProximityChangeEvent();
    }

    protected void sendVideoPauseOrResumeCommand(boolean close) {
        // Closing maps to value 0 and resuming to 1, both under status type 7. For example,
        // pausing sends sendStatusCommand(7, 0) over the path that includes offline delivery.
        sendStatusCommand(7, close ? 0 : 1);
    }

    protected void sendGroupVideoPauseOrResumeCommand(boolean close) {
        // Same 0/1 mapping as above, but sent as a group status command via
        // sendGroupStatusCommand.
        sendGroupStatusCommand(7, close ? 0 : 1);
    }

    /**
     * The group-video entry points below only log here; a state that supports group video
     * overrides them.
     */
    public void startGroupVideo(String uuid, String roomId, int seq) {
        Utils.debugFormat("CallService startGroupVideo %s -%s", uuid, this.toString());

    }

    public void joinGroupVideo(String uuid, int seq) {
        Utils.debugFormat("CallService joinGroupVideo %s -%s", uuid, this.toString());
    }

    public void watchGroupVideo(String uuid, int seq) {
        Utils.debugFormat("CallService watchGroupVideo %s -%s", uuid, this.toString());
    }

    public void exitGroupVideo(String uuid) {
        Utils.debugFormat("CallService exitGroupVideo %s -%s", uuid, this.toString());
    }

    public void onGroupVideoCallBusy() {
        Utils.debugFormat("CallService onGroupVideoCallBusy -%s", this.toString());
    }

    public void setMute(boolean toMute) {

    }

    public void closeCamera() {

    }

    public void openCamera() {

    }

    public void onUserCall(CallEventInfo callEvent) {
        Utils.debug("CallService onUserCall in current state " + this);
    }

    public void onLiveSwitch() {
        Utils.debugFormat("CallService onLiveSwitch %s", this.toString());
    }

    public void voiceMessaagePlayOver() {
        Utils.debugFormat("CallService voiceMessaagePlayOver %s", this.toString());
    }

    public void onEarPhoneStateChange(boolean isEarPhone) {
        Utils.debugFormat("CallService onEarPhoneStateChange state:%s ", isEarPhone, this.toString());
    }

    public void onGameClosed(boolean needCloseLive) {
        Utils.debugFormat("CallService onGameClosed state:%s ", this.toString());
    }

    public void setRemoteVideoLevel(VoipAndroid.WindowSizeLevel level) {
        Utils.debugFormat("CallService setRemoteVideoLevel %s %s", level, this.toString());
    }

    @UiThread
    protected void showCallToast(String text) {
        int topMargion = MainApp_.getInstance().getResources().getDimensionPixelSize(R.dimen.call_tips_top);
        toastUtils.toastTop(text, topMargion);
    }

    protected void showCallToast(int strResId) {
        // The string resource is resolved on the caller's thread, and only the resulting text is
        // posted to the UI thread.
        String text = MainApp_.getInstance().getString(strResId);
        showCallToast(text);
    }


    /**
     * Always returns a non-null CallInfo with costume support enabled and a non-empty costume. A
     * null payload yields a fresh object with the default costume. Otherwise the bytes are decoded
     * and parsed as JSON, falling back to a fresh object if parsing yields null, and an empty or
     * missing costume is then replaced by the default.
     */
    public CallInfo getCallInfo(byte[] extraData) {
        CallInfo callInfo = null;
        if (extraData == null) {
            callInfo = new CallInfo();
            callInfo.setCostumeEnabled(true);
            callInfo.setCostume("zhi");
        } else {
            // The charset is named explicitly, so decoding does not depend on the device's default
            // charset.
            String str = new String(extraData, Charset.forName("UTF-8"));
            Utils.debug("getCallInfo : " + str);
            callInfo = JsonHandler_.getInstance_(app).fromJson(str, CallInfo.class);
            if (callInfo == null) {
                callInfo = new CallInfo();
            }
            callInfo.setCostumeEnabled(true);//全部支持变声包
            if (TextUtils.isEmpty(callInfo.getCostume())) {
                callInfo.setCostume("zhi");
            }
        }
        return callInfo;
    }

    /**
     * Follows the same steps as getCallInfo, so for any payload it returns an equivalent CallInfo.
     * It is a separate entry point for group calls.
     */
    public CallInfo getGroupCallInfo(byte[] extraData) {
        CallInfo callInfo = null;
        if (extraData == null) {
            callInfo = new CallInfo();
            callInfo.setCostumeEnabled(true);
            callInfo.setCostume("zhi");
        } else {
            String str = new String(extraData, Charset.forName("UTF-8"));
            Utils.debug("getCallInfo : " + str);
            callInfo = JsonHandler_.getInstance_(app).fromJson(str, CallInfo.class);

            if (callInfo == null) {
                callInfo = new CallInfo();
            }
            callInfo.setCostumeEnabled(true);//全部支持变声包
            if (TextUtils.isEmpty(callInfo.getCostume())) {
                callInfo.setCostume("zhi");
            }
        }
        return callInfo;
    }

    /**
     * Stamps the message with a new record UUID, send time, message id, user conversation type and
     * status 3, then inserts it when allowed. The insert runs only while a session exists and no
     * message with the same room id is stored yet. The rest of the work — unread count,
     * notification, chat-list refresh — follows the separate conditions below.
     */
    public void addCallMessage(DuduMessage duduMessage, boolean isUnreadPlusOne, int contactSetting) {
        // msgId and sendTime read the clock separately, so they can differ by a millisecond.
        long duduMsgId = System.currentTimeMillis();
        duduMessage.setMsgUUID(Utils.getCallRecordUUID())
                   .setSendTime(System.currentTimeMillis())
                   .setMsgId(duduMsgId)
                   .setConversationType(ConversationType.USER)
                   .setMsgStatus(3);
        Utils.debug("CallService add addCallMessage2 " + duduMessage.getSender());
        String sessionId = configHandler.getSessionId();
        if (!Utils.isNull(sessionId)) {
            // Looking up by room id keeps one call from producing two stored records through this
            // path; a second call for the same room skips the insert.
            if (dbHandler.getDuduMessageByRoomId(duduMessage.getRoomId()) == null) {
                Utils.debug("CallService add call addCallMessage3 ");
                dbHandler.addDuduMessage(duduMessage, contactSetting);
            }
        }
        Utils.debug("CallService add call addCallMessage4");
        // The unread increment and notification depend only on isUnreadPlusOne, not on whether the
        // insert above ran.
        if (isUnreadPlusOne) {
            dbHandler.unReadSumPlus(duduMessage.getConversationId(), 1, duduMessage.getMsgType());//插入数据后对未读数+1
            // If the service was launched from the background, the shared missed-call notification
            // is triggered; otherwise a per-sender missed-call notification is sent.
            if(callService.isLaunchFromBackground()) {
                missCallNotificationHandler.triggerMissCallNotification();
            } else {
                notifyUtils.sendMissedCallNotification(context, duduMessage.getSender());
            }
        }
        // The chat list is refreshed only while a session exists, the same condition that guards
        // the insert.
        if (Utils.isNotNull(sessionId)) {
            refreshChatList(duduMessage, isUnreadPlusOne);//刷新对话列表页
        }
        Utils.debug("CallService add call addCallMessage5 ");
        // The flag is cleared on every path, so the next call's notification choice starts from
        // false unless something sets it again.
        callService.setLaunchFromBackground(false);
    }

    /**
     * Builds the outgoing, answered call record from CallState. Any recorded game result forces
     * mode G. In mode G with a non-empty initial game id, a zero result for that game is appended
     * to CallState itself, so each call of this method appends one more. Example: mode V, one game
     * result, initial id present gives mode G and a message listing two results.
     */
    public CallMessage buildNormalMessage() {
        String mode = CallState.getInstance().getMode();
        String inital = CallState.getInstance().getInitalGameId();

        if (CallState.getInstance().getGameResults().size() > 0) {
            mode = "G";
        }

        if (("G").equals(mode) && !TextUtils.isEmpty(inital)) {
            CallState.getInstance().addGameResult(inital, 0, 0, 0);
        }
        return CallMessage.newInstance()
                          .setGameId(inital)
                          .setBubbleCount(0)
                          .setGameResults(CallState.getInstance().getGameResults())
                          .setMode(mode)
                          .setTips("")
                          .setTrafficData("")
                          .setUseTime(0)
                          .setUnReadPlusOne(true)
                          .setMissed(false)
                          .setIncoming(false);
    }

    /**
     * Message type and sender follow callMessage.isIncoming(): an incoming call is stored as
     * video_call from the peer, an outgoing one as video_call_out from this user. The conversation
     * is always the peer's. Nickname and avatar follow callService.isIncoming() instead.
     */
    public void addCallMessage(CallMessage callMessage) {
        String content = saveMsgrawToJson(callMessage);
        Utils.debug("CallService addCallMessage0 ");
        String messageType;
        if (callMessage.isIncoming())
            messageType = "video_call";
        else
            messageType = "video_call_out";
        DuduMessage duduMessage = new DuduMessage().setMsgType(messageType)
                                                   .setSender(callMessage.isIncoming() ? callService.getPeerId() : configHandler.getUid())
                                                   .setConversationId(callService.getPeerId())
                                                   .setMsgRaw(content)
                                                   .setNickname(callService.isIncoming() ? callService.getNickName() : configHandler.getNickname())
                                                   .setAvatarUrl(callService.isIncoming() ? callService.getAvatarUrl() : configHandler.getAvatarUrl())
                                                   .setRoomId(callService.getRoomId());
        Utils.debug("CallService addCallMessage1 ");
        addCallMessage(duduMessage, callMessage.isUnReadPlusOne(), callService.getContactSetting());
        // After the call record, any pending camera or audio permission reminders are added as
        // separate text messages.
        addCameraForbiddenMessage();
        addAudioForbiddenMessage();
    }

    /**
     * When the camera-forbidden flag is set, this clears it first, so the reminder is posted once
     * per flag. It then stores a text reminder in a fixed conversation whose contact supplies the
     * nickname and avatar, and bumps that conversation's unread count. Unlike addCallMessage,
     * there is no session check, no duplicate check, no notification and no chat-list refresh. The
     * message id comes from sequenceGenerator rather than the clock.
     */
    private void addCameraForbiddenMessage() {
        if (systemStatus.isCameraForbidden()) {
            systemStatus.setCameraForbidden(false);
            DuduContact duduContact = userHandler.getUserInfo("88888888888888888888888888888888");
            String content = context.getString(R.string.camera_forbidden_reminder);
            DuduMessage duduMessage = new DuduMessage().setMsgType("text")
                                                       .setConversationId("88888888888888888888888888888888")
                                                       .setSender("88888888888888888888888888888888")
                                                       .setNickname(duduContact.getDuduNickname())
                                                       .setMsgRaw(content)
                                                       .setAvatarUrl(duduContact.getAvatarUrl())
                                                       .setMsgId(sequenceGenerator.getSequence());
            dbHandler.addDuduMessage(duduMessage, duduContact.getSetting());
            dbHandler.unReadSumPlus(duduMessage.getConversationId(), 1, duduMessage.getMsgType());//插入数据后对未读数+1
        }
    }

    /**
     * Same steps as addCameraForbiddenMessage, driven by the audio-forbidden flag and using the
     * audio reminder text.
     */
    private void addAudioForbiddenMessage() {
        if (systemStatus.isAudioForbidden()) {
            systemStatus.setAudioForbidden(false);
            DuduContact duduContact = userHandler.getUserInfo("88888888888888888888888888888888");
            String content = context.getString(R.string.audio_forbidden_reminder);
            DuduMessage duduMessage = new DuduMessage().setMsgType("text")
                                                       .setConversationId("88888888888888888888888888888888")
                                                       .setSender("88888888888888888888888888888888")
                                                       .setNickname(duduContact.getDuduNickname())
                                                       .setMsgRaw(content)
                                                       .setAvatarUrl(duduContact.getAvatarUrl())
                                                       .setMsgId(sequenceGenerator.getSequence());
            dbHandler.addDuduMessage(duduMessage, duduContact.getSetting());
            dbHandler.unReadSumPlus(duduMessage.getConversationId(), 1, duduMessage.getMsgType());//插入数据后对未读数+1
        }
    }

    /**
     * Sends a conversation-update event first, then the new message as a single-element array
     * together with the unread flag.
     */
    private void refreshChatList(DuduMessage duduMessage, boolean isUnreadPlusOne) {
        eventSender.conversationUpdate();
        Utils.debug("CallService refreshChatList " + duduMessage.toString());
        eventSender.newMessages(new DuduMessage[]{duduMessage}, isUnreadPlusOne);
    }

    /**
     * Records an analytics duration event for the use time, then serializes only the game results,
     * talk time, game id, missed flag (as 1 or 0), traffic data and reason. Mode, incoming, tips
     * and bubble count are not written. If serialization throws, the result stays null, and a
     * timing event is sent before that null is returned.
     */
    private String saveMsgrawToJson(CallMessage callMessage) {
        MobclickAgent.onEventDuration(context, "video_call_time", callMessage.getUseTime());

        String result = null;
        try {
            result = JsonProxy.toJson(
                    new CallMessageRaw().setGameResults(callMessage.getGameResults())
                                        .setTalkTime(callMessage.getUseTime())
                                        .setGameId(callMessage.getGameId())
                                        .setMissed((callMessage.isMissed() ? 1 : 0))
                                        .setTrafficData(callMessage.getTrafficData())
                                        .setReason(callMessage.getReason()));
        } catch (Exception e) {
            Utils.debugFormat("saveMsgrawToJson error : %s", e.getMessage());
            e.printStackTrace();
            app.sendOneGATimingEvent("Call", "call_time", callMessage.getUseTime());
        }
        return result;
    }

    public void onSystemCallStart() {
    }

    public void onSystemCallEnd() {
    }

    /**
     * The two public variants differ only in the flag: true routes to
     * duduMessageActions.sendStatusCommand, false to sendStatusCommandInCall.
     */
    public void sendStatusCommand(int type, int value) {
        doSendStatusCommand(type, value, true);
    }

    public void sendStatusCommandInCall(int type, int value) {
        doSendStatusCommand(type, value, false);
    }

    private void doSendStatusCommand(int type, int value, boolean includeOffline) {
        String numberMd5 = callService.getPeerId();
        // Without a peer id nothing is sent; the only trace is the debug log.
        if (numberMd5 == null) {
            Utils.debug("CallService peerId is null, return");
            return;
        }
        String roomId = callService.getRoomId();
        Utils.debugFormat("CallService sendStatusCommand type : %d, value : %d, roomId : %s", type, value, roomId);
        if (includeOffline) {
            duduMessageActions.sendStatusCommand(numberMd5, type, value, roomId);
        } else {
            duduMessageActions.sendStatusCommandInCall(numberMd5, type, value, roomId);
        }
    }

    /**
     * Adds type and the short room id into the caller's JSONObject in place, overwriting any
     * existing keys with those names. A JSONException is caught and only printed.
     */
    @Deprecated
    public void sendCommandInCall(int type, JSONObject body) {
        try {
            body.put("type", type);
            body.put("roomId", callService.getShortRoomId());
            duduMessageActions.sendCommandStrInCall(callService.getPeerId(), body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same in-place mutation of body as sendCommandInCall, but sent through sendStatusCommandStr.
     * Reusing the same JSONObject afterwards carries the added type and roomId.
     */
    public void sendCommand(int type, JSONObject body) {
        try {
            body.put("type", type);
            body.put("roomId", callService.getShortRoomId());
            String json = body.toString();
            Utils.debugFormat("CallService sendCommand type: %d command: %s", type, json);
            duduMessageActions.sendStatusCommandStr(callService.getPeerId(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the full room id, not the short one, and like doSendStatusCommand sends nothing when
     * there is no peer id.
     */
    public void sendGroupStatusCommand(int type, int value) {
        String number = callService.getPeerId();
        if (number == null) {
            Utils.debug("CallService peerId is null,return");
            return;
        }
        String roomId = callService.getRoomId();
        Utils.debugFormat("CallService sendStatusCommand type:%d value:%d roomId:%s", type, value, roomId);
        duduMessageActions.sendGroupStatusCommand(number, type, value, roomId);
    }

    public void onGameInvite(String md5Number, String msgUUID, GameInfoResult result) {

    }

    public void initOrResetVideoEncoder() {

    }

    /**
     * Returns without opening the camera if the user closed it manually or the current CallInfo is
     * an audio call. Otherwise it marks the camera open in CallState, starts capture, applies
     * beauty settings, and announces live.camera.start. Because beauty is applied after capture
     * starts, the parameters built for this start use the cpuCapacity left from the previous
     * initBeauty run, or 3 on the first run.
     */
    public void startCamera() {
        if (CallState.getInstance().isMyManualCloseCamera() || (callService.getCallInfo() != null && callService.getCallInfo().isAudioCall())) {
            return;
        }
        CallState.getInstance().setMyCameraOpen(true);
        callService.startCamera(getParamsMap());
        setFaceBeautyLevel();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("live.camera.start"));
    }

    /**
     * All values are strings. For example, with the front camera and the default fields it yields
     * front, 256, 1820 and 3 for camera_position, codec_bitrate, codec_aspect and cpu_capacity.
     */
    public Map<String, String> getParamsMap() {
        Utils.debug("CallService getParamsMap front " + callService.isFront());
        Map<String, String> map = new HashMap<>();
        map.put("camera_position", callService.isFront() ? "front" : "back");
        map.put("codec_bitrate", String.valueOf(defBitrate));
        map.put("codec_aspect", String.valueOf(screenAspect));
        map.put("cpu_capacity", String.valueOf(cpuCapacity));
        return map;
    }

    /**
     * true resumes the video pipeline and false holds it; the encoder is not rebuilt in either
     * case.
     */
    public void activeVideoEncoder(boolean activeMode) {
        Utils.debug("CallService activeVideoEncoder " + activeMode + " " + this);
        if (activeMode) {
            voipAndroidManager.resumeVideoPipeline();
        } else {
            voipAndroidManager.holdVideoPipeline();
        }
    }

    /**
     * Reloads settings through initBeauty on every call, then applies beauty only when it is
     * enabled and the front camera is in use. The color level is passed only for template index 1;
     * otherwise -1 is sent. Example: index 0, color 10, light 7 gives
     * setFaceBeautyColorAndLight(-1, 7). The off branch sends -1, -1 and template (0, 0).
     */
    public void setFaceBeautyLevel() {
        initBeauty();
        if (isBeautyOn && callService.isFront()) {
            cameraHandler.setFaceBeautyColorAndLight(faceBeautyTemplateIndex == 1 ? faceBeautyColorLevel : -1, faceBeautyLightLevel);
            cameraHandler.setFaceBeautySmooth(faceBeautyEpoLevel);
            cameraHandler.setFaceBeautyTemplate(faceBeautyTemplateIndex, faceBeautyTemplateStrength);
            cameraHandler.switchFaceBeauty(true);
            Utils.debug("CallService setFaceBeautyLevel on");
        } else {
            cameraHandler.setFaceBeautyColorAndLight(-1, -1);
            cameraHandler.setFaceBeautyTemplate(0, 0);
            cameraHandler.switchFaceBeauty(false);
            Utils.debug("CallService setFaceBeautyLevel off");
        }
    }

    /**
     * Template strength is looked up from cameraHandler for the configured template index rather
     * than read from config. Each run also counts one face_on_count or face_off_count analytics
     * event, so every camera start adds one.
     */
    public void initBeauty() {
        //美颜设置
        cpuCapacity = configHandler.getCpuCapacity();
        isBeautyOn = configHandler.getFaceEnable();
        faceBeautyLightLevel = configHandler.getFaceLightLevel();
        faceBeautyColorLevel = configHandler.getColorLevel();
        faceBeautyEpoLevel = configHandler.getFaceEpoLevel();
        faceBeautyTemplateIndex = configHandler.getFaceTemplateIndex();
        faceBeautyTemplateStrength = cameraHandler.getBeautyTemplateStrength(faceBeautyTemplateIndex);
        String key = isBeautyOn ? "face_on_count" : "face_off_count";
        analyticsUtils.addSingleEvent(key);
    }

    /**
     * Broadcasts live.status inside the process with the status, the incoming flag, the peer id
     * and the current CallInfo, all read from callService at send time.
     */
    public void sendCallStatus(int status) {
        Intent intent = new Intent("live.status");
        intent.putExtra("call.status", status);
        intent.putExtra("is_incomming", callService.isIncoming());
        intent.putExtra("from", callService.getPeerId());
        intent.putExtra("call_info", callService.getCallInfo());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void close() {
        // When app.isNewLive is set this does nothing, so the state stays as it is; only otherwise
        // does it return to idle.
        if (!app.isNewLive) {
            Utils.debug("CallService close " + this);
            callService.setState(callService.getIdleStateHandler());
        }
    }

    public boolean onVoipConfigChanged() {

        return false;
    }

    public void onStartup() {
    }

    /**
     * Unlike close, this always moves to idle and also sends a close-live event with false.
     */
    public void kickoff() {
        callService.setState(callService.getIdleStateHandler());
        eventSender.sendCloseLiveEvent(false);
    }

    public void onTcpDisconnected() {

    }

    public void onTcpConnected() {

    }

    public void onSystemLiving() {

    }

    public void onVolumnKeydown() {
        Utils.debug("CallService onVolumnKeydown  in " + this);
    }

    public void onVolumnKeyUp() {
        Utils.debug("CallService onVolumnKeyUp  in " + this);
    }

    /**
     * Only the normal ringer mode counts as sound; silent and vibrate both return false.
     */
    public boolean isSound() {
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Returns true for normal as well as vibrate mode, so any mode that can ring also counts as
     * able to vibrate.
     */
    public boolean isViberate() {
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    /**
     * The beep plays only in normal ringer mode; the flags and MUSIC type are passed unchanged to
     * playMp3File.
     */
    public void playBeep(int resId) {
        if (isSound())
            voipAndroidManager.playMp3File(resId, true, false, false, VoipAndroid.MP3_TYPE.MUSIC);
    }

    public void setBeauty() {

    }

    public void mainStart() {
        Utils.debug("CallService mainStart  in " + this);
    }

    public void onCameraStatusChanged(boolean isOn) {
        // Status type 5 with value 1 for on and 0 for off is sent only while CallState is not
        // idle, so camera toggles outside a call reach no peer.
        Utils.debug("CallService onCameraStatusChanged:" + isOn + " " + this + " callstate: " + CallState.getInstance().getStatus());
        if (CallState.getInstance().isNotIdle()) {
            sendStatusCommand(5, isOn ? 1 : 0);
        }
    }

    public void onCostumeStatus(boolean on) {

    }

    public void onCostumeClick(int status) {
        Utils.debug("CallService onCostumeClick " + this);
    }

    public void onSwitch2voice() {
        Utils.debug("CallService onSwitch2voice " + this);
    }

    /**
     * Returns to idle unconditionally, without the isNewLive check that close applies.
     */
    public void uiClosed() {
        callService.setState(callService.getIdleStateHandler());
    }

    /**
     * This overload posts the actual front/back switch to the UI thread, while the no-argument
     * switchCamera only logs.
     */
    @UiThread
    public void switchCamera(boolean front) {
        voipAndroidManager.switchCameraFrontBack(front);
    }

    /**
     * Broadcasts live.group.call.busy with the group id read from callService at that moment.
     */
    public void processGroupCallFail() {
        Intent intent = new Intent("live.group.call.busy");
        intent.putExtra("group_id", callService.getCallingGroupId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Utils.debug("CallService processGroupCallFail " + this);
    }

    public void playGameInVideo(String gameId) {
        Utils.debug("playGameInVideo: " + gameId);
    }

    public void endGameWithoutCloseLive(String gameId) {
        Utils.debugFormat("CallService endGameWithoutStopVideo gameId: %s", gameId);
    }

    /**
     * Single-method callback that receives a parsed JSON command, so an implementation can be
     * given as a lambda.
     */
    public interface JsonCommand {
        void doCommand(JSONObject cmdJson);
    }
}
