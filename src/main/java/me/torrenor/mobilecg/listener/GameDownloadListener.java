/*
 * Receives game download events, each with a GameDownloadStatus: start, progress, pause, resume,
 * success, failure and deletion. onExtractDone marks the end of extraction and carries no status.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.mobilecg.events.GameDownloadStatus;

public interface GameDownloadListener {
    void onDownloadStart(GameDownloadStatus status);

    void onDownloadSuccess(GameDownloadStatus status);

    void onDownloadFail(GameDownloadStatus status);

    void onDownloadProgress(GameDownloadStatus status);

    void onDownloadPaused(GameDownloadStatus status);

    void onExtractDone();

    void onDownloadResumed(GameDownloadStatus status);

    void onDownloadDeleted(GameDownloadStatus status);

}
