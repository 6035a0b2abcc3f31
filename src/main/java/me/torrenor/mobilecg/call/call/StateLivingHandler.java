/*
 * Runs the live-call phase of a call once media is flowing. It starts audio and video, reacts to
 * peer commands, device sensors, UI lifecycle and network quality, and tears the call down on
 * leave. afterInject fills the commands table with one handler per peer command id. onEnter starts
 * the live call, and onCommand and onCommandByteArray dispatch incoming peer messages. onLeave
 * stops media, logs the call and resets shared state. Most state is shared through the CallState
 * singleton. Many paths end by recomputing needActiveVideo and passing the result to
 * activeVideoEncoder.
 */
package me.torrenor.mobilecg.call.call;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.solrofen.im.CallType;
import com.solrofen.im.NetworkType;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SceneActions;
import me.torrenor.mobilecg.actions.interfaces.ISceneActions;
import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.events.SlideSceneInfo;
import me.torrenor.mobilecg.handler.PaintHandler;
import me.torrenor.mobilecg.handler.SpeakerHandler;
import me.torrenor.mobilecg.handler.interfaces.IAudioWindCallback;
import me.torrenor.mobilecg.handler.interfaces.IPaintHandler;
import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.intent.TipInfo_;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.PickupDetector;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipAndroid;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONObject;

@EBean
public class StateLivingHandler extends AbstractStateHandler implements IAudioWindCallback {
    @SystemService
    protected Vibrator vibrator;
    @Bean(ImageUtils.class)
    protected IImageUtils imageUtils;
    @Bean(SpeakerHandler.class)
    protected ISpeakerHandler speakerHandler;
    @Bean(SceneActions.class)
    protected ISceneActions sceneActions;
    @Bean(PaintHandler.class)
    public IPaintHandler paintHandler;

    /**
     * Background task id that handlePickUpRegradlessOfStatus cancels with cancelAll each time it
     * handles a pickup change.
     */
    private static final String PICKUP_ID = "handle_pickup";
    /**
     * Start of the current ear-to-phone period; enterEarPhoneDuration adds up the total of those
     * periods when the detector reports the phone was put down.
     */
    protected long enterEarPhoneTime;
    protected long enterEarPhoneDuration;
    private PickupDetector mDetector;
    /**
     * Holds up to three bitrates that handleBitRateChange accepted; once it holds three,
     * bitRateUploaded stops further additions.
     */
    private List<Integer> bitRatesCache = new ArrayList<Integer>();
    /**
     * Maps each peer command id to its handler; afterInject fills it and onCommand looks up the
     * incoming id, ignoring ids with no entry.
     */
    protected SparseArray<JsonCommand> commands = new SparseArray<JsonCommand>();

    /**
     * Time of the last accepted bitrate change; onBitRateChange ignores new rates for 10 seconds
     * after it.
     */
    private long timeChangeBitrate = 0;
    /**
     * Time of the last switch into or out of low-speed mode, shared by speedLowCloseCamera and
     * speedHightOpenCamera so switches are at least 10 seconds apart.
     */
    private long timeSwitchStart = 0;
    /**
     * Keeps the self-rescheduling sendLiveDuration loop running; onEnter sets it and onLeave
     * clears it to stop the loop.
     */
    private boolean isAlive = false;
    private boolean bitRateUploaded = false;
    private boolean isSpeedLow = false;

    /**
     * Set by onSystemCallStart; while true, pickup handling does nothing. It is cleared only in
     * onActivityResume during a video call.
     */
    protected boolean isSystemCall = false;

    private int speedLowTime = 0;
    /**
     * Wind-noise level computed in audioDB, sent with each live-duration event, and 0 whenever no
     * wind is detected.
     */
    private int volume = 0;

    private boolean isWind;

    /**
     * Registers every peer command handler before the handler is used; a second put with the same
     * id would replace the first.
     */
    @AfterInject
    protected void afterInject() {
        initCommandBlowBubble();
        initProximityCommand();
        initOtherSideStatusChange();
        initOtherSideVideoPause();
        initOtherSideSystemCallStatus();
        initVideoChatStatusCommand();
        intCostumeStatusCommand();
        intCostumeAnimatorCommand();
        initSwitch2voiceCommand();
        intCameraStatusCommand();
        initSlideSceneCommand();
        initGameStartCommand();
        initGameStatusCommand();
        initGameRequestStartCommand();
        initGameEndCommand();
        initRemoteVideoChange();
    }

    private void initRemoteVideoChange() {
        // Peer asks for a remote video size: 0, 1 and 2 map to SMALL, MEDIUM and LARGE, and any
        // other value is ignored.
        commands.put(400, value -> {
            int level = jsonUtils.getInt(value, "value");
            Utils.debugFormat("CallService remote video: %d", level);
            switch (level) {
                case 0:
                    voipAndroidManager.setRemoteVideo(VoipAndroid.WindowSizeLevel.SMALL);
                    break;
                case 1:
                    voipAndroidManager.setRemoteVideo(VoipAndroid.WindowSizeLevel.MEDIUM);
                    break;
                case 2:
                    voipAndroidManager.setRemoteVideo(VoipAndroid.WindowSizeLevel.LARGE);
                    break;
                default:
                    break;
            }
        });
    }

