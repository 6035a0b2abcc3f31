/*
 * Keeps the state of the single call this app can run at a time and connects the IM service's call
 * and game events to the rest of the app. User actions such as calling, answering, rejecting,
 * hanging up and game invites go out through the IM service given to setIMService, which must run
 * before any method that uses it. Peer callbacks update callStatus and uid and queue CallEvents on
 * the call status manager for other parts to read. The user-side call methods and the two
 * incoming-call callbacks hold the lock field while they change status, but the other callbacks
 * and the game methods do not take it. Answers and user hangups are passed on as local broadcasts,
 * and missed calls raise a notification after a one-second delay.
 */
package me.torrenor.mobilecg.handler;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.v5.hwcodec.HWCodecService;

import com.solrofen.im.CallType;
import com.solrofen.im.NetworkType;
import com.galvanix.proxy.JsonProxy;

import java.nio.charset.Charset;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.activity.LiveActivity_;
import me.torrenor.mobilecg.activity.PushResponseActivity_;
import me.torrenor.mobilecg.activity.ResponseActivity_;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.constant.CallResult;
import me.torrenor.mobilecg.constant.CallStatus;
import me.torrenor.mobilecg.handler.interfaces.ICallManager;
import me.torrenor.mobilecg.handler.interfaces.ICallStatusManager;
import me.torrenor.mobilecg.handler.interfaces.IGameMessageHandler;
import me.torrenor.mobilecg.handler.interfaces.IJsonHandler;
import me.torrenor.mobilecg.listener.ActivityDestroyCallback;
import me.torrenor.mobilecg.model.CallEvent;
import me.torrenor.mobilecg.model.CallEventIndex;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.sp.SystemCallingSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * There is one instance per application, and the fields below are filled in by CallManager_.init_
 * rather than by a constructor.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CallManager implements ICallManager {

    @App
    MainApp app;
    @Pref
    UserInfoSP_ userInfoSp;
    @Pref
    SystemCallingSP_ systemCallingSp;
    @Bean(JsonHandler.class)
    IJsonHandler jsonHandler;
    @Bean(CallStatusManager.class)
    ICallStatusManager callStatusManager;
    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils; // 业务数据统计

    @Bean(GameMessageHandler.class)
    IGameMessageHandler gameMessageHandler;

    private IMService mIMService;
    /**
     * Call state: IDLE, then OUTCOMING_CALLING or INCOMING_CALLING, then LIVE, or GAME for game
     * sessions. resetCallStatus, the hangup and miss callbacks and gameHangup return it to IDLE.
     */
    private CallStatus callStatus = CallStatus.IDLE;
    /**
     * A zero-length array used only as the monitor for the synchronized blocks.
     */
    private byte[] lock = new byte[0];
    /**
     * cpuLevel and screenAspect hold the peer's values from the last sendMediaDataStart and stay 0
     * until that callback has run.
     */
    private int cpuLevel;
    private int screenAspect;
    /**
     * The peer of the current call, or "" when there is none. Incoming and outgoing names are
     * compared against it to spot an auto-accept or a miss from the current peer.
     */
    private String uid = "";
    /**
     * Parsed from the peer's JSON in videoAccept and callAcceptTogether. It is null when the
     * payload was null, and resetCallStatus leaves it in place.
     */
    private CallInfo otherSideCallInfo;
    private NetworkType otherSizeNettype = NetworkType.NETWORK_UNKNOWN;

    @Override
    public boolean acceptVideo() {

        synchronized (lock) {
            boolean result = false;
            Utils.debug("CallManager acceptVideo");
            // With no call pending there is nothing to answer, so the method returns false and
            // sends no broadcast.
            if (callStatus == CallStatus.IDLE) {
                // nothing to do
            } else {
                // On success the call goes LIVE. On failure resetCallStatus puts the state back to
                // IDLE and clears uid.
                result = handOnAccept(true);
                if (result) {
                    callStatus = CallStatus.LIVE;
                } else {
                    resetCallStatus();
                }
                Utils.debug("CallManager acceptVideo with " + result);
            }
            return result;
        }

    }

    /**
     * Works like acceptVideo, except that the answer broadcast carries is_video=false.
     */
    @Override
    public boolean acceptVoice() {

        synchronized (lock) {
            boolean result = false;
            if (callStatus == CallStatus.IDLE) {
                // nothing to do
            } else {
                Utils.debug("CallManager acceptVoice");
                result = handOnAccept(false);
                if (result) {
                    callStatus = CallStatus.LIVE;
                } else {
                    resetCallStatus();
                }
            }
            return result;
        }

    }

    /**
     * Local state and queued events are cleared before the call service is told; the service sends
     * the reject. The manager is IDLE afterwards.
     */
    @Override
    public boolean reject() {

        synchronized (lock) {
            Utils.debug("CallManager reject");
            resetCallStatus();
            callStatusManager.clearCallEvent();
            CallService.getInstance().onUserReject();
            return true;
        }

    }

    @Override
    public boolean busyCall() {

        synchronized (lock) {
            // Passes the request straight to the IM service without changing local state.
            return mIMService.busyCall();
        }

    }

    @Override
    public boolean hangup() {

        synchronized (lock) {
            Utils.debug("CallManager hangup");
            resetCallStatus();
            callStatusManager.clearCallEvent();
            // Local state is already IDLE and the event queue is empty when listeners receive this
            // broadcast.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("live.user.hangup"));
            return true;
        }

    }

    /**
     * Example: while IDLE, videoCall("a") succeeds, so uid becomes "a", the state becomes
     * OUTCOMING_CALLING and OUTCOMING_CALL_SUCCESS is returned. While "a" is ringing in,
     * videoCall("a") queues AUTO_ACCEPT and returns INCOMING_CALL_RESPONSE with the state
     * unchanged, and videoCall("b") returns OUTCOMING_CALL_FAIL.
     */
    @Override
    public synchronized CallResult videoCall(String md5name) {

        synchronized (lock) {
            Utils.debug("CallManager video call status " + callStatus);
            if (callStatus == CallStatus.IDLE) {
                // The caller's own profile goes out with the request as JSON from
                // getCallInfoString.
                boolean result = mIMService.videoCall(md5name, getCallInfoString());
                if (result) {
                    uid = md5name;
                    callStatus = CallStatus.OUTCOMING_CALLING;
                } else {
                    // If the send fails, uid and the state are left as they were, and a VIDEO_CALL
                    // event is passed to finishCallEvent.
                    callStatusManager.finishCallEvent(new CallEvent(CallEventIndex.VIDEO_CALL, "", ""));
                }
                Utils.debug("CallManager after video call status " + callStatus);
                return result ? CallResult.OUTCOMING_CALL_SUCCESS
                        : CallResult.OUTCOMING_CALL_FAIL;
            } else if (callStatus == CallStatus.INCOMING_CALLING) {
                CallResult result;
                // md5name must not be null here, because equals is called on it.
                if (md5name.equals(uid)) {
                    Utils.debug("CallManager video call send auto accept intent");
                    CallEvent callEvent = new CallEvent(CallEventIndex.AUTO_ACCEPT, "", "");
                    callStatusManager.addCallEvent(callEvent);
                    result = CallResult.INCOMING_CALL_RESPONSE;
                } else {
                    result = CallResult.OUTCOMING_CALL_FAIL;
                }
                return result;
            } else {
                Utils.debug("CallManager video call status " + callStatus);
                return CallResult.OUTCOMING_CALL_FAIL;
            }
        }

    }

    @Override
    public synchronized CallResult audioCall(String md5name) {

        synchronized (lock) {
            Utils.debug("CallManager audio call status " + callStatus);
            if (callStatus == CallStatus.IDLE) {
                // Unlike videoCall, uid is set before the send, so it keeps md5name even when the
                // send fails and the state stays IDLE. No event is finished on failure.
                uid = md5name;
                boolean result = mIMService.audioCall(md5name, getCallInfoString());
                if (result) {
                    callStatus = CallStatus.OUTCOMING_CALLING;
                }
                return result ? CallResult.OUTCOMING_CALL_SUCCESS
                        : CallResult.OUTCOMING_CALL_FAIL;
            } else if (callStatus == CallStatus.INCOMING_CALLING) {
                CallResult result;
                if (md5name.equals(uid)) {
                    Utils.debug("CallManager video call send auto accept intent");
                    CallEvent callEvent = new CallEvent(CallEventIndex.AUTO_ACCEPT, "", "");
                    callStatusManager.addCallEvent(callEvent);
                    result = CallResult.INCOMING_CALL_RESPONSE;
                } else {
                    result = CallResult.OUTCOMING_CALL_FAIL;
                }
                return result;
            } else {
                Utils.debug("CallManager video call status " + callStatus);
                return CallResult.OUTCOMING_CALL_FAIL;
            }
        }

    }

    @Override
    public void videoIncoming(int errorCode, String nameMd5, byte[] jsonCallInfo) {
        Utils.debug("CallManager videoIncoming status " + callStatus);
        synchronized (lock) {
            // The call is taken only when this manager is IDLE and the status manager is also idle
            // for a call. In every other case the peer gets a busy reply and local state is not
            // touched.
            if (callStatus == CallStatus.IDLE) {
                if (callStatusManager.isIdleForAcceptCall()) {
                    // The state, uid and VIDEO_INCOMING_CALL event are all set before the screen
                    // and notice handling in takeVideoOrAudioRequest runs.
                    callStatus = CallStatus.INCOMING_CALLING;
                    uid = nameMd5;
                    CallEvent callEvent = new CallEvent(CallEventIndex.VIDEO_INCOMING_CALL, nameMd5, "");
                    callStatusManager.addCallEvent(callEvent);
                    takeVideoOrAudioRequest(true, nameMd5, getCallInfo(jsonCallInfo));
                } else {
                    mIMService.busyCall();
                }
            } else {
                mIMService.busyCall();
            }
        }
    }

    @Override
    public void audioIncoming(int errorCode, String nameMd5, byte[] jsonCallInfo) {
        Utils.debug("CallManager videoIncoming status " + callStatus);
        synchronized (lock) {
            // Only the local state is checked. A non-IDLE state drops the audio call with no busy
            // reply and no queued event.
            if (callStatus == CallStatus.IDLE) {
                callStatus = CallStatus.INCOMING_CALLING;
                uid = nameMd5;
                takeVideoOrAudioRequest(false, nameMd5, getCallInfo(jsonCallInfo));
            }
        }
    }

    @Override
    public void hangup(int errorCode, String fromName) {

        Utils.debug("CallManager hangup status " + errorCode);
        CallEvent callEvent;
        // errorCode 1208 maps to DATA_TIMEOUT, 1205 maps to CALL_TIMEOUT, and any other code maps
        // to HANGUP.
        if (errorCode == 1208) {
            callEvent = new CallEvent(CallEventIndex.DATA_TIMEOUT, fromName, "");
        } else if (errorCode == 1205) {// 通话超时后自动挂断
            callEvent = new CallEvent(CallEventIndex.CALL_TIMEOUT, fromName, "");
        } else {
            callEvent = new CallEvent(CallEventIndex.HANGUP, fromName, "");
        }
        // A hangup that arrives while an incoming call is still ringing counts as a missed call.
        if (callStatus == CallStatus.INCOMING_CALLING) {
            sendMissCallNotification(fromName);
        }
        callStatusManager.addCallEvent(callEvent);
        // Only the state is reset here. uid keeps the peer's name, unlike in resetCallStatus.
        callStatus = CallStatus.IDLE;

    }

    /**
     * The one-second delay and the background thread come from CallManager_, which overrides this
     * method.
     */
    @Background(delay = 1000)
    void sendMissCallNotification(String md5name) {
        notifyUtils.sendMissedCallNotification(app.getApplicationContext(), md5name);
    }

    @Override
    public void busy(int errorCode, String peerMd5Name) {

        // The BUSY event is queued before the state and uid are cleared.
        CallEvent callEvent = new CallEvent(CallEventIndex.BUSY, peerMd5Name, "");
        callStatusManager.addCallEvent(callEvent);
        Utils.debug("CallManager busy + status " + errorCode);
        resetCallStatus();

    }

    @Override
    public void videoAccept(int errorCode, String peerMd5Name, byte[] jsonCallInfo) {
        Utils.debug("CallManager videoAccept");
        // No event is queued here. The ACCEPT or GAME_ACCEPT event is queued by
        // sendMediaDataStart.
        otherSideCallInfo = getCallInfo(jsonCallInfo);
        callStatus = CallStatus.LIVE;
    }

    @Override
    public void audioAccept(int errorCode, String peerMd5Name, byte[] jsonCallInfo) {

        CallEvent callEvent = new CallEvent(CallEventIndex.AUDIO_ACCEPT, "", "");
        callStatusManager.addCallEvent(callEvent);
        callStatus = CallStatus.LIVE;

    }

    @Override
    public void reject(int errorCode, String peerMd5Name) {

        Utils.debug("CallManager reject status = " + errorCode + ",arg0 = " + peerMd5Name);
        CallEvent callEvent = new CallEvent(CallEventIndex.REJECT, "", "");
        callStatusManager.addCallEvent(callEvent);
        // The refusal is counted only when this side placed the call. The check must come before
        // resetCallStatus, because that sets the state to IDLE.
        if (callStatus == CallStatus.OUTCOMING_CALLING) {
            analyticsUtils.addSingleEvent("video_call_fail_refuse");
        }
        resetCallStatus();

    }

    @Override
    public void sendMediaDataStart(int errorCode, String peerMd5Name, CallType callType,
                                   NetworkType networkType, int cpuLevel, int screenAspect, String peerSdpType,
                                   String peerOSInfo, String myLocalSdpType) {
        Utils.debug("CallManager sendMediaDataStart : " + errorCode + ", " + peerMd5Name + ", "
                        + callType + ", " + networkType + ", " + cpuLevel + ", "
                        + screenAspect + ", " + peerSdpType + ", " + peerOSInfo + ", " + myLocalSdpType
        );

        // The peer's codec details are handed to HWCodecService before the accept events are
        // queued.
        HWCodecService.setPeerSDP(peerSdpType);
        HWCodecService.setAnotherOSInfo(peerOSInfo);
        this.cpuLevel = cpuLevel;
        this.screenAspect = screenAspect;
        otherSizeNettype = networkType;

        // A GAME_CALL queues GAME_ACCEPT, and every other call type queues ACCEPT.
        if (callType == CallType.GAME_CALL) {
            CallEvent callEvent = new CallEvent(CallEventIndex.GAME_ACCEPT, "", "");
            callStatusManager.addCallEvent(callEvent);
        } else {
            CallEvent callEvent = new CallEvent(CallEventIndex.ACCEPT, "", "");
            callStatusManager.addCallEvent(callEvent);
        }
        // This counter is incremented for game calls as well as media calls.
        analyticsUtils.addSingleEvent("video_call_connect_succ_count");

    }

    @Override
    public void missAudioCall(int errorCode, String nameMd5, byte[] jsonCallInfo, String roomId) {
        Utils.debug("CallManager missAudioCall");
        // The state is cleared only when the miss concerns the current peer, but the broadcast and
        // notification still go out for any sender. nameMd5 must not be null.
        if (nameMd5.equals(uid)) {
            callStatus = CallStatus.IDLE;
        }
        handleMissCall(false, nameMd5, getCallInfo(jsonCallInfo), roomId);
    }

    @Override
    public void missVideoCall(int errorCode, String nameMd5, byte[] jsonCallInfo, String roomId) {
        Utils.debug("CallManager missVideoCall");
        if (nameMd5.equals(uid)) {
            callStatus = CallStatus.IDLE;
        }
        handleMissCall(true, nameMd5, getCallInfo(jsonCallInfo), roomId);
    }

    @Override
    public void peerOffline(int errorCode, String peerMd5Name) {
        // Only logs the event and leaves the state as it is.
        Utils.debug("CallManager debug:messageservice peerOffLine depricate");
    }

    @Override
    public void callAcceptTogether(int errorCode, String peerMd5Name, byte[] jsonCallInfo) {
        Utils.debug("CallManager callAcceptTogether");
        // Stores the peer's info and queues CALL_TOGETHER without changing callStatus.
        otherSideCallInfo = getCallInfo(jsonCallInfo);
        CallEvent callEvent = new CallEvent(CallEventIndex.CALL_TOGETHER, "", "");
        callStatusManager.addCallEvent(callEvent);
    }

    /**
     * Both acknowledgement callbacks do nothing.
     */
    @Override
    public void serverAckCall(int errorCode, String peerMd5Name) {
    }

    @Override
    public void peerAckCall(int errorCode, String peerMd5Name) {
    }

    @Override
    public boolean isCalling() {

        // Returns true when this manager is not IDLE or when the status manager reports it is not
        // idle for a call.
        return !isIdleForCall();
    }

    private boolean isIdleForCall() {
        return callStatus == CallStatus.IDLE
                && callStatusManager.isIdleForAcceptCall();
    }

    @Override
    public boolean isIncomingCall() {

        // If the IM service has not been set yet, this returns false instead of dereferencing
        // null.
        return mIMService != null && !TextUtils.isEmpty(mIMService.getRoomId())
                && callStatus == CallStatus.INCOMING_CALLING;
    }

    @Override
    public boolean isOutCommingCall() {
        return callStatus == CallStatus.OUTCOMING_CALLING;
    }

    /**
     * imService must be non-null. The call service is the service's call listener and hands each
     * call event on to this manager, so this manager does not register itself.
     */
    @Override
    public void setIMService(IMService imService) {
        mIMService = imService;
    }

    /**
     * The call service owns the call: an answer goes to it the way its own call screens send one,
     * so its state handler moves on before it sends the accept.
     */
    private boolean handOnAccept(boolean isVideo) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("live_accpet").putExtra("is_video", isVideo));
        return true;
    }

    private void handleMissCall(boolean isVideo, String nameMd5, CallInfo callInfo, String roomId) {
        // Receivers of this broadcast get the sender, the media type, the parsed call info
        // (possibly null) and the room id.
        Intent intent = new Intent("me.torrenor.mobilecg_call_miss");
        intent.putExtra("from", nameMd5);
        intent.putExtra("is_video", isVideo);
        intent.putExtra("call_info", callInfo);
        intent.putExtra("room_id", roomId);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        manager.sendBroadcast(intent);
        sendMissCallNotification(nameMd5);
    }

    private CallInfo getCallInfo(byte[] jsonCallInfo) {

        // A null payload gives a null CallInfo. Otherwise the bytes are decoded as UTF-8 and
        // parsed by jsonHandler.
        if (jsonCallInfo == null) {
            return null;
        }
        String jsonCallInfoStr = new String(jsonCallInfo, Charset.forName("UTF-8"));
        Utils.debug("getCallInfo : " + jsonCallInfoStr);
        CallInfo callInfo = jsonHandler.fromJson(jsonCallInfoStr, CallInfo.class);
        return callInfo;

    }

    private void takeVideoOrAudioRequest(final boolean isVideo, final String name_md5,
                                         final CallInfo callInfo) {
        // If Utils.isNull rejects the name, a VIDEO_INCOMING_CALL event for uid is passed to
        // finishCallEvent and no screen is touched. callStatus stays INCOMING_CALLING.
        if (Utils.isNull(name_md5)) {
            Utils.debug("CallManager takeVideoOrAudioRequest is invalid");
            CallEvent callEvent = new CallEvent(CallEventIndex.VIDEO_INCOMING_CALL, uid, "");
            callStatusManager.finishCallEvent(callEvent);
        } else {
            // The response screen and the ringing notice are handled from the callback given for
            // LiveActivity_, after PushResponseActivity_ has been handled.
            app.closeIfOnTop(PushResponseActivity_.class, null);
            app.closeIfOnTop(LiveActivity_.class, new ActivityDestroyCallback() {
                @Override
                public void onDestroy() {
                    closeResponseActivity(isVideo, name_md5, callInfo);
                }
            });
        }

    }

    private void closeResponseActivity(final boolean isVideo, final String name_md5,
                                       final CallInfo callInfo) {
        app.closeIfOnTop(ResponseActivity_.class, new ActivityDestroyCallback() {
            @Override
            public void onDestroy() {
                // If there is no handler registered for "call_notice", nothing is shown. Otherwise
                // the notice plays sound with vibration off.
                MessageHandler messageHandler = MessageHandler.getPushMessageHandler(app,
                        "call_notice");
                if (messageHandler != null) {
                    messageHandler.setSender(name_md5);
                    messageHandler.setCallInfo(callInfo);
                    messageHandler.setVideo(isVideo);
                    messageHandler.setSound(true);
                    messageHandler.setVibrate(false);
                    messageHandler.handle();
                }
            }
        });
    }

    @Override
    public void setCallStatus(CallStatus callStatus) {
        // Sets the state without taking the lock and leaves uid unchanged.
        this.callStatus = callStatus;
    }

    @Override
    public CallStatus getCallStatus() {
        return callStatus;
    }

    @Override
    public void gameAccept(int error_code, String peerMd5Name, int game, int game_model,
                           byte[] extra) {
        Utils.debug("CallManager gameAccept");
        // A game accept is acted on only when both this manager and the status manager are idle.
        // Otherwise it is silently ignored.
        if (isIdleForCall()) {
            callStatus = CallStatus.GAME;
            gameMessageHandler.accept(error_code, peerMd5Name, game, game_model, extra);
        }
    }

    @Override
    public void gameAcceptTogether(int error_code, String peerMd5Name, int game, int game_model,
                                   byte[] extra) {
        Utils.debug("CallManager gameAcceptTogether : " + error_code + ", " + peerMd5Name + ", "
                        + game + ", " + game_model
        );
        if (isIdleForCall()) {
            // Goes through the same idle check and handler call as gameAccept.
            callStatus = CallStatus.GAME;
            gameMessageHandler.accept(error_code, peerMd5Name, game, game_model, extra);
        }
    }

    @Override
    public void gameHangup(int error_code, String peer_name, int game, int game_model) {
        Utils.debug("CallManager gameHangup");
        // The state is set to IDLE before the game handler and the GAME_HANGUP event run. This
        // event's third argument is null, where the other events use "".
        callStatus = CallStatus.IDLE;
        gameMessageHandler.hangup(error_code, peer_name, game, game_model);
        CallEvent event = new CallEvent(CallEventIndex.GAME_HANGUP, peer_name, null);
        callStatusManager.addCallEvent(event);
    }

    @Override
    public boolean hangupGame(String md5name, int game, int game_model) {
        Utils.debug("CallManager gameHangup by userself");
        // A hangup by the user: the state goes to IDLE, the service is told, pending events are
        // cleared, and the method always returns true.
        callStatus = CallStatus.IDLE;
        mIMService.hangupGame(md5name, game, game_model);
        callStatusManager.clearCallEvent();
        return true;
    }

    @Override
    public void inviteGame(String peer_name, int game, int game_model, int control_method,
                           String game_match_info, String match_id) {
        Utils.debug("CallManager inviteGame");
        // Leaves callStatus unchanged. The state moves to GAME only through the game accept
        // callbacks.
        mIMService.inviteGame(peer_name, game, game_model, control_method, game_match_info, match_id);
    }

    @Override
    public void acceptGame(String peer_name, int game, int game_model) {
        Utils.debug("CallManager acceptGame");
        mIMService.acceptGame(peer_name, game, game_model);
    }


    @Override
    public void gameIncoming(int error_code, String peer_name, int game, int game_model,
                             byte[] extra) {
        Utils.debug("CallManager gameIncoming");
        // A call for a game that the phone hasn't stored is refused and opens nothing.
        if (DBHandler_.getInstance_(app).getCGGame(game) == null) {
            mIMService.rejectGame(peer_name, game, game_model);
        } else if (isIdleForCall()) {
            callStatus = CallStatus.GAME;
            gameMessageHandler.incoming(error_code, peer_name, game, game_model, extra);
        }
    }

    @Override
    public void gameStart(int error_code, String peer_name, int game, int game_model, String roomId) {
        // Both of these callbacks only log.
        Utils.debug("CallManager gameStart ignore");
    }

    @Override
    public void missGameCall(int error_code, String peer_name, int game, int game_model,
                             byte[] jsonCallInfo, String roomCode) {
        Utils.debug("CallManager missGameCall");
    }

    private String getCallInfoString() {
        // Builds the caller profile from user preferences plus the app version name. The result is
        // serialized with JsonProxy, whereas incoming payloads are parsed with jsonHandler.
        CallInfo callInfo = new CallInfo(userInfoSp.uid().get(),
                userInfoSp.nickname().get(), userInfoSp.mobile().get(),
                userInfoSp.phoneCode().get(), userInfoSp.avatarUrl().get(),
                Utils.getVersionName(app.getApplicationContext()),
                1);
        return JsonProxy.toJson(callInfo);
    }

    @Override
    public int getCpuLevel() {
        return cpuLevel;
    }

    @Override
    public int getScreenAspect() {
        return screenAspect;
    }

    @Override
    public String getCallingUid() {
        // Returns "" when no call is in progress.
        return uid;
    }

    @Override
    public CallInfo getOtherSideCallInfo() {
        return otherSideCallInfo;
    }

    @Override
    public NetworkType getOtherSizeNetwork() {
        return otherSizeNettype;
    }

    private void resetCallStatus() {

        // Clears only the state and uid. otherSideCallInfo, cpuLevel, screenAspect and the peer
        // network type keep their last values.
        callStatus = CallStatus.IDLE;
        uid = "";

    }

}
