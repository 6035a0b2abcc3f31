package me.torrenor.mobilecg.util.interfaces;

import cn.v5.hwcodec.HWAudioRecorder;

import me.torrenor.mobilecg.listener.PlayProgressCallback;
import me.torrenor.mobilecg.util.AudioUtils;

/**
 * Recording reports through HWAudioRecorder callbacks. Playback is keyed by an int messageId.
 */
public interface IAudioUtils {
    void startRecord(String audioPath, AudioUtils.StartRecordCallback callback);

    void setVolumeCallback(HWAudioRecorder.OnVolumeCallback callback);

    void finishRecord(HWAudioRecorder.RecordCallback callback);

    /**
     * Compares by the int id passed to play, not by DuduMessage as IAudioMessagePlayUtils.isSame
     * does.
     */
    boolean isSameAudio(int messageId);

    /**
     * isWiredHeadsetOn is passed in by the caller rather than read here.
     */
    void play(String audioPath, int messageId, AudioUtils.PlayStatusCallBack playCallBack,
              boolean isWiredHeadsetOn);

    void setPlayProgressCallback(PlayProgressCallback callback);

    void stopPlay(AudioUtils.StopPlaySuccessCallback stopPlaySuccessCallback);

    /**
     * Takes both flags, so the route is set for ringing as well as for playback.
     */
    void changeSpeaker(boolean isWiredHeadsetOn, boolean isRing);

    long getAudioFileDuration(String path);
}
