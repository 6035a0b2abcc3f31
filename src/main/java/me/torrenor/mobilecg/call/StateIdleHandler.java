/*
 * Handles the idle state of the call state machine, that is, events that arrive while no call is
 * active, and moves to the next handler through callService.setState. An incoming call
 * (videoIncoming), an outgoing call (onUserCall) and a group start each replace the shared
 * CallState singleton, then fill it with mode, game id, caller flag and peer before switching.
 * Join and watch only change the status of the existing CallState. onEnter tears down after any
 * call: it creates a fresh Idle CallState, resets the renders, closes or restarts the camera, and
 * applies a pending voip config. onLeave prepares the camera and the first-frame flag for the next
 * call. CallState.newInstance must run before the CallState setters, or the values land on the old
 * instance.
 */
package me.torrenor.mobilecg.call;

import android.text.TextUtils;

import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.call.call.StateIncomingWaitHandler;
import me.torrenor.mobilecg.call.group.StateGroupJoiningHandler_;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.events.CallEventInfo;
import me.torrenor.mobilecg.handler.interfaces.VoipComplete;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.api.BackgroundExecutor;

@EBean
public class StateIdleHandler extends AbstractStateHandler {


    /**
     * Rejects at once when the app is logged out or no uid is configured. Otherwise it builds the
     * incoming call state and chooses the next handler.
     */
    @Override
    public void videoIncoming(int callerSystemStatus, String name, byte[] extra) {
        Utils.debug("CallService videoIncoming" + this);

        callService.updateNetwork();
        // The true flag also interrupts a running task, so a pending outgoing-call task tagged
        // "start_outcoming" cannot go on once an incoming call is being handled.
        BackgroundExecutor.cancelAll("start_outcoming", true);

        if (app.isLogout || TextUtils.isEmpty(configHandler.getUid())) {
            callService.rejectCall();
        } else {
            CallState.newInstance(CallState.Status.Incoming);
            initCallState();
            // Records whether the app was in the background when the call arrived.
            CallState.getInstance().setIncomingFromBackground(!systemStatus.isAppLive());
            CallInfo callInfo = getCallInfo(extra);
            CallState.getInstance().setMode(callInfo.getMode());
            CallState.getInstance().setGameId(callInfo.getGameId());
            CallState.getInstance().setInitalGameId(callInfo.getGameId());
            CallService.getInstance().setGameCaller(false);
            CallState.getInstance().setIsCaller(false);

            // Marks the call as in-game only when both conditions hold. A game-mode call with an
            // empty game id is not marked in-game.
            if (CallState.getInstance().isGameMode() && !TextUtils.isEmpty(CallState.getInstance().getGameId())) {
                CallState.getInstance().setInGame(true);
            }

            callService.setFront(true);
            callService.setIncoming(true);
            callService.setPeerId(name);
            CallState.getInstance().setPeerId(name);
            CallState.getInstance().setStatus(CallState.Status.Incoming);
            app.isNewLive = true;
            // The lookup uses callInfo.getId() while the peer id was set to name. getContactInfo
            // stores the contact only when these two are equal; otherwise it fetches the user info
            // but does not keep it.
            getContactInfo(callInfo.getId());
            callService.setMyThinLevel(configHandler.getThinLevel());
            sendCallInfo(callInfo);
            // Status command 100 packs two flag bits: 1 for a system call and 2 when isSound() is
            // false. For example, a system call with sound off sends 1|2 = 3, and an ordinary call
            // with sound on sends 0.
            sendStatusCommand(100, (callService.isSystemCall() ? 1 : 0) | (isSound() ? 0 : 2));

            // The system-call check wins over the game check. A non-system call during a game
            // waits for the game to close, and only the remaining case rings through callUtils and
            // waits for the user.
            if (callService.isSystemCall()) {
                callService.setState(callService.getNotificationIncomingHandler());
            } else if (systemStatus.isPlayingGame()) {
                callService.setState(callService.getWaitGameCloseHandler());
            } else {
                callUtils.videoIncoming();
                callService.setState(callService.getIncomingWaitHandler());
            }

        }
    }

    /**
     * Keeps any costume the fresh CallState already has and fills it from
     * configHandler.dbProject() only when it is null. The costume is enabled either way.
     */
    private void initCallState() {
        if (null == CallState.getInstance().getMyCostume()) {
            CallState.getInstance().setMyCostume(configHandler.dbProject());
        }
        Utils.debugFormat("StateIdleHandler initCallState myCostume:%s", CallState.getInstance().getMyCostume());
        CallState.getInstance().setMyCostumeEnable(true);
    }

