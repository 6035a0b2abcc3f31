package me.torrenor.mobilecg.events;

/**
 * The peer switched the call to voice.
 */
public class LivePeerSwitch2VoiceEvent {

    /**
     * Returns a new object on every call, not a shared singleton.
     */
    public static LivePeerSwitch2VoiceEvent getInstance() {
        return new LivePeerSwitch2VoiceEvent();
    }
}
