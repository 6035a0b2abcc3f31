package me.torrenor.mobilecg.listener;

/**
 * Callbacks raised while recording audio; volume and progress arrive as plain ints.
 */
public interface AudioRecordListener {

    void onVolumeChanged(int v);

    void onRecordProgress(int progress);

    void onRecordStart();

    void onRecordOver();

    void onRecordFail();
}
