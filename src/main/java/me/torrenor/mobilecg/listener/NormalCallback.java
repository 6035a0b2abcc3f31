package me.torrenor.mobilecg.listener;

public interface NormalCallback {
    /**
     * Called once the awaited work is done; it carries no result.
     */
    void onCallback();
}
