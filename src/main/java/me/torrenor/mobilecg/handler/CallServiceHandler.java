/*
 * Implements ICallService as a stateless pass-through: every method looks up the CallService
 * singleton with CallService.getInstance() at call time, forwards its arguments unchanged and
 * returns whatever that call returns. The class has no fields, so any number of these objects
 * share one call state, and that state lives in the singleton. The getters that return
 * AbstractStateHandler give objects of the same type that setState accepts, so state changes can
 * be driven through this one interface. Null handling, threading and failures all come from the
 * singleton, because nothing here checks, catches or synchronizes.
 */
package me.torrenor.mobilecg.handler;

import com.solrofen.im.NetworkType;

import java.util.Map;

import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.call.CallEvent;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.call.IVideoRender;
import me.torrenor.mobilecg.events.CallEventInfo;
import me.torrenor.mobilecg.handler.interfaces.VoipComplete;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.voip.VoipAndroid;

import org.androidannotations.annotations.EBean;
import org.json.JSONObject;

/**
 * AndroidAnnotations bean; the generated CallServiceHandler_ subclass supplies the getInstance_
 * factories, and because no state is kept here, a fresh instance per lookup costs only an
 * allocation.
 */
@EBean
public class CallServiceHandler implements ICallService {
    @Override
    public void startLiveActivity(CallInfo callInfo) {
        // getInstance() is called again on every method rather than cached in a field, so a
        // re-created singleton is used from the next call onward.
        CallService.getInstance().startLiveActivity(callInfo);
    }

    @Override
    public void useFaceMode(boolean useAvatar) {
        CallService.getInstance().useFaceMode(useAvatar);
    }

    @Override
    public void setState(AbstractStateHandler waitingLiveOpen) {
        CallService.getInstance().setState(waitingLiveOpen);
    }

    @Override
    public String getPeerId() {
        return CallService.getInstance().getPeerId();
    }

    @Override
    public boolean isIncoming() {
        return CallService.getInstance().isIncoming();
    }

    @Override
    public AbstractStateHandler getIncomingWaitHandler() {
        return CallService.getInstance().getIncomingWaitHandler();
    }

    @Override
    public AbstractStateHandler getWaitGameCloseHandler() {
        return CallService.getInstance().getWaitGameCloseHandler();
    }

    @Override
    public AbstractStateHandler getIdleStateHandler() {
        return CallService.getInstance().getIdleStateHandler();
    }

    @Override
    public AbstractStateHandler getIncomingWaitConnectHandler() {
        return CallService.getInstance().getIncomingWaitConnectHandler();
    }

    @Override
    public void startLiveCall() {
        CallService.getInstance().startLiveCall();
    }

    @Override
    public AbstractStateHandler getLivingState() {
        return CallService.getInstance().getLivingState();
    }

    @Override
    public void stopLivingCall() {
        CallService.getInstance().stopLivingCall();
    }

    @Override
    public void startCamera(Map<String, String> map) {
        CallService.getInstance().startCamera(map);
    }

    @Override
    public void stopCamera() {
        CallService.getInstance().stopCamera();
    }

    @Override
    public void stopCamera(VoipComplete voipComplete) {
        CallService.getInstance().stopCamera(voipComplete);
    }

    @Override
    public void cancelCall() {
        CallService.getInstance().cancelCall();
    }

    @Override
    public AbstractStateHandler getWaitingCloseHandler() {
        return CallService.getInstance().getWaitingCloseHandler();
    }

    @Override
    public void call(String from, CallEventInfo event) {
        CallService.getInstance().call(from, event);
    }

    @Override
    public AbstractStateHandler getCallWaitAcceptHandler() {
        return CallService.getInstance().getCallWaitAcceptHandler();
    }

    @Override
    public AbstractStateHandler getGroupCreateHandler() {
        return CallService.getInstance().getGroupCreateHandler();
    }

    @Override
    public AbstractStateHandler getGroupJoiningHandler() {
        return CallService.getInstance().getGroupJoiningHandler();
    }

