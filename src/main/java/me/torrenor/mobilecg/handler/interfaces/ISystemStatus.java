/*
 * Keeps call state that the whole app shares: the contact or group being chatted with, TCP
 * connection, camera and audio bans, preview, live and game flags, own frame size and invite text.
 * It also holds the last own and peer video frames, which are handed out through an ObjectGetter
 * callback rather than returned. newNullFrame creates an empty frame, and copyFrame fills one
 * frame from another.
 */
package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.mobilecg.handler.ObjectGetter;
import me.torrenor.voip.VoipImage;

public interface ISystemStatus {

    boolean isShowVideoPreview();

    boolean isChatting();

    boolean isChattingGroup();

    String getChatting();

    String getChattingGroup();

    boolean isTcpConnected();

    String getOtherVideoResolution();

    String getMyVideoResolution();

    int getSelfBitrate();

    int getSelfFps();

    boolean isCameraForbidden();

    boolean isAudioForbidden();

    void setChatting(String chatting);

    void setChattingGroup(String chattingGroup);

    void setTcpConnected(boolean tcpConnected);

    void setIsChatLiving(boolean isChatLiving);

    void setIsShowVideoPreview(boolean isShowVideoPreview);

    void setSelfFrameInfo(int width, int height);

    void setCameraForbidden(boolean cameraForbidden);

    void setAudioForbidden(boolean audioForbidden);

    void getLastFrame(ObjectGetter<VoipImage> getter);

    void setInviteFriendString(String inviteString);

    String getInviteFriendString();

    boolean isPlayingGame();

    void setPlayingGame(boolean playingGame);

    void resetLastFrame();

    void clear();

    VoipImage newNullFrame();

    /**
     * Reports through its boolean whether the copy was made.
     */
    boolean copyFrame(final VoipImage from, final VoipImage to);

    void setAppAlive(boolean appAlive);

    boolean isAppLive();

    void getLastPeerFrame(ObjectGetter<VoipImage> getter);

    void setLastPeerFrame(VoipImage lastPeerFrame);

    void setLastFrame(VoipImage lastFrame);
}
