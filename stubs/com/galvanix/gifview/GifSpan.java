// Stand-in for the GifSpan of the GIF library the app was built with: an animated GIF face in a
// line of text. It draws its GifDrawable as a square of the given size standing on the line's
// bottom, and while the GIF moves it asks the text view showing it to redraw.
package com.galvanix.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;
import android.view.View;

public class GifSpan extends ReplacementSpan {

    /**
     * About 15 redraws a second.
     */
    private static final long FRAME_DELAY = 66;

    private final GifDrawable drawable;
    private final View target;
    private final int size;

    public GifSpan(Context context, GifDrawable drawable, View target, int size) {
        this.drawable = drawable;
        this.target = target;
        this.size = size;
    }

    public GifDrawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = Math.min(pfm.ascent, pfm.descent - size);
            fm.descent = pfm.descent;
            fm.top = Math.min(pfm.top, fm.ascent);
            fm.bottom = pfm.bottom;
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, size, size);
        int saved = canvas.save();
        canvas.translate(x, bottom - size);
        drawable.draw(canvas);
        canvas.restoreToCount(saved);
        drawable.setBounds(oldBounds);
        if (target != null && drawable.getDuration() > 0) {
            target.postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
