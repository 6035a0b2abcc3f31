/*
 * Holds the state of the current call in one process-wide instance: the call status, peer identity
 * and info, room, scene, game and mode fields, and two UserState records, one for this user and
 * one for the peer. getInstance creates an Idle instance on first use, while newInstance swaps in
 * a new one, resetting every field. Only the status, gameId and inGame accessors are synchronized;
 * all other fields are read and written without locking. Many setters also mark drawChange true.
 */
package me.torrenor.mobilecg.call;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.model.GameResult;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;
import me.torrenor.mobilecg.util.Utils;

public class CallState {
    public enum Status {
        Calling,       // 发起呼叫中
        Living,        // 视频通话中
        Incoming,      // 来电中
        Idle,          // 空闲中
        Finishing,     // 正在结束通话中（本地视频）
        ChatLiving,    // 游戏中
        /**
         * Has no comment of its own; isIdle and isNotIdle count it as idle, just like Idle.
         */
        WaitingClose,

        GroupCalling, // 发起群呼叫中
        GroupLiving,        // 视频通话中

    }

    /**
     * Replaced wholesale by newInstance, so code holding an earlier reference keeps reading the
     * old state.
     */
    private static CallState instance = null;

    private VideoSceneInfo videoSceneInfo;
    private String sceneId;
    private CallInfo peerCallInfo;
    private String peerId;
    private String gameId;
    private String mode;
    private String tempRoomId;
    private String roomId;
    private boolean isCaller;
    private boolean showMeInBig = true;
    /**
     * 是否开始通话
     */
    private Status status = Status.Idle;
    /**
     * 第一帧视频是否收到了
     */
    private boolean firstVideoReceived = false;
    /**
     * Starts true and is set true again by setStatus, setShowMeInBig, setFirstVideoReceived and
     * most camera, costume and peer setters; no method here reads or clears it.
     */
    private boolean drawChange = true;
    private boolean mute = false;
    private boolean connBad = false;
    private boolean inGame;
    private DuduContact contactInfo;
    private List<GameResult> gameResults = new ArrayList<>();
    private boolean together = false;
    private boolean groupVideoFrontCamera = true;
    private String initalGameId;
    private boolean myGameReady = false;
    private boolean peerGameReady;
    private boolean peerUserFrontCamera = true;
    private boolean incomingFromBackground;

    /**
     * Per-user flags kept twice, as myState for this user and peerState for the peer. Each starts
     * with the camera open, costume enabled and the activity marked active.
     */
    public class UserState {
        private boolean pickup = false;

        private boolean systemCall = false;
        private boolean videoChat = false;
        private boolean cameraOpen = true;
        private boolean costumeEnable = true;
        private String costume;
        //由用户主动触发的关闭镜头
        private boolean manualCloseCamera = false;
        private boolean activityAcive = true;
        private boolean earphone = false;

    }

    private CallState() {
    }

    private UserState myState = new UserState();

    public boolean isFirstVideoReceived() {
        return firstVideoReceived;
    }

    public void setFirstVideoReceived(boolean firstVideoReceived) {
        this.firstVideoReceived = firstVideoReceived;
        drawChange = true;
    }

    /**
     * Status reads and writes share the object's lock with isStatus, isNotStatus, isIdle and
     * isNotIdle, so a status set on one thread is seen by the next locked read on another.
     */
    public synchronized Status getStatus() {
        return status;
    }

    public synchronized boolean isStatus(Status status) {
        return this.status == status;
    }

    public synchronized void setStatus(Status status) {
        Utils.debug("CallService setStatus " + status);
        drawChange = true;
        this.status = status;
    }

    /**
     * Discards the previous instance, so every field, including both UserState records and the
     * game results, starts over at its default; only status comes from the argument.
     */
    public static synchronized CallState newInstance(Status status) {
        instance = new CallState();
        instance.status = status;
        return instance;
    }

    /**
     * Creates an Idle instance lazily; later calls return whichever instance newInstance set last.
     */
    public static synchronized CallState getInstance() {
        if (instance == null) {
            newInstance(Status.Idle);
        }
        return instance;
    }

    public String getInitalGameId() {
        return initalGameId;
    }

    public void setInitalGameId(String initalGameId) {
        this.initalGameId = initalGameId;
    }

    // 是否为二对二
    public boolean isTogether() {
        return together;
    }

    /**
     * Unlike setPeerPickup, this does not mark drawChange.
     */
    public void setMyPickup(boolean pickup) {
        myState.pickup = pickup;
    }

    public boolean isMyPickup() {
        return myState.pickup;
    }

    /**
     * Field initializers run before the constructor body, so peerState exists as soon as the
     * object does, even though it is declared after the constructor.
     */
    private UserState peerState = new UserState();

