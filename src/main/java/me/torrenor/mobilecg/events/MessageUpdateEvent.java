package me.torrenor.mobilecg.events;

/**
 * Messages changed.
 */
public class MessageUpdateEvent {

    /**
     * Returns a new object on every call, not a shared singleton.
     */
    public static MessageUpdateEvent newInstance() {
        return new MessageUpdateEvent();
    }
}
