package me.torrenor.mobilecg.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span shown as a square of the given size in pixels, whatever the drawable's own
 * bounds, e.g. an emoji face in a line of text. The drawable's bounds are put back after each
 * draw.
 */
public class SizableImageSpan extends ImageSpan {

    private final int size;

    /**
     * verticalAlignment is ALIGN_BOTTOM or ALIGN_BASELINE of DynamicDrawableSpan.
     */
    public SizableImageSpan(Drawable drawable, int verticalAlignment, int size) {
        super(drawable, verticalAlignment);
        this.size = size;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // The image stands on the baseline (or the line's bottom) and reaches up by its size.
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int descent = mVerticalAlignment == ALIGN_BASELINE ? 0 : pfm.descent;
            fm.ascent = Math.min(pfm.ascent, descent - size);
            fm.descent = pfm.descent;
            fm.top = Math.min(pfm.top, fm.ascent);
            fm.bottom = pfm.bottom;
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, size, size);
        canvas.save();
        int transY = bottom - size;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = y - size;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
        drawable.setBounds(oldBounds);
    }
}
