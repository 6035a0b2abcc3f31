package me.torrenor.mobilecg.events;

/**
 * Loading of messages started (true) or finished (false).
 */
public class LoadingStatusEvent extends BaseEvent<Boolean> {

    public LoadingStatusEvent(boolean loading) {
        setData(loading);
    }

    /**
     * Returns a new object on every call, not a shared singleton.
     */
    public static LoadingStatusEvent getInstance(boolean loading) {
        return new LoadingStatusEvent(loading);
    }
}
