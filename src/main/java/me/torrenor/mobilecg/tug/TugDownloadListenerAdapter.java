package me.torrenor.mobilecg.tug;

/**
 * A DownloadListener that ignores every event, so subclasses override only the ones they need.
 */
public class TugDownloadListenerAdapter implements DownloadListener {

    @Override
    public void onDownloadStart(TugTask task) {
    }

    @Override
    public void onDownloadProgress(TugTask task) {
    }

    @Override
    public void onDownloadPaused(TugTask task) {
    }

    @Override
    public void onDownloadResumed(TugTask task) {
    }

    @Override
    public void onDownloadSuccess(TugTask task) {
    }

    @Override
    public void onDownloadFail(TugTask task) {
    }

    @Override
    public void onDownloadDeleted(TugTask task) {
    }
}
