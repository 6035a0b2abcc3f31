/*
 * Call-state handler for a call that is waiting for media to connect. When the peer's media start
 * arrives, it stores the peer's network type, moves the service to the living state, starts the
 * voip call and broadcasts progress. Hangup, reject, user reject and user hangup each return the
 * service to the idle state, and then exitCall broadcasts the UI close and logs a call record on a
 * background thread. Entering the state broadcasts begin-connect. Leaving it stops asset sounds,
 * but only for outgoing calls.
 */
package me.torrenor.mobilecg.call.call;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solrofen.im.CallType;
import com.solrofen.im.NetworkType;

import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class StateWaitingConnectHandler extends AbstractStateHandler {
    
	@Override
	public void sendMediaDataStart(int status,String nameMd5,
			CallType callType, NetworkType networkType, int cpuLevel,
			int aspectRatio, String audioSdp,String os,String videoSdp, int bitRate) {

	    Utils.debug("CallService sendMediaDataStart " + this);
	    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("live.living"));

		// transfer other network type to service
		callService.setOtherSizeNetwork(networkType);
		// The service switches to the living state before the voip engine is started with the
		// peer's bitrate and SDPs.
		callService.setState(callService.getLivingState());

		voipAndroidManager.startCall(false,true, bitRate, audioSdp, videoSdp);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("live_connected"));
	}

    @Override
    public void hangup(int status, String nameMd5) {
        Utils.debug("CallService huangup " + this);
        callService.setState(callService.getIdleStateHandler());
		exitCall();
    }

	private void exitCall() {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("live.close.ui"));
		// Logs zero duration, not missed and not counted as unread, with the direction taken from
		// callService.
		addCallMessage(0L, "", "", false, callService.isIncoming(), false, 0);
	}

	/**
	 * Writes the record of a call that ended here through the call-record builder. The builder
	 * takes the peer from callService, so the target fields are not read.
	 */
	@Background
	void addCallMessage(long totalDuration, String targetMd5, String targetName, boolean missed,
			boolean incoming, boolean unReadPlusOne, int bubbleCount) {
		// Duration, missed, direction, unread flag and bubble count are copied onto the builder,
		// which is then passed to the overload that writes it.
		addCallMessage(buildNormalMessage().setUseTime(totalDuration).setMissed(missed)
				.setIncoming(incoming).setUnReadPlusOne(unReadPlusOne).setBubbleCount(bubbleCount));
	}

	@Override
	public void onUserReject() {
        Utils.debug("CallService onUserReject " + this);
        // Unlike hangup and reject, the local user's own actions also cancel the call through the
        // service before going idle.
        callService.cancelCall();
        callService.setState(callService.getIdleStateHandler());
		exitCall();
	}

	@Override
	public void reject(int status, String nameMd5) {
        Utils.debug("CallService reject " + this);
		callService.setState(callService.getIdleStateHandler());
		exitCall();
	}

	@Override
	public void userHangup() {
        Utils.debug("CallService userHuangup " + this);
        callService.cancelCall();
        callService.setState(callService.getIdleStateHandler());
		exitCall();
	}

    @Override
    public String toString() {
        return " StateWaitingConnectHandler";
    }

    @Override
    public void onEnter(AbstractStateHandler prev){
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("live.begin.connecte"));
	}

	@Override
	public void onLiveReady() {
		// Only incoming calls repeat the begin-connect broadcast here, on top of the one onEnter
		// sends.
		if(callService.isIncoming()) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("live.begin.connecte"));
		}
	}

	@Override
	public void onLeave(AbstractStateHandler next) {
		// stop asset sounds
		if(callService.isIncoming()) {
			return;
		}
		// Any throwable from stopping sounds is swallowed, so onLeave itself never throws.
		try {
			voipAndroidManager.stopAllMp3Files();
		} catch (Throwable e) { }
	}
}