    private void initGameStatusCommand() {
        // Peer game status; status 0 marks the peer ready. Every status, including 0, is still
        // forwarded as a game status event.
        commands.put(301, value -> {
            int status = jsonUtils.getInt(value, "value");
            Utils.debugFormat("CallService peer game status %d", status);
            switch (status) {
                case 0:
                    CallState.getInstance().setPeerGameReady(true);
                    break;
            }
            eventSender.sendGameStatusEvent(status);
        });
    }


    private void initGameStartCommand() {
        // Peer has started a game (sent by startGameInVideo on the other side), so the same game
        // state is mirrored locally with a zeroed result entry.
        commands.put(300, value -> {
            Utils.debugFormat("CallService GameState start ");
            String gameId = jsonUtils.getString(value, "value");
            if(gameId != null) {
                CallState.getInstance().setGameId(gameId);
                CallState.getInstance().setInGame(true);
                CallState.getInstance().addGameResult(gameId, 0, 0, 0);
                eventSender.sendGameStartEvent(gameId);
            } else {
                Utils.debugFormat("CallService GameState start game name null");
            }
        });
    }

    private void initGameRequestStartCommand() {
        // Peer asks this side to start a game, sent by requestGameStartInVideo. If no game is
        // running, startGameInVideo starts it here and sends command 300 back, so both sides end
        // up in the same game.
        commands.put(302, value -> {
            Utils.debugFormat("CallService Game request start ");
            String gameId = jsonUtils.getString(value, "value");
            if(gameId != null) {
                CallState callState = CallState.getInstance();
                if(!TextUtils.isEmpty(callState.getGameId()) && callState.isInGame()) {
                    Utils.debugFormat("CallService game already started, ignore the game start request");
                } else {
                    startGameInVideo(gameId);
                }
            } else {
                Utils.debugFormat("CallService Game request start game id null");
            }
        });
    }

    private void initGameEndCommand() {
        // Peer ended a game but kept the call; local game state is cleared only when the id
        // matches the current game, so a stale or null id is ignored.
        commands.put(303, value -> {
            String gameId = jsonUtils.getString(value, "value");
            Utils.debugFormat("CallService game end without close live gameId: %s, myGameId: %s", gameId, CallState.getInstance().getGameId());
            if(gameId != null && TextUtils.equals(gameId, CallState.getInstance().getGameId())) {
                Utils.debug("CallService end game without close live");
                CallState callState = CallState.getInstance();
                callState.setInGame(false);
                callState.setGameId(null);
                app.toast(R.string.tips_peer_close_game);
                eventSender.sendCloseGameEvent(false);
            }
        });
    }

    private void intCameraStatusCommand() {
        // Peer camera status: 0 means the peer closed the camera by hand, 1 means it is open. A
        // close also turns on the peer costume if it was off, so the peer's view is not left
        // blank.
        commands.put(5, value -> {
            int status = jsonUtils.getInt(value, "value");
            Utils.debug("CallService CameraStatusCommand " + status);

            CallState.getInstance().setPeerManualCloseCamera(status == 0);
            callService.setPeerVideoPause(status == 0);

            if (status == 0 && !CallState.getInstance().isPeerCostumeEnable()) {
                CallState.getInstance().setPeerCostumeEnable(true);
                peerCostumeChange();
            }

            if (CallState.getInstance().isVideoCall()) {
                CallState.getInstance().setPeerCameraOpen(status == 1 ? true : false);
                peerCameraOpenCloseChange();
            }

            // Camera and pickup changes feed needActiveVideo, so the encoder state is recomputed
            // after every peer camera change.
            activeVideoEncoder(needActiveVideo());
        });
    }


    private void initSwitch2voiceCommand() {
        // Peer switched to voice, so the local camera is stopped and the call is marked
        // voice-only.
        commands.put(200, value -> {
            Utils.debug("CostumeStatusCommand " + value);
            callService.stopCamera();
            CallState.getInstance().setVideoCall(false);
            eventSender.sendLivePeerSwitch2VoiceEvent();
        });
    }

    private void intCostumeAnimatorCommand() {
        commands.put(14, value -> {
            int status = jsonUtils.getInt(value, "value");
            Utils.debug("CostumeStatusCommand " + status);
            eventSender.sendLiveCostumeAnimatorEvent(status);
        });
    }

    private void intCostumeStatusCommand() {
        commands.put(13, value -> {
            int status = jsonUtils.getInt(value, "value");
            Utils.debug("CostumeStatusCommand " + status);

            CallState.getInstance().setPeerCostumeEnable(status == 1);
            if (status == 1 && !CallState.getInstance().isMyCostumeEnable()) {
                CallState.getInstance().setShowMeInBig(true);
            }

            peerCostumeChange();
        });
    }

    private void initVideoChatStatusCommand() {
        // Peer's live view status; status 0 marks the peer as in video chat. It is the receiving
        // side of the command 15 that onLiveSwitch sends.
        commands.put(15, value -> {
            int status = jsonUtils.getInt(value, "value");
            Utils.debug("VideoChatStatusCommand " + status);
            CallState.getInstance().setPeerVideoChat(status == 0);
        });
    }

    private void initProximityCommand() {
        // Peer pickup state, sent by delaySendCommandChangeToReceiver: status 0 means the phone is
        // at the peer's ear. The peer camera flag follows it only if the peer did not close the
        // camera by hand and its screen is active.
        commands.put(1, value -> {
            int status = jsonUtils.getInt(value, "value");
            CallState.getInstance().setPeerPickup(status == 0);
            if(!CallState.getInstance().isPeerManualCloseCamera() && CallState.getInstance().isPeerActivityActive()) {
                CallState.getInstance().setPeerCameraOpen(status == 1 ? true : false);
            }
            activeVideoEncoder(needActiveVideo());
            peerProximityChange();
        });
    }

