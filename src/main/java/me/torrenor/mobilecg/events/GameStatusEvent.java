package me.torrenor.mobilecg.events;

/**
 * The peer's game status changed; 0 means the peer is ready.
 */
public class GameStatusEvent {
    private int value;

    public GameStatusEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
