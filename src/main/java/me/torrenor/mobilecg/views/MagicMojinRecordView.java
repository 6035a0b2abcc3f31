/*
 * Draws three concentric filled circles (white, gray, red) centred in the view, with radii taken
 * from the width alone. In record mode the outer circle spans the full half-width and the red core
 * is inset by two edge widths. Otherwise everything is inset by two edge widths and each ring is
 * one edge wide. setRecord switches the mode and posts a redraw.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import me.torrenor.mobilecg.R;

public class MagicMojinRecordView extends View {
    private int edgeWidth;
    private int unreachWidth;
    private int centerX, centerY;
    private boolean record = false;

    public MagicMojinRecordView(Context context) {
        super(context);
    }

    public MagicMojinRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicMojinRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The edge size is read from resources on every draw.
        edgeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.magic_btn_circle_edge);

        unreachWidth = edgeWidth * 2;
        int measure;
        // With width 100 and edge 4, record mode gives radii 50, 46 and 38, and idle mode gives
        // 42, 38 and 34.
        if (record) {
            measure = getWidth() / 2;
            drawCircle(canvas, Color.WHITE, measure);
            measure -= edgeWidth;
            drawCircle(canvas, Color.GRAY, measure);
            measure -= edgeWidth * 2;
            drawCircle(canvas, Color.RED, measure);
        } else {
            measure = getWidth() / 2 - unreachWidth;
            drawCircle(canvas, Color.WHITE, measure);
            measure -= edgeWidth;
            drawCircle(canvas, Color.GRAY, measure);
            measure -= edgeWidth;
            drawCircle(canvas, Color.RED, measure);
        }
    }

    private void drawCircle(Canvas canvas, int color, int radius) {
        Paint paint = getPaint(color);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    private Paint getPaint(int color) {
        Paint painter = new Paint();
        painter.setColor(color);
        painter.setStyle(Paint.Style.FILL);
        painter.setAntiAlias(true);
        return painter;
    }

    public void setRecord(boolean r) {
        this.record = r;
        postInvalidate();
    }
}