    @Override
    public void onUserCall(CallEventInfo callInfo) {
        callService.updateNetwork();
        Utils.debugFormat("CallService onUserCall to:%s %s", callInfo.getFrom(), toString());
        CallState.newInstance(CallState.Status.Calling);
        initCallState();
        CallState.getInstance().setMode(callInfo.getMode());
        // The game id is copied only when the mode is exactly "G". For any other mode the game id
        // stays as newInstance left it, and the in-game check below depends on it.
        if ("G".equals(callInfo.getMode())) {
            CallState.getInstance().setGameId(callInfo.getGameId());
            CallState.getInstance().setInitalGameId(callInfo.getGameId());
        }
        CallState.getInstance().setIsCaller(true);

        if (CallState.getInstance().isGameMode() && !TextUtils.isEmpty(CallState.getInstance().getGameId())) {
            CallState.getInstance().setInGame(true);
        }

        doUserCall(callInfo);
    }

    /**
     * Sets the call-wait-accept state before callService.call, so that handler is current while
     * the call starts. Audio calls mark the local camera as closed.
     */
    private void doUserCall(CallEventInfo callInfo) {
        CallState.getInstance().setPeerId(callInfo.getFrom());
        if (callInfo.isAudioCall()) {
            CallState.getInstance().setMyCameraOpen(false);
        }
        callService.setMyThinLevel(configHandler.getThinLevel());
        callService.setIncoming(false);
        callService.setStartFrom(callInfo.getStartFrom());
        callService.setFront(true);
        callService.setPeerId(callInfo.getFrom());
        getContactInfo(callInfo.getFrom());
        callService.setState(callService.getCallWaitAcceptHandler());
        callService.call(callInfo.getFrom(), callInfo);
        // getStartFrom() must be non-null here or this throws. Calls started from "find" or
        // "shortcut" also run callUtils.videoIncoming, the same call the incoming path uses to
        // ring.
        if (callInfo.getStartFrom().equals("find") || callInfo.getStartFrom().equals("shortcut")) {
            callUtils.videoIncoming();
        }
    }

    /**
     * A null uid is only logged. For any other uid, the user info is fetched as a STRANGER
     * contact, and it is stored on CallState only when uid is the current peer id.
     */
    public void getContactInfo(String uid) {
        if (uid == null) {
            Utils.debug("StateIdleHanlder getContactInfo uid null");
        } else {
            DuduContact duduContact = userHandler.getUserInfo(uid, true, ContactType.STRANGER);
            if (uid.equals(CallState.getInstance().getPeerId())) {
                CallState.getInstance().setContactInfo(duduContact);
            }
        }
    }

    @Override
    public void onLiveSwitch() {
        super.onLiveSwitch();
        eventSender.sendCloseLiveEvent(false);
    }

    @Override
    public void onCameraStatusChanged(boolean open) {
        Utils.debug("CallService - noop onCameraStatusChanged:" + open + " " + toString());
    }




    @Override
    public void onLiveReady() {
    }

    @Override
    public void onGameInvite(String name, String msguuid, GameInfoResult gameInfoResult) {

    }

    /**
     * Entering idle ends the previous call. The sendCallEnd flag is true only when the call ended
     * while still ringing in StateIncomingWaitHandler.
     */
    @Override
    public void onEnter(AbstractStateHandler preState) {
        CallState.newInstance(CallState.Status.Idle);
        callService.resetRender();
        eventSender.sendCallEnd(preState instanceof StateIncomingWaitHandler);
        callService.setMute(false);
        callService.setIsPayGameCall(false);
        app.onProximityChangedNeedPowerLock(false);
        // There are three camera cases. The camera is stopped when no chat preview needs it. It is
        // stopped and restarted when not on the front camera. It is started when front-facing but
        // inactive.
        if (needCloseCameraWhenExit()) {
            callService.stopCamera();
        } else if (!callService.isFront()) {
            // After the stop completes the camera restarts. On error only the last frame is
            // cleared and the camera stays stopped.
            callService.stopCamera(new VoipComplete() {
                @Override
                public void onComplete() {
                    systemStatus.resetLastFrame();
                    cameraHandler.startCamera(null, false, true);
                }

                @Override
                public void onError(int errorCode) {
                    systemStatus.resetLastFrame();
                }
            });
        } else if (!cameraHandler.isActive()) {
            Utils.debug("StateIdleHandler onEnter start camera");
            cameraHandler.startCamera(null, false, true);
        }
        // Not being front-facing also triggers beauty setup, the front flag and encoder setup,
        // after the camera work above has been started.
        if (!callService.isFront()) {
            initBeauty();
            callService.setFront(true);
            initOrResetVideoEncoder();
        }
        systemStatus.resetLastFrame();
        callService.resetRender();
        // A config change flagged through setVoipConfigChanged is applied here once, and the flag
        // is cleared so the next entry into idle skips it.
        if (callService.isVoipConfigChanged()) {
            updateConfig();
            callService.setVoipConfigChanged(false);
        }
        callService.reset();
        cameraHandler.clearVoipImageCache();
    }




    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    /**
     * The camera is kept only when all three conditions hold: MainActivity_ is active, a
     * one-to-one or group chat is open, and the video preview is shown. If any of them fails, the
     * result is true.
     */
    private boolean needCloseCameraWhenExit() {
        return !app.isActivityActive(MainActivity_.class) || (!app.isChating() && !app.isChattingGroup()) || !systemStatus.isShowVideoPreview();
    }