    @Override
    public AbstractStateHandler getGroupCallingHandler() {
        return CallService.getInstance().getGroupCallingHandler();
    }

    @Override
    public AbstractStateHandler getGroupLivingHandler() {
        return CallService.getInstance().getGroupLivingHandler();
    }

    @Override
    public boolean isFront() {
        return CallService.getInstance().isFront();
    }

    @Override
    public void setFront(boolean isFront) {
        CallService.getInstance().setFront(isFront);
    }

    @Override
    public void setPeerNetworkType(NetworkType networkType) {
        CallService.getInstance().setPeerNetworkType(networkType);
    }

    @Override
    public NetworkType getPeerNetworkType() {
        return CallService.getInstance().getPeerNetworkType();
    }

    @Override
    public String getNickName() {
        return CallService.getInstance().getNickName();
    }

    @Override
    public boolean isGameCaller() {
        return CallService.getInstance().isGameCaller();
    }

    @Override
    public void setGameCaller(boolean isGameCaller) {
        CallService.getInstance().setGameCaller(isGameCaller);
    }

    @Override
    public String getAvatarUrl() {
        return CallService.getInstance().getAvatarUrl();
    }

    @Override
    public String getRoomId() {
        return CallService.getInstance().getRoomId();
    }

    @Override
    public String getSceneId() {
        return CallService.getInstance().getSceneId();
    }

    @Override
    public int getContactSetting() {
        return CallService.getInstance().getContactSetting();
    }

    @Override
    public void setIncoming(boolean isIncoming) {
        CallService.getInstance().setIncoming(isIncoming);
    }

    @Override
    public NetworkType getOtherSizeNetwork() {
        return CallService.getInstance().getOtherSizeNetwork();
    }

    @Override
    public boolean isSystemCall() {
        return CallService.getInstance().isSystemCall();
    }

    @Override
    public void setOtherSizeNetwork(NetworkType networkType) {
        CallService.getInstance().setOtherSizeNetwork(networkType);
    }

    @Override
    public void setMyThinLevel(int myThinLevel) {
        CallService.getInstance().setMyThinLevel(myThinLevel);
    }

    @Override
    public void showLastVideo() {
        CallService.getInstance().showLastVideo();
    }

    @Override
    public void sendSystemMessage(int type, int subtype, String from, String to, int convType, String convId, String text, String uuid) {
        CallService.getInstance().sendSystemMessage(type, subtype, from, to, convType, convId, text, uuid);
    }

    @Override
    public void setIsPayGameCall(boolean isPayGameCall) {
        CallService.getInstance().setIsPayGameCall(isPayGameCall);
    }

    @Override
    public boolean isPayGameCall() {
        return CallService.getInstance().isPayGameCall();
    }

    @Override
    public void setPeerId(String peerId) {
        CallService.getInstance().setPeerId(peerId);
    }

    @Override
    public boolean groupCall(String groupIdList, int seq, GroupVideoResult groupVideoResult) {
        return CallService.getInstance().groupCall(groupIdList, seq, groupVideoResult);
    }

    @Override
    public void acceptCall() {
        CallService.getInstance().acceptCall();
    }

    @Override
    public void rejectCall() {
        CallService.getInstance().rejectCall();
    }

    @Override
    public void onReceiveLiveReady() {
        CallService.getInstance().onReceiveLiveReady();
    }

    @Override
    public void finishGroupCall() {
        CallService.getInstance().finishGroupCall();
    }

    @Override
    public void setCallInfo(CallInfo callInfo) {
        CallService.getInstance().setCallInfo(callInfo);
    }

    @Override
    public CallInfo getCallInfo() {
        return CallService.getInstance().getCallInfo();
    }

    @Override
    public void setVoipConfigChanged(boolean voipConfigChanged) {
        CallService.getInstance().setVoipConfigChanged(voipConfigChanged);
    }

    @Override
    public boolean isVoipConfigChanged() {
        return CallService.getInstance().isVoipConfigChanged();
    }

