package me.torrenor.mobilecg.views;

/**
 * Load states of an image view, reported to whoever shows the image.
 */
public interface ImageStateCallback {
    /**
     * Sizes of the view and of the decoded image, in px.
     */
    void onSuccess(int displayWidth, int displayHeight, int imageWidth, int imageHeight);

    void onFailure();

    void onRelease();

    /**
     * progress runs from 0 to 100.
     */
    void onProgress(int progress);
}
