package me.torrenor.mobilecg.tug;

/**
 * Events of one Tug download. They arrive on Tug's download threads (onDownloadPaused and
 * onDownloadDeleted on the thread that paused or deleted the task), never posted to the main
 * thread.
 */
public interface DownloadListener {

    void onDownloadStart(TugTask task);

    /**
     * The downloaded share grew; task.getProgress() holds the new percentage.
     */
    void onDownloadProgress(TugTask task);

    void onDownloadPaused(TugTask task);

    /**
     * A paused or failed task was added again and waits to go on.
     */
    void onDownloadResumed(TugTask task);

    /**
     * The file is complete at task.getLocalPath().
     */
    void onDownloadSuccess(TugTask task);

    void onDownloadFail(TugTask task);

    void onDownloadDeleted(TugTask task);
}
