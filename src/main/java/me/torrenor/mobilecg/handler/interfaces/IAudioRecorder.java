package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.mobilecg.listener.AudioRecordListener;

/**
 *录音的一些功能函数
 */
public interface IAudioRecorder {

    void stopRecord(boolean deleteFile);

    int getAudioRecordedMs();

    /**
     * 获取音频时长
     * @return 录音的秒数
     */
    int getAudioDuration();

    boolean isRecording();

    void startRecord(AudioRecordListener audioRecordListener);

    /**
     * Records into the given file.
     */
    void startRecord(String audioFileName, AudioRecordListener audioRecordListener);

    /**
     * Stops callbacks to the current listener; the recording itself goes on.
     */
    void releaseAudioRecordListener();

    /**
     * Returns milliseconds, by its name; getAudioDuration, by its comment, returns seconds.
     */
    int getAudioDurationMs();

    String getRecordingFile();
}
