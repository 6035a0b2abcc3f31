/*
 * Listener for one image download: success, failure, percent progress and release.
 */
package me.torrenor.mobilecg.viewinterfaces;

public interface ImageDownloadListener {

    void onImageGet();

    void onFailure();

    void onProgress(int percent);

    void onRelease();
}
