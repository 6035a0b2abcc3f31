package me.torrenor.mobilecg.events;

/**
 * The call switched to voice.
 */
public class Switch2VoiceEvent {

    /**
     * Returns a new object on every call, not a shared singleton.
     */
    public static Switch2VoiceEvent getInstance() {
        return new Switch2VoiceEvent();
    }
}
