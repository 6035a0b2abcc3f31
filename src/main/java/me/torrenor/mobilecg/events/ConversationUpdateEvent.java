package me.torrenor.mobilecg.events;

/**
 * The conversation list changed.
 */
public class ConversationUpdateEvent {

    /**
     * Returns a new object on every call, not a shared singleton.
     */
    public static ConversationUpdateEvent getInstance() {
        return new ConversationUpdateEvent();
    }
}
