// Stand-in for the GifDrawable of the GIF library the app was built with: a Drawable that shows
// an animated GIF (decoded with android.graphics.Movie) scaled into its bounds. Each draw shows
// the frame of the current time; whoever shows it asks for redraws (see GifSpan).
package com.galvanix.gifview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {

    private final Movie movie;
    private final String name;
    private final int size;
    private long movieStart;

    /**
     * Reads the whole GIF from is; name is its file name and size its default width and height
     * in pixels. A stream that is not a GIF gives a drawable that draws nothing.
     */
    public GifDrawable(InputStream is, String name, int size) throws IOException {
        byte[] data = readAll(is);
        this.movie = Movie.decodeByteArray(data, 0, data.length);
        this.name = name;
        this.size = size;
        setBounds(0, 0, size, size);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public String getName() {
        return name;
    }

    /**
     * Length of one loop in milliseconds, 0 for a still picture.
     */
    public int getDuration() {
        return movie == null ? 0 : movie.duration();
    }

    @Override
    public void draw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        Rect bounds = getBounds();
        int saved = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(saved);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
