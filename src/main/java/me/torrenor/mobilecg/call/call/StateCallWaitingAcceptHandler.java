/*
 * Runs the outgoing-call state while the caller waits for the peer to answer. onEnter starts the
 * ringback tone, opens the live screen on the UI thread and, if TCP is down, schedules a 5-second
 * recheck. Each peer reply moves the call service to its next handler: the accept variants,
 * reject, busy, hangup, or a crossing incoming call from the same peer. Delayed background tasks
 * carry one of two ids so that onTcpConnected, peer commands and onLeave can cancel them. The
 * CallState singleton is the shared record these handlers read and write.
 */
package me.torrenor.mobilecg.call.call;

import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.LiveActivity_;
import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.CallResult;
import me.torrenor.mobilecg.handler.DeviceFactory;
import me.torrenor.mobilecg.handler.SpeakerHandler;
import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.util.PickupDetector;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.voip.VoipAndroid;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONObject;

@EBean
public class StateCallWaitingAcceptHandler extends AbstractStateHandler {


    static final String BACKGROUND_ID_DELAY_SHOW_TCP_CONNECTING = "delay5sShowTcpNotConnected";
    private static final String BACKGROUND_ID_DELAY_SHOW_SILIENCE = "delay_show_silience";
    boolean isAlive = true;
    /**
     * This is a snapshot of the TCP state taken in onEnter. The TCP callbacks below read it but
     * never update it.
     */
    boolean isTcpConnected = false;
    boolean musicPlaying = false;
    boolean isPeerSlience = false;
    @Bean(SpeakerHandler.class)
    ISpeakerHandler speakerHandler;
    @SystemService
    Vibrator vibrator;
    private PickupDetector mDetector;

    @Override
    public void onEnter(AbstractStateHandler lastHandler) {
        voipAndroidManager.stopAllPlayingVideoMessage();
        voipAndroidManager.restartAllPlayingVideoMessage();

        CallState.getInstance().setStatus(CallState.Status.Calling);
        isAlive = true;

        startPlayMusic();
        if (CallState.getInstance().isGameMode()) {
            startCamera();
        }
        bubbleClickCount = 0;
        // The check is scheduled only when TCP is already down. It looks again after 5 s and
        // broadcasts only if the link is still down.
        if (!systemStatus.isTcpConnected()) {
            delay5sShowTcpNotConnected();
        }
        isTcpConnected = systemStatus.isTcpConnected();
        if (networkUtils.is2GNetWork()) {
            show2GNetworkTips();
        }
        // isMyCameraOpen chooses whether the live screen opens as a video call or a voice call.
        openCallScreen(callService.getPeerId(), CallState.getInstance().isMyCameraOpen());
    }

