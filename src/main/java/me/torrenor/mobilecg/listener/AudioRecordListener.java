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

    /**
     * Each block of recorded data as it is written; isFileEnd marks the last one. Listeners that
     * only show progress leave it out.
     */
    default void onRecordData(byte[] data, int len, boolean isFileEnd) {
    }
}
