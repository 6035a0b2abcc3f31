/*
 * Declares the call service that the call state handlers drive: it holds the per-call settings
 * (peer id, incoming flag, front camera, group id and inner id, start source, pay-game and mute
 * flags), reaches each state handler through getters, and switches the current one through
 * setState. StateIdleHandler shows the usual order: it writes these settings first and calls
 * setState last, and for an outgoing call it switches to the wait-accept handler before call().
 * Camera, render, costume and command methods let the handlers control video during a call.
 */
package me.torrenor.mobilecg.call;

import com.solrofen.im.NetworkType;

import java.util.Map;

import me.torrenor.mobilecg.events.CallEventInfo;
import me.torrenor.mobilecg.handler.interfaces.VoipComplete;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.voip.VoipAndroid;

import org.json.JSONObject;

public interface ICallService {


    void acceptCall();

    /**
     * 被对方拒绝
     */
    void onUserReject();

    /**
     * 被对方挂断
     */
    void onUserHangup();


    /**
     * StateIdleHandler switches to getCallWaitAcceptHandler() before calling this, so that handler
     * is already current while the call starts.
     */
    void call(String peerId, CallEventInfo info);

    void rejectCall();

    void endGameWithoutCloseLive(String mCallingUid);

    void cancelCall();

    
    /**
     * StateIdleHandler.onEnter reads this flag through isVoipConfigChanged(). When it is set, it
     * applies the config once and then clears the flag with false.
     */
    void setVoipConfigChanged(boolean b);


    IVideoRender getMyRender();

    void setMyRender(IVideoRender myRender);


    IVideoRender getPeerRender();

    void setPeerRender(IVideoRender peerRender);

    void updateNetwork();

    void setPeerId(String peerId);


    boolean isIncoming();

    void showLastVideo();


    String getAvatarUrl();

    String getNickName();

    void resumePreview();


    CallEventInfo getLastCallEvent();

    void registerCallEvent(CallEvent event);

    void unregisterCallEvent(CallEvent event);

    CallEvent getCallEvent();

    void reset();

    /**
     * When StateIdleHandler.onEnter finds this false, it restarts the camera, runs beauty and
     * encoder setup, and then sets it back to true.
     */
    void setFront(boolean front);

    boolean isFront();

    String getPeerId();


    void resetRender();

    void playConnectedAnimation();

    void setLaunchFromBackground(boolean b);

     void onLiveSwitch();


    int getContactSetting();

    void closeCamera();

    void openCamera();

    boolean getRelayServer(String name, int port);

    void setHasFirstFrame(boolean b);

    void onGameClosed(boolean b);

    void sendSystemMessage(int messageType, int messageSubType, String text, String messageUnitId, int status, String to, String nickNameFrom, String avatarFrom);

    void onCostumeClick(int costumeId);

    void onReceiveCommandByteArray(byte[] commandBytes);

    boolean isIdle();

    void finishGroupCall();

    void startLiveActivity(CallInfo callinfo);

    void startLiveCall();

    void stopLivingCall();

    /**
     * Each handler getter returns a state object to pass to setState. The idle handler picks among
     * them by call type, game status and system-call flag.
     */
    AbstractStateHandler getWaitGameCloseHandler();

    AbstractStateHandler getGroupCallingHandler();

    AbstractStateHandler getCallWaitAcceptHandler();



    AbstractStateHandler getIncomingWaitHandler();

    AbstractStateHandler getIncomingWaitConnectHandler();

    AbstractStateHandler getGroupCreateHandler();

    AbstractStateHandler getGroupJoiningHandler();

    AbstractStateHandler getIdleStateHandler();

    AbstractStateHandler getNotificationIncomingHandler();

    void onReceiveLiveReady();

    void onReceiveCommand(int command, JSONObject data);


    boolean isGameCaller();

    void setGameCaller(boolean b);

    AbstractStateHandler getWaitingCloseHandler();

    AbstractStateHandler getLivingState();

    void startCamera(Map<String, String> params);

    void stopCamera();

    void stopCamera(VoipComplete complete);

    void useFaceMode(boolean b);

    /**
     * StateIdleHandler calls this last in each transition, after it has written the per-call
     * fields.
     */
    void setState(AbstractStateHandler state);

    /**
     * Holds the group for start, join and watch alike. startGroupVideo also makes the group id the
     * CallState peer id.
     */
    void setCallingGroupId(String groupId);

    AbstractStateHandler getGroupLivingHandler();

    void setIsPayGameCall(boolean b);

    boolean isPayGameCall();

    void rotateCamera(boolean front);

    void setIncoming(boolean isIncoming);

    void onReceiveCostumeSwitch(boolean enable);

    void sendCommand(int costumeEnable, int fps);
    NetworkType getPeerNetworkType();
    void setPeerNetworkType(NetworkType peerNetworkType);
    void setOtherSizeNetwork(NetworkType type);
    NetworkType getOtherSizeNetwork();

    void setRemoteVideoLevel(VoipAndroid.WindowSizeLevel remoteVideoLevel);

    /**
     * The name is misleading for one caller: startGroupVideo stores the group size limit (max)
     * here, while join and watch store the member inner id.
     */
    void setContactInnerId(int mContactInnterId);

    int getContactInnerId();

    void setPeerVideoPause(boolean peerVideoPause);

    String getCallingGroupId();

    void setAcceptTogether(boolean isGroupCall);

    boolean isAcceptTogether();


    void busyCall();

    void setMyThinLevel(int myThinLevel);

    boolean isLaunchFromBackground();

    void onReceiveHungup();

    boolean isActivityPause();

    void setIsSpeedLow(boolean speed);

    void setMyBlur(int x1, int y1, int x2, int y2);

    String getShortRoomId();

    String getRoomId();

    boolean isSystemCall();

    boolean isVoipConfigChanged();

    void voiceMessagePlayOver();

    String getStartCallFrom();

    CallInfo getCallInfo();

    void setCallInfo(CallInfo info);

    void setStartFrom(String startFrom);

    /**
     * 发起一个群视频请求
     */
    void startGroupVideo(String groupId, String region, int max);

    /**
     * 加入一个群视频中
     */
    void joinGroupVideo(String groupId, int innerId);
    
    /**
     * 观看一个群视频中
     */
   
    void watchGroupVideo(String groupId, int innerId);


    /**
     * 退出当前群视频
     */
    void exitGroupVideo(String groupId);

    boolean groupCall(String groupId, int innerId, GroupVideoResult result);

    GroupVideoResult getGroupVideoInfo();

    void setGroupVideoInfo(GroupVideoResult mGroupVideoInfo);

    /**
     * The idle handler sets this true only when it starts a group video. Join and watch set it
     * false.
     */
    boolean isStartVideoGroup();

    void setIsStartVideoGroup(boolean mIsStartVideoGroup);

    String getCallGroupRegion();

    void setCallingGroupRegion(String callingGroupRegion);

    /**
     * True when starting or joining a group video. False when only watching, which is the single
     * difference between the idle handler's join and watch paths.
     */
    void setIsJoinGroupVideo(boolean isJoinGroupVideo);

    boolean isJoinGroupVideo();

    void setMute(boolean b);

    String getSceneRegion();

    String getSceneId();

}