    /**
     * The call screen shows the outgoing call until the peer answers; it opens on the UI thread.
     */
    @UiThread
    void openCallScreen(String peerId, boolean isVideo) {
        LiveActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).from(peerId).isVideo(isVideo)
                .callResult(CallResult.OUTCOMING_CALL_SUCCESS).start();
    }

    @UiThread
    void show2GNetworkTips() {
        toastUtils.toastCostumeWaiting(app.getString(R.string.tips_2g));
    }

    /**
     * This runs 5 s later on a background thread under the TCP id. onTcpConnected or onLeave can
     * cancel it before it fires. The second check stops a stale broadcast if the link came back
     * without a cancel.
     */
    @Background(delay = 5 * 1000, id = BACKGROUND_ID_DELAY_SHOW_TCP_CONNECTING)
    void delay5sShowTcpNotConnected() {
        if (!systemStatus.isTcpConnected()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                    "live.tcp.disconnected"));
        }
    }

    @Override
    public void onTcpDisconnected() {
        // A new 5 s check is scheduled only when TCP was connected at entry. If TCP was already
        // down at entry, the check from onEnter is the only one.
        if (isTcpConnected) {
            delay5sShowTcpNotConnected();
        }
    }

    @Override
    public void onTcpConnected() {
        BackgroundExecutor.cancelAll(BACKGROUND_ID_DELAY_SHOW_TCP_CONNECTING, true);
    }

    @Override
    public void userHangup() {
        Utils.debug("CallService user huangup " + this);
        playBeep(R.raw.sound_reject);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                "live.cancel.call"));
        addCallMessage(buildNormalMessage().setMissed(true)
                .setIncoming(false).setUnReadPlusOne(false)
                .setReason(app.getString(R.string.call_tip_cancel))); // 取消通话
        notifyUtils.cancelTalkingNotification();

        callService.setState(callService.getWaitingCloseHandler());
        callService.cancelCall();
        unregisterPickupDetector();
    }

    @Override
    public void onSystemCallStart() {
        Utils.debug("CallService onSystemCallStart " + this);
        addCallMessage(buildNormalMessage().setMissed(true)
                .setIncoming(false).setUnReadPlusOne(false));
        notifyUtils.cancelTalkingNotification();
        callService.setState(callService.getIdleStateHandler());
        callService.cancelCall();
        unregisterPickupDetector();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                "system.call.hungup"));

    }


    @Override
    public void hangup(int status, String nameMd5) {
        Utils.debug("CallService hangup " + this);
        callService.cancelCall();
        playBeep(R.raw.sound_reject);
        // 您拨的电话没人接听，稍后重试
        addCallMessage(buildNormalMessage().setMissed(true)
                .setIncoming(false).setUnReadPlusOne(false)
                .setReason(app.getString(R.string.call_tip_cancel))); // 取消通话

        callService.setState(callService.getWaitingCloseHandler());
        // status is passed on to the timeout event.
        eventSender.sendCallTimeoutHangupEvent(status);
        notifyUtils.cancelTalkingNotification();
        app.sendOneGAEvent("Call", "call_out_timeout");
        unregisterPickupDetector();
    }

    @Override
    public void busy(int status, String nameMd5) {
        Utils.debug("CallService busy " + this);
        addCallMessage(buildNormalMessage().setMissed(true)
                .setIncoming(false).setUnReadPlusOne(false)
                .setReason(app.getString(R.string.call_tip_busy))); // 线路忙
        callService.setState(callService.getWaitingCloseHandler());
        eventSender.sendLiveCallBusyEvent();
        notifyUtils.cancelTalkingNotification();
        unregisterPickupDetector();
    }

    @Override
    public void bubbleClick() {
        bubbleClickCount++;
    }

    @Override
    public void reject(int status, String nameMd5) {
        Utils.debug("CallService reject " + this);
        playBeep(R.raw.sound_reject);
        // 对方拒绝了您的通话请求
        addCallMessage(buildNormalMessage().setMissed(true)
                .setIncoming(false).setUnReadPlusOne(false)
                .setReason(app.getString(R.string.call_tip_reject)));
        eventSender.sendLiveRejectByOtherEvent(CallState.getInstance()
                .getMode());

        // A rejection in game mode returns straight to idle, while every other mode passes through
        // waiting-close.
        if (CallState.getInstance().isGameMode()) {
            callService.setState(callService.getIdleStateHandler());
        } else {
            callService.setState(callService.getWaitingCloseHandler());
        }
        notifyUtils.cancelTalkingNotification();
        unregisterPickupDetector();
    }

    @Override
    public void videoAccept(int status, String nameMd5, byte[] extraData) {
        Utils.debug("CallService videoAccept " + this);
        sendCallInfo(extraData);
        callService.setState(callService.getIncomingWaitConnectHandler());
        CallState.getInstance().setVideoCall(true);
        vibrator.vibrate(300L);

    }

    @Override
    public void audioAccept(int status, String nameMd5, byte[] extraData) {
        // For a voice answer the base handling runs first. Then the video encoder and camera are
        // shut down and both camera flags are cleared before the state changes.
        super.audioAccept(status, nameMd5, extraData);
        activeVideoEncoder(false);
        sendCallInfo(extraData);
        callService.stopCamera();
        CallState.getInstance().setMyCameraOpen(false);
        CallState.getInstance().setPeerCameraOpen(false);
        callService.setState(callService.getIncomingWaitConnectHandler());
        eventSender.sendLivePeerSwitch2VoiceEvent();
        CallState.getInstance().setVideoCall(false);
    }

    @Override
    public void groupAccept(int status, String inviterMd5, byte[] extraData) {
        Utils.debug("CallService groupAccept " + this);
        sendCallInfo(extraData);
        callService.setState(callService.getIncomingWaitConnectHandler());
        CallState.getInstance().setVideoCall(true);
        vibrator.vibrate(300L);
    }

    @Override
    public void callAcceptTogether(int status, String peerId, byte[] extraData) {
        Utils.debug("CallService callAcceptTogether " + this);
        sendCallInfo(extraData);
        callService.setPeerId(peerId);
        CallState.getInstance().setIsCaller(isCaller(peerId));
        // Game info is loaded here only when this user is not the master of the call.
        if (!CallState.getInstance().isMaster(configHandler.getUid())) {
            setGameInfo();
        }
        callService.setState(callService.getIncomingWaitConnectHandler());
        CallState.getInstance().setTogether(true);
        CallState.getInstance().setVideoCall(true);
        showCallToast(R.string.tip_connect_together);
        vibrator.vibrate(300L);
    }

    /**
     * The ids are compared as strings: the caller is the side whose uid sorts after peerId. For
     * example, "200" against "150" gives true and equal ids give false. The order is
     * lexicographic, so "9" against "10" gives true because '9' is greater than '1'.
     */
    private boolean isCaller(final String peerId) {
        return 0 < configHandler.getUid().compareTo(peerId);
    }

    @Override
    public void videoIncoming(int status, String from, byte[] extraData) {
        Utils.debugFormat("CallService videoIncoming from:%s %s", from, toString());
        // An incoming call from the very peer being dialled means both sides dialled each other.
        // It is accepted at once as a together call with this side as callee. A call from anyone
        // else is answered busy and the pending call to the peer is sent again.
        if (from.equals(callService.getPeerId())) {
            Utils.debug("CallService auto accept " + this);
            sendCallInfo(extraData);
            CallState.getInstance().setIsCaller(false);
            callService.setPeerId(from);
            stopPlayMusic();
            CallState.getInstance().setTogether(true);
            setGameInfo();
            callService.setState(callService.getIncomingWaitConnectHandler());
            showCallToast(R.string.tip_connect_together);
            callService.acceptCall();
            vibrator.vibrate(300L);
        } else {
            Utils.debug("CallService auto busy " + this);
            callService.busyCall();
            callService.call(callService.getPeerId(), callService.getLastCallEvent());
        }
    }


    /**
     * This only releases the proximity power lock, and does so only in video mode.
     */
    private void unregisterPickupDetector() {
        if (CallState.getInstance().isVideoMode()) {
            app.onProximityChangedNeedPowerLock(false);
        }
    }

    @Override
    public void onLeave(AbstractStateHandler newHandler) {
        // Both delayed tasks are cancelled, so neither the TCP broadcast nor the silence toast can
        // fire after the state has moved on.
        voipAndroidManager.restartAllPlayingVideoMessage();
        isAlive = false;
        BackgroundExecutor.cancelAll(BACKGROUND_ID_DELAY_SHOW_TCP_CONNECTING, true);
        BackgroundExecutor.cancelAll(BACKGROUND_ID_DELAY_SHOW_SILIENCE, true);
        stopPlayMusic();
    }

    /**
     * start play media while dialing.
     */
    private void startPlayMusic() {
        Utils.debug("CallService startPlayMusic " + this);

        // Any playing mp3 is stopped first so the ringback is the only sound. The audio_play
        // device lock taken here is released in stopPlayMusic.
        if (isSound()) {
            voipAndroidManager.stopAllMp3Files();
            voipAndroidManager.playMp3File(R.raw.ringback, true, true, false, VoipAndroid.MP3_TYPE.MUSIC);
            musicPlaying = true;
            DeviceFactory.getDevice("audio_play").lock();
        }
    }

    @Override
    public void onVolumnKeydown() {
        Utils.debug("CallService onVolumnKeydown " + this);
        if (isSound()) {
            voipAndroidManager.pauseMp3();
        }
    }

    @Override
    public void onVolumnKeyUp() {
        Utils.debug("CallService onVolumnKeyUp " + this);
        if (isSound()) {
            voipAndroidManager.resumeMp3();
        }
    }

    private void stopPlayMusic() {
        Utils.debug("CallService stopPlayMusic " + this);
        // This runs whatever isSound returns. It is called from onLeave and from the crossing-call
        // path.
        voipAndroidManager.stopAllMp3Files();
        musicPlaying = false;
        DeviceFactory.getDevice("audio_play").unlock();
    }

    @Override
    public void onActivityPause() {
        Utils.debug("CallService onActivityPause " + this);
        callService.stopCamera();
        String content = context.getString(R.string.nofity_content_video);
        String title = context.getString(R.string.notify_title_calling);
        notifyUtils.sendTalkingNotification(context,
                callService.getPeerId(),
                title,
                content);
        sendVideoPauseOrResumeCommand(true);
        CallState.getInstance().setMyActivityActive(false);
    }

    @Override
    public void onActivityResume() {
        Utils.debug("CallService onActivityResume " + this);
        notifyUtils.cancelTalkingNotification();
        startCamera();
        sendVideoPauseOrResumeCommand(false);
        CallState.getInstance().setMyActivityActive(true);
    }

    @Override
    public String toString() {
        return "-StateCallWaitingAccept";
    }

    @Override
    public void serverAckCall(int status, String nameMd5) {
        Utils.debug("CallService server received call");
    }

    @Override
    public void peerAckCall(int status, String nameMd5) {
        Utils.debug("CallService peer received call");
    }

    @Override
    public void peerOffline(int status, String nameMd5) {
        Utils.debug("CallService peer is offline,try push");
    }

    @Override
    public void onCommand(int type, JSONObject data) {
        // value is read once and then read differently for each command type.
        int value = jsonUtils.getInt(data, "value");
        Utils.debugFormat("CallService onCommand type:%d value:%d %s",
                type, value, toString());
        switch (type) {
            case 5: // peer video pause / resume
                Utils.debugFormat("CallService stateCallWaitingAcceptHandler type TYPE_VIDEO_PAUSE");
                // A value of 0 means the peer's camera is off and 1 means it is on. For example,
                // value 0 sets both pause flags, turns costume on if it is off and, in a video
                // call, clears peerCameraOpen.
                CallState.getInstance().setPeerManualCloseCamera(value == 0);
                callService.setPeerVideoPause(value == 0);
                if (value == 0 && !CallState.getInstance()
                        .isPeerCostumeEnable()) {
                    CallState.getInstance().setPeerCostumeEnable(true);
                }
                if (CallState.getInstance().isVideoCall()) {
                    CallState.getInstance().setPeerCameraOpen(value == 1);
                }
                break;
            case 100: // peer status flags: 2 = silence, 1 = in system call
                // value is a bit mask. For example, 3 schedules the silence tip and also toasts
                // the system-call notice. 1 cancels any pending silence tip and toasts, and 0 only
                // cancels.
                if ((value & 2) == 0) {
                    BackgroundExecutor.cancelAll(BACKGROUND_ID_DELAY_SHOW_SILIENCE, true);
                } else {
                    delayShowTip(String.format(context
                                    .getString(R.string.tips_peer_is_silience),
                            callService.getNickName()), true, false);
                    isPeerSlience = true;
                }
                if ((value & 1) > 0) {
                    toast(context.getString(R.string.tips_peer_is_systemcall));
                }
                break;
            case 200: // peer switched to voice
                Utils.debug("CostumeStatusCommand " + value);
                callService.stopCamera();
                CallState.getInstance().setMyManualCloseCamera(true);
                eventSender.sendLivePeerSwitch2VoiceEvent();
                break;
            default:
                break;
        }
    }

    /**
     * The tip is shown 20 s later unless a command with the silence bit clear, or onLeave, cancels
     * it first.
     */
    @Background(delay = 20 * 1000, id = BACKGROUND_ID_DELAY_SHOW_SILIENCE)
    void delayShowTip(String report, boolean isSilience, boolean isSystemCall) {
        Utils.debug("CallService peer is silence");
        toast(report);
    }

    @Override
    public void onLiveReady() {

    }

    @UiThread
    void toast(String string) {
        toastUtils.toast(string);
    }
}
