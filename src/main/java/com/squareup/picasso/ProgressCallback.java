package com.squareup.picasso;

/**
 * An interface to relay the progress of an image load.
 */
public interface ProgressCallback {

    /**
     * Called with image load progress.
     *
     * @param current the bytes downloaded
     * @param total   the total size of the download
     */
    void onProgressChange(long current, long total);

}
