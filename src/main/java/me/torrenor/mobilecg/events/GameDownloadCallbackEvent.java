/*
 * Reports one download callback for a game: its id, a status code and, for progress updates, a
 * progress value. Setters return this, so calls can be chained after the constructor.
 */
package me.torrenor.mobilecg.events;

public class GameDownloadCallbackEvent {
    /**
     * Status codes run from -1 to 6; INVALID is only the field initializer, which the constructor
     * always overwrites.
     */
    public static final int INVALID = -1;
    public static final int START = 0;
    public static final int PAUSE = 1;
    public static final int RESUME = 2;
    public static final int SUCCESS = 3;
    public static final int FAIL = 4;
    public static final int DELETE = 5;
    public static final int PROGRESS = 6;

    private int gameId;

    private int status = INVALID;

    /**
     * Stays 0 when setProgress is never called.
     */
    private int progress;

    public GameDownloadCallbackEvent(int gameId, int status) {
        this.gameId = gameId;
        this.status = status;
    }

    public int getGameId() {
        return gameId;
    }

    public GameDownloadCallbackEvent setGameId(int gameId) {
        this.gameId = gameId;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public GameDownloadCallbackEvent setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 设置进度条
     * <b>注意</b> : 只针对status == PROGRESS
     */
    public GameDownloadCallbackEvent setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    /**
     * Prints all three fields, e.g. GameDownloadCallbackEvent{gameId=3, status=6, progress=40}.
     */
    @Override
    public String toString() {
        return "GameDownloadCallbackEvent{" +
                "gameId=" + gameId +
                ", status=" + status +
                ", progress=" + progress +
                '}';
    }
}
