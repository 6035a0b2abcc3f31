/*
 * Holds the outcome of an update check for one game: its id, a status code from the constants
 * below, and an update size that stays -1 unless a constructor or setter supplies one.
 */
package me.torrenor.mobilecg.bean;

public class GameCheckUpdateResult {
    /**
     * Status codes; the values 1 to 3 are the ones that count as needing an update.
     */
    public static int INVALID = -1;
    public static int NO_NEED_UPDATE = 0;
    public static int PATCH_UPDATE = 1;
    public static int FULL_UPDATE = 2;
    public static int FULL_DOWNLOAD = 3;

    private int gameId;
    private int status;
    private int updateSize;

    public GameCheckUpdateResult(int gameId, int status) {
        this.status = INVALID;
        this.updateSize = -1;
        this.gameId = gameId;
        this.status = status;
    }

    public GameCheckUpdateResult(int gameId, int status, int gameSize) {
        this.status = INVALID;
        this.updateSize = -1;
        this.gameId = gameId;
        this.status = status;
        this.updateSize = gameSize;
    }

    /**
     * True for PATCH_UPDATE, FULL_UPDATE or FULL_DOWNLOAD; INVALID, NO_NEED_UPDATE and any other
     * code give false.
     */
    public boolean checkNeedUpdate() {
        return status == FULL_UPDATE || status == PATCH_UPDATE || status == FULL_DOWNLOAD;
    }

    public int getGameId() {
        return gameId;
    }

    /**
     * Setters return this so several fields can be set in one chained call.
     */
    public GameCheckUpdateResult setGameId(int gameId) {
        this.gameId = gameId;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public GameCheckUpdateResult setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getUpdateSize() {
        return updateSize;
    }

    public GameCheckUpdateResult setUpdateSize(int updateSize) {
        this.updateSize = updateSize;
        return this;
    }

    @Override
    public String toString() {
        return "GameCheckUpdateResult{" +
                "gameId=" + gameId +
                ", status=" + status +
                ", updateSize=" + updateSize +
                '}';
    }
}
