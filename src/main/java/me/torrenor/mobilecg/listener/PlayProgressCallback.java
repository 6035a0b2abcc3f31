package me.torrenor.mobilecg.listener;

public interface PlayProgressCallback {
    /**
     * progress runs from 0.0 to 1.0 for the audio message player with the given pid.
     */
    void onProgress(double progress, int msgPid);
}
