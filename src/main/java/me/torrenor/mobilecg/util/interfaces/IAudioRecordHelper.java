package me.torrenor.mobilecg.util.interfaces;

import android.view.View;

import me.torrenor.mobilecg.listener.OnAudioRecordedListener;

/**
 * Press-and-hold voice recording behind a button, with its state window.
 */
public interface IAudioRecordHelper {

    /**
     * Makes the button start recording while it is held.
     */
    void initAudioRecorderButton(View button);

    void setOnAudioRecordedListener(OnAudioRecordedListener onAudioRecordedListener);

    /**
     * canceled drops the recording instead of sending it.
     */
    void stopRecord(boolean canceled);

    void dismissAudioRecordStateWindow();

    boolean isAudioRecording();
}
