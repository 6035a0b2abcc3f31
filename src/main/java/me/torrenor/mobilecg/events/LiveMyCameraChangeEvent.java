package me.torrenor.mobilecg.events;

/**
 * The own camera was opened or closed.
 */
public class LiveMyCameraChangeEvent {

    /**
     * Returns a new object on every call, not a shared singleton.
     */
    public static LiveMyCameraChangeEvent getInstance() {
        return new LiveMyCameraChangeEvent();
    }
}
