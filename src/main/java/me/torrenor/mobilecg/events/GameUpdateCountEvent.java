package me.torrenor.mobilecg.events;

/**
 * The number of games with an update changed.
 */
public class GameUpdateCountEvent extends BaseEvent<Integer> {

    public GameUpdateCountEvent(int count) {
        setData(count);
    }
}
