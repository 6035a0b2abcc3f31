package me.torrenor.mobilecg.listener;

public interface OnVideoPlayCallback {
    /**
     * Playback of the named file has ended, normally or with an error.
     */
    void end(String fileName);
}