    public void setPeerPickup(boolean pickup) {
        drawChange = true;
        peerState.pickup = pickup;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isPeerPickup() {
        return peerState.pickup;
    }

    public boolean isShowMeInBig() {
        return showMeInBig;
    }

    public void setShowMeInBig(boolean showMeInBig) {
        Utils.debug("CallService setShowMeInBig " + showMeInBig);
        this.showMeInBig = showMeInBig;
        drawChange = true;
    }

    /**
     * Always true whatever setVideoCall was given, since that setter only logs its argument.
     */
    public boolean isVideoCall() {
        return true;
    }

    public void setVideoCall(boolean videoCall) {
        Utils.debug("CallService videoCall " + videoCall);
    }

    public void setMySystemCall(boolean value) {
        myState.systemCall = value;
    }

    public void setPeerStateCall(boolean value) {
        peerState.systemCall = value;
        drawChange = true;
    }

    public boolean isMySystemCall() {
        return myState.systemCall;
    }

    public boolean isPeerSystemCall() {
        return peerState.systemCall;
    }

    public void setMyCameraOpen(boolean value) {
        myState.cameraOpen = value;
        drawChange = true;
    }

    public void setPeerCameraOpen(boolean value) {
        peerState.cameraOpen = value;
        drawChange = true;
    }

    public boolean isMyCameraOpen() {
        return myState.cameraOpen;
    }

    public boolean isPeerCameraOpen() {
        return peerState.cameraOpen;
    }

    public boolean isMyVideoChat() {
        return myState.videoChat;
    }

    public boolean isPeerVideoChat() {
        return peerState.videoChat;
    }

    public void setMyVideoChat(boolean isVideoChat) {
        myState.videoChat = isVideoChat;
    }

    public void setPeerVideoChat(boolean isVideoChat) {
        peerState.videoChat = isVideoChat;
    }


    /**
     * True whenever the peer is in video chat; otherwise it follows this user's costume flag, so a
     * peer not in video chat plus a disabled costume gives false.
     */
    public boolean needSendLowQualityVideo() {
        return peerState.videoChat ? true : isMyCostumeEnable();
    }

    public void setMyCostumeEnable(boolean value) {
        myState.costumeEnable = value;
        drawChange = true;
    }

    public void setPeerCostumeEnable(boolean value) {
        peerState.costumeEnable = value;
        drawChange = true;
    }

    public boolean isMyCostumeEnable() {
        return myState.costumeEnable;
    }

    public boolean isPeerCostumeEnable() {
        return peerState.costumeEnable;
    }

    public void setMyCostume(String value) {
        myState.costume = value;
        drawChange = true;
    }

    public void setPeerCostume(String value) {
        peerState.costume = value;
        drawChange = true;
    }

    public String getMyCostume() {
        return myState.costume;
    }

    public String getPeerCostume() {
        return peerState.costume;
    }

    public void setMyManualCloseCamera(boolean value) {
        myState.manualCloseCamera = value;
        drawChange = true;
    }

    public void setPeerManualCloseCamera(boolean value) {
        peerState.manualCloseCamera = value;
        drawChange = true;
    }

    public boolean isMyManualCloseCamera() {
        return myState.manualCloseCamera;
    }

    public boolean isPeerManualCloseCamera() {
        return peerState.manualCloseCamera;
    }

    public void setMyActivityActive(boolean value) {
        myState.activityAcive = value;
        drawChange = true;
    }

    public void setPeerActivityActive(boolean value) {
        peerState.activityAcive = value;
        drawChange = true;
    }

    public boolean isMyActivityActive() {
        return myState.activityAcive;
    }

    public boolean isPeerActivityActive() {
        return peerState.activityAcive;
    }

    public void setMyEarphone(boolean value) {
        myState.earphone = value;
    }

    public void setPeerEarphone(boolean value) {
        peerState.earphone = value;
        drawChange = true;
    }

    public CallInfo getPeerCallInfo() {
        return peerCallInfo;
    }

    /**
     * Falls back to defaultValue when no peer call info has been set, so the caller chooses the
     * answer for an unknown peer.
     */
    public boolean isVersionBigger(String version, boolean defaultValue) {
        if (peerCallInfo != null) {
            return peerCallInfo.versionIsBigger(version);
        } else {
            return defaultValue;
        }
    }

    public void setPeerCallInfo(CallInfo peerCallInfo) {
        this.peerCallInfo = peerCallInfo;
    }

    public boolean isMyEarphone() {
        return myState.earphone;
    }

    public boolean isPeerEarphone() {
        return peerState.earphone;
    }

    /**
     * Needs both the peer's camera flag and a received first frame; either one alone gives false.
     */
    public boolean isPeerShowVideo() {
        return isPeerCameraOpen() && isFirstVideoReceived();
    }

    public synchronized boolean isNotStatus(Status status) {
        return this.status != status;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setContactInfo(DuduContact contactInfo) {
        this.contactInfo = contactInfo;
    }

    public DuduContact getContactInfo() {
        return contactInfo;
    }

    /**
     * Prefers the contact's show name, then the peer call info's nickname, and returns an empty
     * string when neither is set.
     */
    public String getNickName() {
        if (contactInfo != null) {
            return contactInfo.getShowName();
        } else if (getPeerCallInfo() != null) {
            return getPeerCallInfo().getNickname();
        } else {
            return "";
        }
    }

    /**
     * Returns null, not an empty string, when there is no contact, unlike getMobile and
     * getCountryCode, which return "".
     */
    public String getPeerAvatar() {
        return contactInfo == null ? null : contactInfo.getAvatarUrl();
    }

    //phone
    public String getMobile() {
        return contactInfo == null ? "" : contactInfo.getMobile();
    }

    public String getCountryCode() {
        return contactInfo == null ? "" : contactInfo.getCountryCode();
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isConnBad() {
        return connBad;
    }

    public void setConnBad(boolean isConnBad) {
        this.connBad = isConnBad;
    }

    /**
     * Idle and WaitingClose both count as idle, so isNotIdle is exactly the negation of isIdle.
     */
    public synchronized boolean isNotIdle() {
        return status != Status.Idle && status != Status.WaitingClose;
    }

    public synchronized boolean isIdle() {
        return status == Status.Idle || status == Status.WaitingClose;
    }


    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public VideoSceneInfo getVideoSceneInfo() {
        return videoSceneInfo;
    }

    public void setVideoSceneInfo(VideoSceneInfo videoSceneInfo) {
        this.videoSceneInfo = videoSceneInfo;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * The gameId accessors are synchronized, unlike those for mode and roomId, and every setGameId
     * call is logged.
     */
    public synchronized String getGameId() {
        return gameId;
    }

    public synchronized void setGameId(String gameId) {
        Utils.debugFormat("CallService setGameId: %s", gameId);
        this.gameId = gameId;
    }

    public boolean isCaller() {
        return isCaller;
    }

    public void setIsCaller(boolean isCaller) {
        this.isCaller = isCaller;
    }

    public void setTogether(boolean together) {
        this.together = together;
    }

    public void setPeerGameReady(boolean peerGameReady) {
        this.peerGameReady = peerGameReady;
    }

    public boolean isPeerGameReady() {
        return peerGameReady;
    }

    /**
     * Mode is compared as a one-letter string; a null or any other value makes both isGameMode and
     * isVideoMode false.
     */
    public boolean isGameMode() {
        return "G".equals(mode);
    }

    public boolean isVideoMode() {
        return "V".equals(mode);
    }

    public synchronized boolean isInGame() {
        return inGame;
    }

    public synchronized void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    public void setGroupVideoFrontCamera(boolean groupVideoFrontCamera) {
        this.groupVideoFrontCamera = groupVideoFrontCamera;
    }

    public boolean isGroupVideoFrontCamera() {
        return groupVideoFrontCamera;
    }

    public boolean isNotLiving() {
        return !isLiving();
    }

    /**
     * Checks ChatLiving, Living and GroupLiving, each with its own locked isStatus call; a match
     * on any of them means living.
     */
    public boolean isLiving() {
        return isStatus(Status.ChatLiving) || isStatus(Status.Living) || isStatus(Status.GroupLiving);
    }

    public void setMyGameReady(boolean myGameReady) {
        this.myGameReady = myGameReady;
    }

    public boolean isMyGameReady() {
        return myGameReady;
    }

    public void setIncomingFromBackground(boolean incomingFromBackground) {
        this.incomingFromBackground = incomingFromBackground;
    }

    public boolean isIncomingFromBackground() {
        return incomingFromBackground;
    }

    public boolean isPeerUserFrontCamera() {
        return peerUserFrontCamera;
    }

    public void setPeerUserFrontCamera(boolean peerUserFrontCamera) {
        this.peerUserFrontCamera = peerUserFrontCamera;
    }

    /**
     * Returns the live list, so changes a caller makes to it alter this state directly.
     */
    public List<GameResult> getGameResults() {
        return gameResults;
    }

    public void addGameResult(String gameId, int winCount, int loseCount, int drawCount) {
        getGameResult(gameId);
    }

    /**
     * Searches the list in order by game id. When none matches, a new GameResult for that id is
     * appended and returned, so each id gets at most one entry through this method.
     */
    private GameResult getGameResult(String gameId) {
        for (GameResult gameResult : gameResults) {
            if (gameResult.getGameId().equals(gameId)) {
                return gameResult;
            }
        }
        GameResult gameResult = new GameResult(gameId);
        gameResults.add(gameResult);
        return gameResult;
    }

    /**
     * Compares ids as strings, so the two sides get opposite answers. With myId "b" and peerId
     * "a", compareTo is positive and this side is master, while the peer, comparing "a" to "b", is
     * not. Equal ids give false on both sides, and a null id on either side throws.
     */
    public boolean isMaster(String myId) {
        return myId.compareTo(peerId) > 0;
    }

    /**
     * Kept apart from roomId; nothing in this class copies one into the other.
     */
    public void setTempRoomId(String tempRoomId) {
        this.tempRoomId = tempRoomId;
    }

    public String getTempRoomId() {
        return tempRoomId;
    }
}
