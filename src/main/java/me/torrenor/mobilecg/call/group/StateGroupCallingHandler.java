/*
 * Call state that places an outgoing group video call as soon as it is entered and then waits for
 * the outcome. When media starts it moves to the group living state and starts the group video and
 * the camera. A hangup, a reject or a busy signal runs the failure handling, and a finish request
 * returns to idle and cancels. Any other video call arriving meanwhile is answered as busy.
 */
package me.torrenor.mobilecg.call.group;

import com.solrofen.im.CallType;
import com.solrofen.im.NetworkType;

import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;

@EBean
public class StateGroupCallingHandler extends AbstractStateHandler {
    @Override
    public void onEnter(AbstractStateHandler fromState) {
        super.onEnter(fromState);
        triggerGroupCall();
    }

    @Override
    public void videoIncoming(int status, String nameMd5, byte[] extraData) {
        super.videoIncoming(status, nameMd5, extraData);
        // A second incoming call gets the base handling and is then turned away as busy, so it
        // cannot interrupt the group call being placed.
        callService.busyCall();
    }

    @Override
    public void groupHangup(int status, String nameMd5, byte[] extraData) {
        super.groupHangup(status, nameMd5, extraData);
        processGroupCallFail();
    }

    @Override
    public void groupReject(int status, String nameMd5, byte[] extraData) {
        super.groupReject(status, nameMd5, extraData);
        processGroupCallFail();
    }

    @Override
    public void onGroupVideoCallBusy() {
        super.onGroupVideoCallBusy();
        callService.getCallEvent().startGroupVideoError();
        // The busy event is reported before the shared failure handling runs.
        processGroupCallFail();
    }

    @Override
    public void sendMediaDataStart(int status, String nameMd5, CallType type, NetworkType netType, int cpuLevel, int aspect,
            String extraData, String osType, String videoServer, int peerProtocolVersion) {
        Utils.debug("CallService sendMediaDataStart " + this);
        // The state is switched before the engine starts, so events raised from here on reach the
        // living handler.
        callService.setState(callService.getGroupLivingHandler());
        // isJoinGroupVideo is passed for both the second and the third flag.
        voipAndroidManager.startGroupVideoCall(false, callService.isJoinGroupVideo(), callService.isJoinGroupVideo(),
                peerProtocolVersion, callService.getCallingGroupId(), callService.getContactInnerId(), extraData,
                videoServer);
        cameraHandler.startCall();
    }

    @Override
    public void finishGroupCall() {
        Utils.debug("CallService finishGroupCall " + this);
        // The state returns to idle before the call is cancelled.
        callService.setState(callService.getIdleStateHandler());
        callService.cancelCall();
    }


    /**
     * Builds a fresh GroupCalling CallState for the group, marks the call as outgoing and
     * front-facing, stops any playing video message, then sends the call. If sending fails, it
     * cancels the call, runs the failure handling and returns to idle.
     */
    void triggerGroupCall() {
        String groupId = callService.getCallingGroupId();
        int seq = callService.getContactInnerId();
        Utils.debugFormat("CallService onUserGroupCall to %s %s", groupId, callService.getGroupVideoInfo().toString());
        // newInstance replaces the global state, so the peer id is set on the new instance.
        CallState.newInstance(CallState.Status.GroupCalling);
        CallState.getInstance().setPeerId(groupId);
        callService.setMyThinLevel(configHandler.getThinLevel());
        callService.setIncoming(false);
        callService.setFront(true);
        voipAndroidManager.stopPlayingVideoMessage();
        boolean txRet = callService.groupCall(groupId, seq, callService.getGroupVideoInfo());
        if (!txRet) {
            callService.cancelCall();
            processGroupCallFail();
            callService.setState(callService.getIdleStateHandler());
        }
    }
}
