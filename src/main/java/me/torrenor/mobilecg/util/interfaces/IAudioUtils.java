package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.listener.PlayProgressCallback;
import me.torrenor.mobilecg.util.AudioUtils;

/**
 * Recording and playback of audio messages through the voice engine. Playback is keyed by an int
 * messageId.
 */
public interface IAudioUtils {
    void startRecord(String audioPath, AudioUtils.StartRecordCallback callback);

    void finishRecord();

    /**
     * Compares by the int id passed to play, not by DuduMessage as IAudioMessagePlayUtils.isSame
     * does.
     */
    boolean isSameAudio(int messageId);

    void play(String audioPath, int messageId, AudioUtils.PlayStatusCallBack playCallBack);

    void setPlayProgressCallback(PlayProgressCallback callback);

    void stopPlay(AudioUtils.StopPlaySuccessCallback stopPlaySuccessCallback);

    /**
     * Takes both flags, so the route is set for calls as well as for playback.
     */
    void changeSpeaker(boolean isSpeakerOn, boolean isCalling);

    long getAudioFileDuration(String path);
}