    /**
     * Does nothing when the next state is also a StateIdleHandler. Otherwise a game-mode call gets
     * a pending camera stop cancelled and the front camera started, and every call clears the last
     * frame and first-frame flag before the start event is sent.
     */
    @Override
    public void onLeave(AbstractStateHandler stateHandler) {
        if (!(stateHandler instanceof StateIdleHandler)) {
            if (CallState.getInstance().isGameMode()) {
                cameraHandler.cancelStopCamera();
                switchCamera(true);
                startCamera();
            }

            systemStatus.resetLastFrame();
            callService.setHasFirstFrame(false);
            eventSender.sendCallStartEvent();
        }
    }
    /**
     * While idle the config is applied immediately instead of being deferred, and the method
     * reports true.
     */
    @Override
    public boolean onVoipConfigChanged() {
        updateConfig();
        return true;
    }

    /**
     * A null config string, as judged by Utils.isNull, leaves everything unchanged. After the
     * update an active camera is stopped and started again. Any exception is only logged, and a
     * failed camera stop leaves the camera stopped.
     */
    private void updateConfig() {
        Utils.debug("CallService update voip config");
        String json = configHandler.getUpdateConfig();
        if (!Utils.isNull(json)) {
            Utils.debug("CallService voip config:"+json);
            try {
                voipAndroidManager.updateVoipConfig(json);
                if (cameraHandler.isActive()) {
                    cameraHandler.stopCamera(new VoipComplete() {
                        @Override
                        public void onComplete() {
                            StateIdleHandler.this.startCamera();
                        }

                        @Override
                        public void onError(int errorCode) {

                        }

                    });
                }
            } catch (Exception e) {
                Utils.debug("CallService voip config fail:"+e.getMessage());
            }
        }
    }
    @Override
    public void onStartup() {
        updateConfig();
    }
    @Override
    public void onGameEnter() {
        startCamera();
    }

    @Override
    public void onGameLeave() {
        Utils.debug("CallService onGameLeave "+ this);
    }


    /**
     * Creates a fresh GroupCalling CallState whose peer id is the group id. It passes max into the
     * contact inner id slot and sets both the start and join flags before switching to the group
     * create handler.
     */
    @Override
    public void startGroupVideo(String groupId, String region, int max) {
        super.startGroupVideo(groupId, region, max);
        CallState.newInstance(CallState.Status.GroupCalling);
        CallState.getInstance().setPeerId(groupId);
        callService.setCallingGroupId(groupId);
        callService.setContactInnerId(max);
        callService.setCallingGroupRegion(region);
        callService.setIsStartVideoGroup(true);
        callService.setIsJoinGroupVideo(true);
        callService.setMyThinLevel(configHandler.getThinLevel());
        callService.setIncoming(false);
        callService.setFront(true);
        callService.setState(callService.getGroupCreateHandler());

    }

    /**
     * Unlike startGroupVideo, this keeps the existing CallState and only changes its status. It
     * differs from watchGroupVideo only in setting the join flag to true.
     */
    @Override
    public void joinGroupVideo(String groupId, int contactInnterId) {
        super.joinGroupVideo(groupId, contactInnterId);
        CallState.getInstance().setStatus(CallState.Status.GroupCalling);
        callService.setCallingGroupId(groupId);
        callService.setContactInnerId(contactInnterId);
        callService.setIsStartVideoGroup(false);
        callService.setIsJoinGroupVideo(true);
        callService.setState(StateGroupJoiningHandler_.getInstance_(context));

    }

    @Override
    public void watchGroupVideo(String groupId, int contactInnterId) {
        super.watchGroupVideo(groupId, contactInnterId);
        CallState.getInstance().setStatus(CallState.Status.GroupCalling);
        callService.setCallingGroupId(groupId);
        callService.setContactInnerId(contactInnterId);
        callService.setIsStartVideoGroup(false);
        callService.setIsJoinGroupVideo(false);
        callService.setState(StateGroupJoiningHandler_.getInstance_(context));

    }

    /**
     * This short tag is what the debug logs in this class print for this or toString().
     */
    @Override
    public String toString() {
        return "-StateIdle";
    }
}
