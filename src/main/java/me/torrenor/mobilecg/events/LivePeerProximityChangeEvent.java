package me.torrenor.mobilecg.events;

/**
 * The peer's proximity sensor changed.
 */
public class LivePeerProximityChangeEvent {

    /**
     * Returns a new object on every call, not a shared singleton.
     */
    public static LivePeerProximityChangeEvent getInstance() {
        return new LivePeerProximityChangeEvent();
    }
}
