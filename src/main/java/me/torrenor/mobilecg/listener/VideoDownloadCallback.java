package me.torrenor.mobilecg.listener;

/**
 * Every callback carries the download link as its key, so one listener can tell several downloads
 * apart.
 */
public interface VideoDownloadCallback {
    /**
     * @param key 下载链接
     * @param path 文件地址
     */
    void onSuccess(String key ,String path);
    /**
     * @param key 下载链接
     * @param bytesWritten 文件地址
     * @param totalSize 总大小
     */
    void onProgress(String key, String bytesWritten ,int totalSize);
    /**
     * @param key 下载链接
     * @param path 文件地址
     */
    void onFailed(String key ,String path);
}
