package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.mobilecg.activity.view.ShortVideoView;
import me.torrenor.mobilecg.listener.VideoPlayCallback;

/**
 * Plays the sound of short video messages; at most one plays at a time.
 */
public interface IVideoMessagePlayUtils {

    void playAudioInVideo(ShortVideoView shortVideoView, String msgUUID, VideoPlayCallback callback);

    /**
     * remainVideo keeps the picture playing without sound.
     */
    void stopAudioInVideo(ShortVideoView shortVideoView, String msgUUID, boolean remainVideo);

    void changePlayingStatus(String videoPath, String msgUUID);

    boolean isAudioPlaying();

    boolean isAudioPlaying(String msgUUID);

    boolean isSame(String msgUUID);

    void stopPlayCurrentVideoAudio();

    void clearAudioPlayingVideo();

    void stopPlayingDeletedVideo(String msgUUID);

    void audioPlayEnd();

    String getAudioPlayingMsgUUID();
}
