package me.torrenor.mobilecg.events;

/**
 * The unread count shown on the live call view changed.
 */
public class UpdateLivingViewUnreadEvent {

    /**
     * Returns a new object on every call, not a shared singleton.
     */
    public static UpdateLivingViewUnreadEvent newInstance() {
        return new UpdateLivingViewUnreadEvent();
    }
}
