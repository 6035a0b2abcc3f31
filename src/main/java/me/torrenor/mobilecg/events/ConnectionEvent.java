package me.torrenor.mobilecg.events;

/**
 * The connection to the message server was made (true) or lost (false).
 */
public class ConnectionEvent extends BaseEvent<Boolean> {

    public ConnectionEvent(boolean status) {
        setData(status);
    }
}
