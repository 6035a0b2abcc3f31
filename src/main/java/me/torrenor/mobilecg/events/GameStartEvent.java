package me.torrenor.mobilecg.events;

/**
 * A game started in the call; the data is its name.
 */
public class GameStartEvent extends BaseEvent<String> {

    public GameStartEvent(String gameName) {
        setData(gameName);
    }
}
