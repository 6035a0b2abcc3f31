package me.torrenor.mobilecg.richedit.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Covers the XML of an at tag in the edit box (from "<at" to "/>") and draws its display content,
 * such as "@Bob ", in the text's own paint instead.
 */
public class AtSpan extends ReplacementSpan {

    private final String content;

    public AtSpan(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(content));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(content, x, y, paint);
    }
}
