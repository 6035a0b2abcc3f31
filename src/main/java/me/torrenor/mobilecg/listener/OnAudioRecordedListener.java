package me.torrenor.mobilecg.listener;

public interface OnAudioRecordedListener {
    /**
     * A recording has been finished and saved at audioPath; duration is in seconds.
     */
    void onAudioRecorded(int duration, String audioPath);
}
