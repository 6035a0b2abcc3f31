package me.torrenor.mobilecg.events;

/**
 * The user hung up.
 */
public class UserHangupEvent {

    /**
     * Returns a new object on every call, not a shared singleton.
     */
    public static UserHangupEvent getInstance() {
        return new UserHangupEvent();
    }
}
