package me.torrenor.mobilecg.events;

/**
 * A game update finished, successfully or not.
 */
public class GameUpdateStatusEvent {
    private int gameId;
    private boolean success;

    public GameUpdateStatusEvent(int gameId, boolean success) {
        this.gameId = gameId;
        this.success = success;
    }

    public int getGameId() {
        return gameId;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "GameUpdateStatusEvent{gameId=" + gameId + ", success=" + success + "}";
    }
}
