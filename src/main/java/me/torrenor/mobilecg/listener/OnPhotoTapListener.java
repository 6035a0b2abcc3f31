package me.torrenor.mobilecg.listener;

import android.view.View;

public interface OnPhotoTapListener {
    /**
     * A single tap on the photo view, at x and y in the view's coordinates.
     */
    void onPhotoTap(View view, float x, float y);
}
