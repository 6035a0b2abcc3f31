package me.torrenor.mobilecg.events;

/**
 * A game download was added to the download queue, or could not be.
 */
public class GameDownloadTaskAddEvent {
    private int gameId;
    private boolean success;

    public GameDownloadTaskAddEvent(int gameId, boolean success) {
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
        return "GameDownloadTaskAddEvent{gameId=" + gameId + ", success=" + success + "}";
    }
}
