package me.torrenor.mobilecg.events;

/**
 * The call ended.
 */
public class CallEndEvent extends BaseEvent<Boolean> {

    /**
     * True when a busy-available notice is to be sent to the peer.
     */
    public CallEndEvent(boolean sendBusyAvailable) {
        setData(sendBusyAvailable);
    }
}
