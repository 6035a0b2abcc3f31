package me.torrenor.mobilecg.listener;

public interface ImageCountCallback {
    /**
     * Reports how many images are selected now.
     */
    void onImageCount(int count);
}
