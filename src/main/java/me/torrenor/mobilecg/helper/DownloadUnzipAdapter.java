package me.torrenor.mobilecg.helper;

/**
 * Events of IDownloadHelper.downloadAndUnzip. Every method does nothing here, so callers override
 * only the ones they need. After onDownloadSuccess comes either onUnzipSuccess or onUnzipFail;
 * after onDownloadFail nothing more.
 */
public class DownloadUnzipAdapter {

    public void onDownloadStart() {
    }

    /**
     * progress is the downloaded share in percent.
     */
    public void onDownloadProgress(int progress) {
    }

    public void onDownloadSuccess() {
    }

    public void onDownloadFail() {
    }

    public void onUnzipSuccess() {
    }

    public void onUnzipFail() {
    }
}