    private void initCommandBlowBubble() {
        // Sends a live-duration event with the elapsed time since onEnter and a fixed level of 1,
        // unlike the periodic events that carry the measured volume.
        commands.put(8, value -> {
            eventSender.sendLiveDurationTimeEvent(System.currentTimeMillis() - requestTime, 1, false);
        });
    }

    private void initOtherSideStatusChange() {
        // Peer earphone status; status 0 (sent together with pickup) marks the peer as on
        // earphone. Status 1 vibrates the phone if vibration is enabled.
        commands.put(2, value -> {
            int status = jsonUtils.getInt(value, "value");

            if (status == 1 && isViberate()) {
                vibrator.vibrate(100);
            }

            CallState.getInstance().setPeerEarphone(status == 0 ? true : false);
            stateChanged();
        });
    }

    private void initOtherSideVideoPause() {
        // Peer screen active (1) or paused (0). Video pause and the camera flag change only if the
        // peer did not close the camera by hand, so a manual close is not undone by a resume.
        commands.put(7, value -> {
            int status = jsonUtils.getInt(value, "value");
            Utils.debug("ReceiveStatusCommand >> CallService VideoStatusCommand " + status);
            CallState.getInstance().setPeerActivityActive(status == 1);
            activeVideoEncoder(needActiveVideo());

            if(!CallState.getInstance().isPeerManualCloseCamera()) {
                if (status == 0) {
                    callService.setPeerVideoPause(true);
                    handlePeerCameraOnOff(false);
                } else {
                    if (isViberate()) {
                        vibrator.vibrate(100);
                    }
                    callService.setPeerVideoPause(false);
                    handlePeerCameraOnOff(true);
                }
            }
        });
    }

    /**
     * Updates the peer camera flag and notifies only on a real change, so repeated identical
     * statuses send no extra events.
     */
    private void handlePeerCameraOnOff(boolean open) {
        if(CallState.getInstance().isPeerCameraOpen() != open) {
            CallState.getInstance().setPeerCameraOpen(open);
            peerCameraOpenCloseChange();
        }
    }


    private void initOtherSideSystemCallStatus() {
        // Peer system call: status 0 means it started, so the last frame stays shown and a fixed
        // tip is broadcast. Status 1 means it ended, so the tip is cleared. Any other status
        // broadcasts nothing but still recomputes the encoder and state.
        commands.put(9, value -> {
            int status = jsonUtils.getInt(value, "value");
            TipInfo_ tip = null;
            CallState.getInstance().setPeerStateCall(status == 0);
            if (status == 0) {
                callService.showLastVideo();
                tip = new TipInfo_().setTip(context.getString(R.string.tips_peer_is_systemcall)).setFixed(true);
            }

            if (status == 1) {
                if (isViberate()) {
                    vibrator.vibrate(100);
                }
                tip = new TipInfo_().setClearTip(true).setTip(context.getString(R.string.tips_peer_is_systemcall));
            }

            if (tip != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(tip.getIntent_());
            }

            activeVideoEncoder(needActiveVideo());
            stateChanged();
        });
    }

    @Override
    public void sendMediaDataStart(int status, String peerName, CallType callType, NetworkType netType,
                                   int cpuLevel, int aspect, String audioSdp, String peerOS,
                                   String voipSdp, int bitRate) {
        // Starts media once the peer's session data arrives. If either side is on 2G, the call
        // drops to voice and a tip is shown before the voice call engine starts.
        Utils.debug("CallService sendMediaDataStart " + this);
        callService.setOtherSizeNetwork(netType);
        if (netType == NetworkType.NETWORK_2G || networkUtils.is2GNetWork()) {
            CallState.getInstance().setVideoCall(false);
            callService.stopCamera();
            stateChanged();
            showOther2GNetworkTips();
        }
        voipAndroidManager.startCall(false, true, bitRate, audioSdp, voipSdp);
        cameraHandler.startCall();
        activeVideoEncoder(needActiveVideo());

        if (needProximityChanged()) {
            initPickupDetector();
        }

        // In game mode the speaker is forced on by passing isPickup false; otherwise it follows
        // the current sensor reading.
        if(CallState.getInstance().isGameMode()) {
            eventSender.sendMediaDataStartEvent();
            handlePickup(false, true);
        } else {
            handlePickup(PickupDetector.isPickingUp(), true);
        }
    }

    @Override
    public void setDescription(String audioDescription, String videoDescription) {
        super.setDescription(audioDescription, videoDescription);
    }

    /**
     * Status reported with the live_hungup broadcast. 2000 is the default set by onEnter and
     * userHangup; onLeave shows a network-timeout tip only for 1208.
     */
    private int hangupStatus = 2000;
    private boolean isHangup = false;

    /**
     * Remote hangup. When a game is being played, only a close-game event is sent here, and
     * isHangup makes onGameClosed send the live_hungup broadcast later. Otherwise the broadcast
     * and call-close event go out at once.
     */
    @Override
    public void hangup(int status, String nameMd5) {
        Utils.debug("CallService hangup " + status);
        isHangup = true;
        hangupStatus = status;
        voipAndroidManager.stopPlayingAudioMessage(true);
        notifyUtils.cancelTalkingNotification();
        playBeep(R.raw.sound_reject);

        if((CallState.getInstance().isGameMode() || CallState.getInstance().isInGame()) && systemStatus.isPlayingGame()) {
            CallState.getInstance().setInGame(false);
            eventSender.sendCloseGameEvent(true);
        } else {
            CallState.getInstance().setInGame(false);
            sendLiveHangup();
            eventSender.sendCallCloseEvent(false, CallState.getInstance().getRoomId());
        }
    }

