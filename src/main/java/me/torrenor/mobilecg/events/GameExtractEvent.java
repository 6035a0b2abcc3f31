package me.torrenor.mobilecg.events;

/**
 * The resources of a downloaded game were unpacked, or failed to.
 */
public class GameExtractEvent {
    private int gameId;
    private boolean success;

    public GameExtractEvent(int gameId, boolean success) {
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
        return "GameExtractEvent{gameId=" + gameId + ", success=" + success + "}";
    }
}
