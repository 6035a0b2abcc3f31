package me.torrenor.mobilecg.listener;

public interface AnimCallback {
    /**
     * Called when the animation has finished.
     */
    void onEnd();
}