    @Override
    public void onGameClosed(boolean backToLive) {
        super.onGameClosed(backToLive);
        // A hangup that arrived during a game was held back until the game closed, and is
        // broadcast now.
        if(isHangup) {
            sendLiveHangup();
        } else if(backToLive) {
            userHangup();
        }
        CallService.getInstance().setGameCaller(false);
    }

    /**
     * Broadcasts the hangup status locally so listeners in the same process can close the live
     * view.
     */
    private void sendLiveHangup() {
        Intent intent = new Intent("live_hungup");
        intent.putExtra("status", hangupStatus);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void uiClosed() {
        super.uiClosed();
    }

    @Override
    public void videoIncoming(int status, String peer, byte[] extraData) {
        super.videoIncoming(status, peer, extraData);
        // A second incoming video call during a live call is answered as busy.
        callService.busyCall();
    }

    @Override
    public void voiceMessaagePlayOver() {
        super.voiceMessaagePlayOver();
        // After a voice message plays, the speaker is reset to match whether the phone is at the
        // ear.
        changeSpeaker(PickupDetector.isPickingUp());
    }

    @Override
    public void gameHangup(int status, String peer, int gameId, int mediaType) {
        hangup(0, peer);
    }

    /**
     * Local hangup: cancels the call, moves to the idle state (which runs onLeave), then closes
     * the live view.
     */
    @Override
    public void userHangup() {
        Utils.debug("CallService userHangup " + this);
        hangupStatus = 2000;
        callService.cancelCall();
        callService.setState(callService.getIdleStateHandler());
        voipAndroidManager.stopPlayingAudioMessage(true);
        playBeep(R.raw.sound_reject);
        eventSender.sendCloseLiveEvent(true);
    }

    private long requestTime;

    /**
     * Sets the live status and remote video size, resets hangup flags, and opens the camera if the
     * user wants it. It then starts the live call and encoder and begins the periodic duration
     * loop; on 2G it drops to voice and notifies the peer.
     */
    @Override
    public void onEnter(AbstractStateHandler lastStateHandler) {
        voipAndroidManager.stopAllPlayingVideoMessage();
        voipAndroidManager.restartAllPlayingVideoMessage();

        // The initial remote window size depends on the 3.8.0 version check: MEDIUM when it
        // passes, LARGE otherwise.
        if(CallState.getInstance().isVersionBigger("3.8.0", true)) {
            voipAndroidManager.setRemoteVideo(VoipAndroid.WindowSizeLevel.MEDIUM);
        } else {
            voipAndroidManager.setRemoteVideo(VoipAndroid.WindowSizeLevel.LARGE);
        }

        systemStatus.resetLastFrame();
        CallState.getInstance().setShowMeInBig(false);
        CallState.getInstance().setStatus(CallState.Status.ChatLiving);
        callService.setMute(false);

        if (networkUtils.is2GNetWork()) {
            Utils.debug("CallServie is 2G network");
            CallState.getInstance().setVideoCall(false);
            stateChanged();
            eventSender.sendLivePeerSwitch2VoiceEvent();
        }

        hangupStatus = 2000;
        isHangup = false;

        cameraHandler.addAudioListenser(this);

        if (CallState.getInstance().isMyCameraOpen() && !cameraHandler.isActive()) {
            callService.openCamera();
        }

        callService.setIsSpeedLow(false);

        callService.setPeerVideoPause(!CallState.getInstance().isPeerCameraOpen());
        Utils.debug("CallService startLiveCall : " + callService.getPeerNetworkType());
        callService.startLiveCall();

        initBeauty();

        if (callService.getPeerNetworkType() != NetworkType.NETWORK_2G) {
            Utils.debug("CallService startDecode thread");
        }
        callService.setFront(true);

        initOrResetVideoEncoder();
        speedLowTime = 0;
        isAlive = true;
        // requestTime is the call's start time; duration events and the logged call length in
        // onLeave are measured from it.
        requestTime = System.currentTimeMillis();
        sendLiveDuration();

        enableProximityChangedNeedPowerLock();
        Utils.debug("CallService proximity hold " + app.getPowerLock().isHeld());

        eventSender.sendLivingStartEvent();
        CallState.getInstance().setShowMeInBig(false);

        // Only when the 3.0.0 version check fails and the call is voice-only, a video pause is
        // sent now and again 2 seconds later through delayPause.
        if (CallState.getInstance().isVersionBigger("3.0.0", false) || CallState.getInstance().isVideoCall()) {
        } else {
            Utils.debug("CallService old version voice accept,send pause");
            sendVideoPauseOrResumeCommand(true);
            delayPause();
        }
    }

    @UiThread
    void showOther2GNetworkTips() {
        if (!MainApp.wasInBackground) {
            String tips = app.getString(R.string.tips_other_is_2g);
            toastUtils.toastCostumeUp(tips);
        }
    }

    /**
     * Sends the video pause a second time, 2 seconds after onEnter, on a background thread.
     */
    @Background(delay = 2000)
    protected void delayPause() {
        sendVideoPauseOrResumeCommand(true);
    }

    protected void initPickupDetector() {
        mDetector = new PickupDetector(context);
        // Each sensor change switches the audio route and, on put-down after a pickup, adds the
        // time spent at the ear to enterEarPhoneDuration.
        mDetector.register(isPickingUp -> {
        Utils.debug("CallService Sensor isPickingUp " + isPickingUp);
        if (isPickingUp) {
            handlePickup(true, true);
            enterEarPhoneTime = System.currentTimeMillis();
        } else {
            handlePickup(false, true);
            if (enterEarPhoneTime != 0) {
                enterEarPhoneDuration = enterEarPhoneDuration + (System.currentTimeMillis() - enterEarPhoneTime);
            }
        }
    });

        changeSpeaker(PickupDetector.isPickingUp());
    }

    /**
     * Forwards only when the status is not ChatLiving; onLiveSwitch and sendMediaDataStart reach
     * the unconditional variant either through here or directly.
     */
    void handlePickup(boolean isPickup, boolean careEarphone) {
        if (!CallState.getInstance().isStatus(CallState.Status.ChatLiving)) {
            handlePickUpRegradlessOfStatus(isPickup, careEarphone);
        }
    }

    /**
     * Does nothing during a system call. With careEarphone set and an earphone plugged in, the
     * speaker is left alone. In a video call, pickup schedules a delayed notice to the peer, and
     * put-down cancels it or undoes it if it was already sent.
     */
    private void handlePickUpRegradlessOfStatus(boolean isPickup, boolean careEarphone) {
        if (isSystemCall) {

        } else {
            BackgroundExecutor.cancelAll(PICKUP_ID, true);
            Utils.debug("CallService Sensor status changed isPickingUp = " + isPickup);

            if (careEarphone && speakerHandler.isEarphoneOn()) {
                return;
            }

            CallState.getInstance().setMyPickup(isPickup);
            changeSpeaker(isPickup);

            if (CallState.getInstance().isVideoCall()) {
                if (isPickup) {
                    delaySendCommandChangeToReceiver();
                } else {
                    // Example: the phone is raised at 0 s and lowered at 1 s. The 1.5 s task is
                    // cancelled, pickupCommandSend stays false and nothing is sent. Lowered at 2
                    // s, the task has already sent 1/0 and 2/0, so 2/1 and 1/1 are sent to restore
                    // the peer.
                    BackgroundExecutor.cancelAll("SendCommandChangeToReceiver", true);
                    // Locks the same monitor as the delayed task, so the flag test and the restore
                    // commands cannot interleave with the task's sends.
                    synchronized (this) {
                        if(pickupCommandSend) {
                            sendStatusCommand(2, 1);
                            sendStatusCommand(1, 1);
                        }
                        pickupCommandSend = false;
                    }
                }

                activeVideoEncoder(needActiveVideo());
            }
        }
    }

    @Override
    public void onCostumeClick(int id) {
        super.onCostumeClick(id);
        sendStatusCommand(14, id);
    }

    /**
     * True once delaySendCommandChangeToReceiver has told the peer about a pickup; the put-down
     * path reads and clears it under the same lock.
     */
    private boolean pickupCommandSend = false;
    @Background(delay = 1500, id = "SendCommandChangeToReceiver")
    protected void delaySendCommandChangeToReceiver() {
        synchronized (this) {
            sendStatusCommand(1, 0);
            sendStatusCommand(2, 0);
            pickupCommandSend = true;
        }
    }

    /**
     * Video is encoded only when all of these hold: neither side is in a system call, on 2G or
     * holding the phone to the ear, and both screens are active.
     */
    public boolean needActiveVideo() {
        return !callService.isSystemCall()
                && callService.getOtherSizeNetwork() != NetworkType.NETWORK_2G
                && !networkUtils.is2GNetWork()
                && !CallState.getInstance().isMyPickup()
                && !CallState.getInstance().isPeerPickup()
                && CallState.getInstance().isMyActivityActive()
                && CallState.getInstance().isPeerActivityActive()
                && !CallState.getInstance().isPeerSystemCall()
                && !CallState.getInstance().isMySystemCall();
    }

    /**
     * In game mode the speaker is forced by passing false, whatever the sensor says.
     */
    private void changeSpeaker(boolean isEarPhone) {
        if(CallState.getInstance().isGameMode()) {
            speakerHandler.changeSpeaker(false);
        } else {
            speakerHandler.changeSpeaker(isEarPhone);
        }
    }

    @Override
    public void onLeave(AbstractStateHandler nextStateHandler) {
        // Clearing isAlive ends the sendLiveDuration loop at its next run.
        isAlive = false;
        cameraHandler.removeAudioListener(this);
        voipAndroidManager.stopCall();
        cameraHandler.stopCall();

        voipAndroidManager.stopAllPlayingVideoMessage();
        voipAndroidManager.restartAllPlayingVideoMessage();

        // Only hangup status 1208 adds a network-timeout tip to the logged call message.
        String tips = hangupStatus == 1208 ? context.getString(R.string.call_network_timeout) : "";
        addCallMessage(buildNormalMessage()
                .setMissed(false)
                .setIncoming(callService.isIncoming())
                .setUnReadPlusOne(false)
                .setUseTime(System.currentTimeMillis() - requestTime)
                .setTips(tips));

        if (mDetector != null) {
            mDetector.unRegister();
        }
        callService.stopLivingCall();
        playBeep(R.raw.sound_reject);

        app.onProximityChangedNeedPowerLock(false);
        cameraHandler.switchFaceBeauty(configHandler.getFaceEnable());

        // Shared call state is reset for the next call: video call on, status Idle, and no scene
        // or room.
        CallState.getInstance().setVideoCall(true);
        voipAndroidManager.unmuteSpeaker();
        CallState.getInstance().setStatus(CallState.Status.Idle);
        VideoSceneInfo sceneInfo = CallState.getInstance().getVideoSceneInfo();
        if (sceneInfo != null) {
            // Only the scene's sponsor stops the scene on the server; the scene info is cleared
            // locally on both sides.
            if (configHandler.getUid().equals(sceneInfo.getSponsorId())) {
                sceneActions.stopScene(CallService.getInstance().getSceneRegion(), sceneInfo.getRoomId(), sceneInfo, null);
            }
            CallState.getInstance().setVideoSceneInfo(null);
        }
        CallState.getInstance().setRoomId(null);
    }

    @Override
    public void mainStart() {
        Utils.debug("CallService mainStart not handle in " + this);
    }

    @Override
    public void onCameraStatusChanged(boolean open) {
        super.onCameraStatusChanged(open);
        // When the 3.0.0 version check fails, camera changes are also sent as video pause or
        // resume commands.
        if (CallState.getInstance().isVersionBigger("3.0.0", false)) {
        } else {
            sendVideoPauseOrResumeCommand(open ? false : true);
        }

        activeVideoEncoder(needActiveVideo());
    }

    @Override
    public void onCostumeStatus(boolean open) {
        // Tells the peer the local costume state; the peer's command 13 handler reads it.
        sendStatusCommand(13, open ? 1 : 0);
    }

    @Override
    public void onActivityPause() {
        // In a video call, leaving the screen posts a talking notification, tells the peer video
        // is paused, and stops the camera unless the user closed it by hand.
        if (CallState.getInstance().isVideoCall()) {
            Utils.debug("CallService onActivityPause " + this);
            String contentText = context.getString(R.string.nofity_content_video);
            String title = context.getString(R.string.notify_title_talking);
            notifyUtils.sendTalkingNotification(context, callService.getPeerId(), title, contentText);
            sendVideoPauseOrResumeCommand(true);
            if (!CallState.getInstance().isMyManualCloseCamera()) {
                callService.stopCamera();
            }
        }

        activeVideoEncoder(needActiveVideo());
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (CallState.getInstance().isVideoCall()) {
            // Resume work runs only if the service still records a pause, so a resume without a
            // matching pause does not reopen the camera or resend resume.
            if (!callService.isActivityPause()) {
                return;
            }
            Utils.debug("CallService onActivityResume " + this);
            sendVideoPauseOrResumeCommand(false);

            if (!CallState.getInstance().isMyManualCloseCamera()) {
                startCamera();
            }
            // isSystemCall is cleared here rather than in onSystemCallEnd, so pickup handling
            // stays off until the video screen comes back.
            isSystemCall = false;
        }

        activeVideoEncoder(needActiveVideo());
    }

    @Override
    public void onActivityRestore() {
        Utils.debug("CallService onActivityRestore " + this);
        eventSender.sendLivingStartEvent();
        activeVideoEncoder(needActiveVideo());
    }

    @Override
    @UiThread
    public void switchCamera() {
        // On the rear camera, beauty is turned off, thin level is set to 10 and the local costume
        // is disabled and announced to the peer. The front camera restores the user's configured
        // beauty and thin level.
        super.switchCamera();
        callService.setFront(!callService.isFront());
        if (callService.isFront()) {
            isBeautyOn = configHandler.getFaceEnable();
            callService.setMyThinLevel(configHandler.getThinLevel());
        } else {
            isBeautyOn = false;
            callService.setMyThinLevel(10);
            CallState.getInstance().setMyCostumeEnable(false);
            CallState.getInstance().setShowMeInBig(true);
            onCostumeStatus(false);
        }

        stateChanged();
        cameraHandler.switchFaceBeauty(isBeautyOn);
        voipAndroidManager.switchCameraFrontBack(callService.isFront());
    }

    @Override
    @UiThread
    public void switchCameraWithoutFullscreen() {
        // Same camera toggle as switchCamera, but the costume and big-view settings are left
        // unchanged.
        super.switchCameraWithoutFullscreen();
        callService.setFront(!callService.isFront());
        if (callService.isFront()) {
            isBeautyOn = configHandler.getFaceEnable();
            callService.setMyThinLevel(configHandler.getThinLevel());
        } else {
            isBeautyOn = false;
            callService.setMyThinLevel(10);
        }

        stateChanged();
        cameraHandler.switchFaceBeauty(isBeautyOn);
        voipAndroidManager.switchCameraFrontBack(callService.isFront());
    }


    /**
     * Every 200 ms while isAlive holds, sends the elapsed time since onEnter and the current wind
     * volume, then schedules itself again.
     */
    @Background(delay = 200)
    protected void sendLiveDuration() {
        eventSender.sendLiveDurationTimeEvent(System.currentTimeMillis() - requestTime, volume, true);
        if (volume > 0) {

        }
        if (isAlive) {
            sendLiveDuration();
        }
    }

    @Override
    public void setBeauty() {
        if (callService.isFront()) {
            isBeautyOn = configHandler.getFaceEnable();
            callService.setMyThinLevel(configHandler.getThinLevel());
        } else {
            isBeautyOn = false;
            callService.setMyThinLevel(10);
        }

        setFaceBeautyLevel();
    }

    @Override
    public void onSystemCallEnd() {
        Utils.debug("CallService onSystemCallEnd " + this);
        enableAudioIO();
        activeVideoEncoder(needActiveVideo());
        sendStatusCommand(9, 1);
        changeSpeaker(PickupDetector.isPickingUp());
    }

    /**
     * The 1-second delay runs on a background thread, so onSystemCallEnd returns at once.
     */
    @Background(delay = 1000)
    protected void enableAudioIO() {
        voipAndroidManager.enableAudioIO(true);
    }

    @Override
    public void onSystemLiving() {
        Utils.debug("CallService onSystemLiving " + this);
        sendStatusCommand(9, 0);
    }

    @Override
    public void onSystemCallStart() {
        Utils.debug("CallService onSystemCallStart " + this);
        voipAndroidManager.disableAudioIO();
        activeVideoEncoder(needActiveVideo());
        sendStatusCommand(9, 0);
        isSystemCall = true;
    }

    @Override
    public void onCommand(int cmd, JSONObject value) {
        super.onCommand(cmd, value);
        JsonCommand jc = commands.get(cmd);
        if (jc != null) {
            jc.doCommand(value);
        }
    }

    @Override
    public void onCommandByteArray(byte[] data) {
        super.onCommandByteArray(data);
        int cmd = Byte.valueOf(data[1]);
        switch (cmd) {
            case 18:
                paintHandler.handlePaintDrawCommand(data);
                break;
            case 19:
                paintHandler.handlePaintRevokeCommand(data);
                break;
        }
    }

    @Override
    public String toString() {
        return "-StateLiving";
    }

    @Override
    public void onLiveReady() {

    }

    /**
     * Ignored on 2G or in low-speed mode. A new rate is taken only if it is positive and differs
     * from defBitrate by at least 5%, and 10 seconds have passed since the last change. Example:
     * defBitrate 1000 gives a 50 threshold, so 960 is ignored and 900 is accepted.
     */
    @Override
    public void onBitRateChange(int bitRate) {
        Utils.debug("CallService onBitRateChange " + bitRate);

        if (getNetworkType() != NetworkType.NETWORK_2G) {
            if (isSpeedLow)
                return;


            if (bitRate > 0
                    && defBitrate != bitRate
                    && !(Math.abs(defBitrate - bitRate) < (defBitrate * 0.05))) {
                long timeNow = System.currentTimeMillis();

                if (timeNow - timeChangeBitrate > 10 * 1000) {
                    handleBitRateChange(bitRate);
                }
            }
        }
    }

    /**
     * Makes bitRate the new default, rebuilds the encoder with it and restarts the 10-second
     * window.
     */
    private void handleBitRateChange(int bitRate) {
        Utils.debug("CallService handleBitRateChange : " + bitRate);
        defBitrate = bitRate;
        initOrResetVideoEncoder();
        timeChangeBitrate = System.currentTimeMillis();
        if (!bitRateUploaded) {
            if (bitRatesCache.size() < 3) {
                bitRatesCache.add(bitRate);
            }

            if (bitRatesCache.size() == 3) {
                bitRateUploaded = true;
            }
        }
    }

    @Override
    public void onMediaSwitch(int value) {
        if (getNetworkType() != NetworkType.NETWORK_2G) {
            switch (value) {
                case 1:
                    Utils.debug("CallService speed down");
                    if(!isSpeedLow) {
                        handleBitRateChange((int)(defBitrate * 0.6));
                    }
                    break;
                case 2:
                    Utils.debug("CallService speed too low");
                    speedLowCloseCamera();
                    speedLowTime++;
                    if (speedLowTime == 2) {
                    }
                    break;
                case 3:
                    Utils.debug("CallService connection is good");

                    speedHightOpenCamera();

                    CallState.getInstance().setConnBad(false);
                    eventSender.sendConnectionEvent(false);
                    connectionLost = false;
                    break;
            }
        }
    }

    /**
     * Makes sure each bad-connection event is sent only once until data recovers or onMediaSwitch
     * reports a good connection.
     */
    private boolean connectionLost = false;

    @Override
    public void waitingData(int status, String peerName, int timeout) {
        Utils.debug("CallService no data in 5s");
        if(!connectionLost) {
            connectionLost = true;
            CallState.getInstance().setConnBad(true);
            eventSender.sendConnectionEvent(true);
        }
    }

    @Override
    public void recoverData(int status, String peerName) {
        if(connectionLost) {
            CallState.getInstance().setConnBad(false);
            eventSender.sendConnectionEvent(false);
            connectionLost = false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected void speedLowCloseCamera() {
        if (!isSpeedLow && !callService.isActivityPause()) {
            callService.showLastVideo();

            long timeNow = System.currentTimeMillis();

            if (timeNow - timeSwitchStart > 10 * 1000) {
                isSpeedLow = true;
                timeSwitchStart = timeNow;
                sendSpeedChangeEvent(true);

                callService.setIsSpeedLow(true);
            }
        }
    }

    /**
     * Leaves low-speed mode only after 10 seconds in it; until then isSpeedLow keeps
     * onBitRateChange from changing the bitrate.
     */
    void speedHightOpenCamera() {
        if (isSpeedLow && !callService.isActivityPause()) {
            long timeNow = System.currentTimeMillis();

            if (timeNow - timeSwitchStart > 10 * 1000) {
                isSpeedLow = false;
                timeSwitchStart = timeNow;
                sendSpeedChangeEvent(false);

                callService.setIsSpeedLow(false);
            }
        }
    }

    private void sendSpeedChangeEvent(boolean isSpeedLow) {
        Intent intent = new Intent("live_speed_change");
        intent.putExtra("is_speed_low", isSpeedLow);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void audioIsWind(boolean wind) {
        if(wind) {
            boolean meizu = device.getDeviceModel().equals(app.getString(R.string.meizu_mx3));
            if(volume < 1 && meizu) {
                return;
            }
        }
        isWind = wind;
    }

    @Override
    public void audioDB(int DB) {
        if(isWind) {
            volume = (int)(0.002 * Math.pow(1.371, Math.abs(DB - 10)));
        } else {
            volume = 0;
        }
    }

    @Override
    public void audioNotification(int type) {
    }


    @Override
    public void onSwitch2voice() {
        super.onSwitch2voice();
        callService.stopCamera();
        CallState.getInstance().setVideoCall(false);
        if (CallState.getInstance().isVersionBigger("3.0.0", true)) {
            sendStatusCommand(200, 0);
        } else {
            sendVideoPauseOrResumeCommand(true);
        }
    }

    /**
     * The power lock for the proximity sensor is requested only when no earphone is plugged in.
     */
    private void enableProximityChangedNeedPowerLock() {
        if(!speakerHandler.isEarphoneOn()) {
            app.onProximityChangedNeedPowerLock(needProximityChanged());
        }
    }

    @Override
    public void onLiveSwitch() {
        super.onLiveSwitch();
        if (CallState.getInstance().isStatus(CallState.Status.Living)) {
            sendStatusCommand(15, 1);
            enableProximityChangedNeedPowerLock();
            if (needProximityChanged()) {
                initPickupDetector();
            }
        } else {
            sendStatusCommand(15, 0);
            app.onProximityChangedNeedPowerLock(false);
            if (mDetector != null) {
                handlePickUpRegradlessOfStatus(false, true);
                mDetector.unRegister();
            }
        }
    }

    // Proximity sensor handling is disabled for the living state.
    private boolean needProximityChanged() {
        return false;
    }

    @Override
    public void onEarPhoneStateChange(boolean earPhoneOn) {
        super.onEarPhoneStateChange(earPhoneOn);
        if(earPhoneOn) {
            app.onProximityChangedNeedPowerLock(false);
            if (CallState.getInstance().isMyPickup()) {
                handlePickup(false, false);
            }
        } else {
            app.onProximityChangedNeedPowerLock(needProximityChanged());
        }
    }

    protected void initSlideSceneCommand() {
        // Slide page info from the peer is read into a SlideSceneInfo and sent on as an event.
        commands.put(20, jsonObject -> {
            int page = jsonUtils.getInt(jsonObject, "page");
            int total = jsonUtils.getInt(jsonObject, "total_page");
            String groupId = jsonUtils.getString(jsonObject, "group_id");
            String url = jsonUtils.getString(jsonObject, "url");
            String sceneId = jsonUtils.getString(jsonObject, "scene_id");

            SlideSceneInfo slideSceneInfo = SlideSceneInfo.newInstance()
                    .setPage(page)
                    .setTotalPage(total)
                    .setGroupId(groupId)
                    .setUrl(url)
                    .setSceneId(sceneId);

            eventSender.sendSlideSceneInfo(slideSceneInfo);
        });
    }

    @Override
    public void playGameInVideo(String gameId) {
        super.playGameInVideo(gameId);
        CallState callState = CallState.getInstance();
        if(!TextUtils.isEmpty(callState.getGameId()) && callState.isInGame()) {
            Utils.debug("CallService have game now, ignore playGameInVideo");
        } else if(CallState.getInstance().isMaster(configHandler.getUid())) {
            startGameInVideo(gameId);
        } else {
            requestGameStartInVideo(gameId);
        }
    }

    /**
     * Sets local game state first, then sends command 300 so the peer mirrors it. A JSON failure
     * is only printed, which can leave local state set with nothing sent.
     */
    private void startGameInVideo(String gameId) {
        try {
            JSONObject val = new JSONObject();
            val.put("value", gameId);
            CallState callState = CallState.getInstance();
            callState.setGameId(gameId);
            callState.setInGame(true);
            callState.addGameResult(gameId, 0, 0, 0);
            sendCommand(300, val);
            eventSender.sendGameStartEvent(gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestGameStartInVideo(String gameId) {
        try {
            JSONObject val = new JSONObject();
            val.put("value", gameId);
            sendCommand(302, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endGameWithoutCloseLive(String gameID) {
        super.endGameWithoutCloseLive(gameID);
        if(!TextUtils.isEmpty(gameID)) {
            try {
                CallState callState = CallState.getInstance();
                callState.setInGame(false);
                callState.setGameId(null);
                JSONObject val = new JSONObject();
                val.put("value", gameID);
                sendCommand(303, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRemoteVideoLevel(VoipAndroid.WindowSizeLevel level) {
        super.setRemoteVideoLevel(level);
        // The enum ordinal is sent as the size level, which the peer's command 400 handler reads
        // as 0, 1 or 2.
        sendStatusCommand(400, level.ordinal());
    }
}
