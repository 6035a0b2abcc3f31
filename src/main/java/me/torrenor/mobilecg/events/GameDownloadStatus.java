/*
 * Describes one game's download: its id, download URL, progress and a status code. A fresh
 * instance holds the -1 or null markers until the chained setters fill it in.
 */
package me.torrenor.mobilecg.events;

public class GameDownloadStatus {

    public static final int INVALID_ID = -1; // 无效的ID
    public static final int INVALID_PROGRESS = -1; // 无效的进度条, 与progress == 0 区分
    public static final int STATUS_NULL = -1; // 无效的状态

    /**
     * Download states run from 0 to 4, from idle to failed.
     */
    public static final int DOWNLOAD_IDLE = 0;
    public static final int DOWNLOAD_WAITING = 1;
    public static final int DOWNLOAD_DOWNLOADING = 2;
    public static final int DOWNLOAD_DOWNLOADED = 3;
    public static final int DOWNLOAD_FAILED = 4;

    /**
     * Version states use 5 to 7, so they never collide with the download codes 0 to 4; NORMAL is
     * 7, not 5.
     */
    public static final int VERSION_NORMAL = 7;
    public static final int VERSION_NEW_GAME = 5;
    public static final int VERSION_UPDATE_AVAILABLE = 6;

    /**
     * Every field starts at its invalid marker, so the getters on a new instance return -1, null,
     * -1 and -1.
     */
    private int gameId = INVALID_ID;
    private String downloadUrl = null;
    private int progress = INVALID_PROGRESS;
    private int status = STATUS_NULL;

    public int getGameId() {
        return gameId;
    }

    public GameDownloadStatus setGameId(int gameId) {
        this.gameId = gameId;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public GameDownloadStatus setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public GameDownloadStatus setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public GameDownloadStatus setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Prints all four fields and puts the URL in single quotes.
     */
    @Override
    public String toString() {
        return "GameDownloadStatus{" +
                "gameId=" + gameId +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", progress=" + progress +
                ", status=" + status +
                '}';
    }
}
