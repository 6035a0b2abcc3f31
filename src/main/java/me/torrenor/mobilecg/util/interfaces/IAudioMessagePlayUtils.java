package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.listener.OnAudioPlayCallback;

/**
 * Audio playback keyed by DuduMessage. isSame and isPlaying let callers check the current state
 * before starting or stopping.
 */
public interface IAudioMessagePlayUtils {

    boolean isSame(DuduMessage message);

    void startPlayAudio(DuduMessage message, OnAudioPlayCallback callback, boolean isPlayNext);

    void startPlayAudio(DuduMessage message, OnAudioPlayCallback callback);

    /**
     * Forgets the message among those started and not yet stopped.
     */
    void removeAudioMessage(DuduMessage message);

    /**
     * True when no started message is remembered.
     */
    boolean isEmpty();

    DuduMessage getPlayingMessage();

    void stopPlay();

    void restart();

    /**
     * Takes the deleted file's path, not a DuduMessage.
     */
    void stopPlayingDeletedAudio(String deleteAudioFilePath);

    boolean isPlaying();
}
