/*
 * Carries a game id, passed as a String, as its payload.
 */
package me.torrenor.mobilecg.events;

public class GamePlayInVideoEvent extends BaseEvent<String>{
    public GamePlayInVideoEvent(String gameId) {
        setData(gameId);
    }
}