    @Override
    public void setPeerVideoPause(boolean peerVideoPause) {
        CallService.getInstance().setPeerVideoPause(peerVideoPause);
    }

    @Override
    public void setStartFrom(String from) {
        CallService.getInstance().setStartFrom(from);
    }

    @Override
    public String getStartCallFrom() {
        return CallService.getInstance().getStartCallFrom();
    }

    @Override
    public void reset() {
        CallService.getInstance().reset();
    }

    @Override
    public boolean isActivityPause() {
        return CallService.getInstance().isActivityPause();
    }

    @Override
    public void playConnectedAnimation() {
        CallService.getInstance().playConnectedAnimation();
    }

    @Override
    public void setIsSpeedLow(boolean isSpeedLow) {
        CallService.getInstance().setIsSpeedLow(isSpeedLow);
    }

    @Override
    public void setHasFirstFrame(boolean isFirstFrame) {
        CallService.getInstance().setHasFirstFrame(isFirstFrame);
    }

    @Override
    public boolean isLaunchFromBackground() {
        return CallService.getInstance().isLaunchFromBackground();
    }

    @Override
    public void setLaunchFromBackground(boolean launchByBackground) {
        CallService.getInstance().setLaunchFromBackground(launchByBackground);
    }

    @Override
    public void busyCall() {
        CallService.getInstance().busyCall();
    }

    @Override
    public AbstractStateHandler getNotificationIncomingHandler() {
        return CallService.getInstance().getNotificationIncomingHandler();
    }

    @Override
    public void resetRender() {
        CallService.getInstance().resetRender();
    }

    @Override
    public void registerCallEvent(CallEvent callEvent) {
        CallService.getInstance().registerCallEvent(callEvent);
    }

    @Override
    public void unregisterCallEvent(CallEvent callEvent) {
        CallService.getInstance().unregisterCallEvent(callEvent);
    }

    @Override
    public CallEvent getCallEvent() {
        return CallService.getInstance().getCallEvent();
    }

    @Override
    public IVideoRender getPeerRender() {
        return CallService.getInstance().getPeerRender();
    }

    @Override
    public void setPeerRender(IVideoRender render) {
        CallService.getInstance().setPeerRender(render);
    }

    @Override
    public IVideoRender getMyRender() {
        return CallService.getInstance().getMyRender();
    }

    @Override
    public void setMyRender(IVideoRender render) {
        CallService.getInstance().setMyRender(render);
    }

    @Override
    public void startGroupVideo(String groupId, String sceneId, int seq) {
        CallService.getInstance().startGroupVideo(groupId, sceneId, seq);
    }

    @Override
    public void joinGroupVideo(String groupId, int seq) {
        CallService.getInstance().joinGroupVideo(groupId, seq);
    }

    @Override
    public void watchGroupVideo(String groupId, int seq) {
        CallService.getInstance().watchGroupVideo(groupId, seq);
    }

    @Override
    public void exitGroupVideo(String groupId) {
        CallService.getInstance().exitGroupVideo(groupId);
    }

    @Override
    public void setMute(boolean isMute) {
        CallService.getInstance().setMute(isMute);
    }

    @Override
    public void rotateCamera(boolean isFullscreen) {
        CallService.getInstance().rotateCamera(isFullscreen);
    }

    @Override
    public void closeCamera() {
        CallService.getInstance().closeCamera();
    }

    @Override
    public void openCamera() {
        CallService.getInstance().openCamera();
    }

    @Override
    public void onLiveSwitch() {
        CallService.getInstance().onLiveSwitch();
    }

    @Override
    public void onReceiveHungup() {
        CallService.getInstance().onReceiveHungup();
    }

    @Override
    public void setIsJoinGroupVideo(boolean isJoinGroupVideo) {
        CallService.getInstance().setIsJoinGroupVideo(isJoinGroupVideo);

    }

    @Override
    public boolean isJoinGroupVideo() {
        return CallService.getInstance().isJoinGroupVideo();
    }

