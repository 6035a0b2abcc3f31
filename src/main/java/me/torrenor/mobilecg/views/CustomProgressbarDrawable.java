package me.torrenor.mobilecg.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Progress "drawable" for a Fresco hierarchy that draws nothing itself: Fresco sets its level
 * from 0 to 10000 while an image loads, and each change is passed to the callback as 0 to 100.
 */
public class CustomProgressbarDrawable extends Drawable {

    private final ImageStateCallback callback;

    public CustomProgressbarDrawable(ImageStateCallback callback) {
        this.callback = callback;
    }

    @Override
    protected boolean onLevelChange(int level) {
        if (callback != null) {
            callback.onProgress(level / 100);
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
