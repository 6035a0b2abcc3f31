package me.torrenor.mobilecg.events;

/**
 * The first video frame of the peer arrived.
 */
public class LiveFirstVideoFrameEvent {

    /**
     * Returns a new object on every call, not a shared singleton.
     */
    public static LiveFirstVideoFrameEvent getInstance() {
        return new LiveFirstVideoFrameEvent();
    }
}
