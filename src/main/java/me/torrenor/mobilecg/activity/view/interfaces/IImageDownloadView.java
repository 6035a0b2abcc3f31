/*
 * Callbacks keyed by url for an image download's success, failure and progress.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

/**
 * 图片下载结果回调
 */
public interface IImageDownloadView {
    void downloadSuccess(String url, String store);

    void downloadFail(String url, String error);

    void downloadProgress(String url, int progress);
}
