package me.torrenor.mobilecg.events;

/**
 * The call was rejected by another device of the peer; the data is the user.
 */
public class LiveRejectByOtherEvent extends BaseEvent<String> {

    public LiveRejectByOtherEvent(String user) {
        setData(user);
    }
}
