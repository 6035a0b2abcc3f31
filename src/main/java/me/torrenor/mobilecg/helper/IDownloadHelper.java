package me.torrenor.mobilecg.helper;

public interface IDownloadHelper {

    /**
     * Downloads url to downloadPath through Tug, then unzips it into unzipDirPath and deletes the
     * zip. The adapter hears the download events and then the unzip result, on Tug's download
     * thread. tag names the download in the log and may be null.
     */
    void downloadAndUnzip(String url, String downloadPath, String unzipDirPath, DownloadUnzipAdapter adapter, String tag);

}
