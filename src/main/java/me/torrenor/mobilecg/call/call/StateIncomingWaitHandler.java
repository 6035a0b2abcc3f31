package me.torrenor.mobilecg.call.call;

import android.content.Intent;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.ResponseActivity_;
import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Incoming call ringing on the call screen, waiting for the user to answer. Accepting moves to the
 * waiting-connect state before CallService sends the accept, so the media start that answers it
 * finds that state. A peer hangup is handled by the parent as a missed call.
 */
@EBean
public class StateIncomingWaitHandler extends AbstractIncomingStateHandler {

    @Override
    public void onEnter(AbstractStateHandler prevState) {
        super.onEnter(prevState);
        CallState.getInstance().setStatus(CallState.Status.Incoming);
        // Video messages stop so that only the incoming call is heard.
        voipAndroidManager.stopAllPlayingVideoMessage();
        stateChanged();
        openAnswerScreen(callService.getPeerId(), CallState.getInstance().getPeerCallInfo());
    }

    /**
     * The answer screen rings for the call, with the caller's card that came with the invite. It
     * opens on the UI thread, so it comes after the main screen that the idle state brought up.
     */
    @UiThread
    void openAnswerScreen(String peerId, CallInfo peer) {
        ResponseActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .from(peerId).callInfo(peer).isVideo(peer == null || !peer.isAudioCall()).start();
    }

    @Override
    public void videoIncoming(int status, String nameMd5, byte[] extraData) {
        super.videoIncoming(status, nameMd5, extraData);
        // A second incoming call while this one rings is answered busy.
        callService.busyCall();
    }

    @Override
    public void onUserAccept() {
        super.onUserAccept();
        Utils.debug("CallService userAccept " + this);
        startCamera();
        callService.setState(callService.getIncomingWaitConnectHandler());
        eventSender.sendLivingStartEvent();
    }

    /**
     * CallService has already sent the reject to the peer.
     */
    @Override
    public void onUserReject() {
        super.onUserReject();
        addCallMessage(buildNormalMessage().setMissed(false).setIncoming(true).setUnReadPlusOne(false));
        playBeep(R.raw.sound_reject);
        callService.setState(callService.getIdleStateHandler());
        eventSender.sendCloseLiveEvent(false);
    }

    /**
     * A phone call while ringing answers this call busy and ends it as missed.
     */
    @Override
    public void onSystemCallStart() {
        Utils.debug("CallService onSystemCallStart " + this);
        callService.busyCall();
        addCallMessage(buildNormalMessage().setMissed(true).setIncoming(true).setUnReadPlusOne(true));
        callService.setState(callService.getIdleStateHandler());
        eventSender.sendCloseLiveEvent(false);
    }

    @Override
    public String toString() {
        return "-StateIncomingWait";
    }
}