    @Override
    public void resumePreview() {
        CallService.getInstance().resumePreview();

    }

    @Override
    public void updateNetwork() {
        CallService.getInstance().updateNetwork();

    }

    @Override
    public void setIsStartVideoGroup(boolean isStart) {
        CallService.getInstance().setIsStartVideoGroup(isStart);

    }

    @Override
    public boolean isStartVideoGroup() {
        return CallService.getInstance().isStartVideoGroup();
    }

    @Override
    public void setCallingGroupId(String callingGroupId) {
        CallService.getInstance().setCallingGroupId(callingGroupId);

    }

    @Override
    public String getCallingGroupId() {
        return CallService.getInstance().getCallingGroupId();
    }

    @Override
    public void setCallingGroupRegion(String region) {
        CallService.getInstance().setCallingGroupRegion(region);

    }

    @Override
    public String getCallGroupRegion() {
        return CallService.getInstance().getCallGroupRegion();
    }

    @Override
    public void voiceMessagePlayOver() {
        CallService.getInstance().voiceMessagePlayOver();

    }

    @Override
    public void onReceiveCommand(int type, JSONObject jsonObject) {
        CallService.getInstance().onReceiveCommand(type, jsonObject);
    }

    @Override
    public void onReceiveCommandByteArray(byte[] text) {
        CallService.getInstance().onReceiveCommandByteArray(text);

    }

    @Override
    public int getContactInnerId() {
        return CallService.getInstance().getContactInnerId();
    }

    @Override
    public void setContactInnerId(int seq) {
        CallService.getInstance().setContactInnerId(seq);

    }

    @Override
    public void setGroupVideoInfo(GroupVideoResult result) {
        CallService.getInstance().setGroupVideoInfo(result);

    }

    @Override
    public GroupVideoResult getGroupVideoInfo() {
        return CallService.getInstance().getGroupVideoInfo();
    }

    @Override
    public boolean isIdle() {
        return CallService.getInstance().isIdle();
    }

    @Override
    public CallEventInfo getLastCallEvent() {
        return CallService.getInstance().getLastCallEvent();
    }

    @Override
    public void onUserReject() {
        CallService.getInstance().onUserReject();

    }

    @Override
    public void sendCommand(int type, int value) {
        CallService.getInstance().sendCommand(type, value);

    }

    @Override
    public void onUserHangup() {
        CallService.getInstance().onUserHangup();

    }

    @Override
    public void onGameClosed(boolean needEndLive) {
        CallService.getInstance().onGameClosed(needEndLive);
    }

    @Override
    public String getShortRoomId() {
        return CallService.getInstance().getShortRoomId();
    }

    @Override
    public void setAcceptTogether(boolean isAcceptTogether) {
        CallService.getInstance().setAcceptTogether(isAcceptTogether);

    }

    @Override
    public boolean isAcceptTogether() {
        return CallService.getInstance().isAcceptTogether();
    }

    @Override
    public String getSceneRegion() {
        return CallService.getInstance().getSceneRegion();
    }

    @Override
    public void onCostumeClick(int type) {
        CallService.getInstance().onCostumeClick(type);
    }

    @Override
    public void onReceiveCostumeSwitch(boolean on) {
        CallService.getInstance().onReceiveCostumeSwitch(on);
    }

    @Override
    public void endGameWithoutCloseLive(String peerId) {
        CallService.getInstance().endGameWithoutCloseLive(peerId);
    }

    @Override
    public void setRemoteVideoLevel(VoipAndroid.WindowSizeLevel windowSizeLevel) {
        CallService.getInstance().setRemoteVideoLevel(windowSizeLevel);
    }

    @Override
    public void setMyBlur(int top, int bottom, int left, int right) {
        CallService.getInstance().setMyBlur(top, bottom, left, right);

    }

    @Override
    public boolean getRelayServer(String stunServer, int stunPort) {
        return CallService.getInstance().getRelayServer(stunServer, stunPort);
    }
}
