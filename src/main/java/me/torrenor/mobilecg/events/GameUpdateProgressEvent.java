package me.torrenor.mobilecg.events;

/**
 * Progress of a game update download.
 */
public class GameUpdateProgressEvent {
    private int gameId;
    private int progress;

    public GameUpdateProgressEvent(int gameId, int progress) {
        this.gameId = gameId;
        this.progress = progress;
    }

    public int getGameId() {
        return gameId;
    }

    public int getProgress() {
        return progress;
    }
}
