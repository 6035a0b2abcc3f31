package me.torrenor.mobilecg.tug;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One download of Tug: a URL saved to a local file. Tug keeps one task per URL; adding the URL
 * again only adds a listener or restarts a stopped task.
 */
public class TugTask {

    /**
     * Status codes. They map one-to-one onto GameDownloadStatus' DOWNLOAD_ values: idle (paused,
     * or reloaded from the database), waiting for a download thread, downloading, downloaded,
     * failed.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DOWNLOADED = 3;
    public static final int STATUS_FAILED = 4;

    private final String url;
    private volatile String localPath;
    private volatile int priority;
    private volatile int status = STATUS_IDLE;
    private volatile long downloadedSize;
    /**
     * -1 until the server has told the length.
     */
    private volatile long totalSize = -1;
    private volatile int progress;

    final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The job that may write this task's file; a job that is no longer this one stops at once.
     */
    volatile Object job;

    /**
     * Held by a job for as long as it writes the file, so a restarted job waits for the stopped
     * one to let go.
     */
    final Object fileLock = new Object();

    TugTask(String url, int priority, String localPath) {
        this.url = url;
        this.priority = priority;
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Percent, 0 to 100. It stays 0 while the total size is unknown.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Bytes already in the local file, including those of earlier, interrupted runs.
     */
    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * The file being written; it is renamed to the local path once complete.
     */
    String getTempPath() {
        return localPath + ".tug";
    }

    void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setSizes(long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        if (totalSize > 0) {
            progress = (int) Math.min(100, downloadedSize * 100 / totalSize);
        } else {
            progress = 0;
        }
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "TugTask{url=" + url + ", localPath=" + localPath + ", status=" + status
                + ", progress=" + progress + "}";
    }
}
