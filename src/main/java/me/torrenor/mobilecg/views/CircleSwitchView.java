/*
 * Draws a white open ring inset by padding, with a gap on its right side, and a filled dot at the
 * ring's rightmost point on the vertical center. Sizes come from dimension resources, and XML
 * attributes override them when given. onDraw switches the one shared Paint between stroke and
 * fill for the two shapes.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import me.torrenor.mobilecg.R;

public class CircleSwitchView extends View {
    private Paint paint;
    private RectF ovalRect = new RectF();
    private int strokeWidth = 5;
    private int dotRadius = 9;
    private int padding = 10;

    /**
     * The arc begins this many degrees clockwise from 3 o'clock and ends the same distance before
     * it, leaving a 40 degree gap around the right side where the dot sits.
     */
    private float startAngle = 20;

    public CircleSwitchView(Context context) {
        super(context);
        init(null);
    }

    public CircleSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircleSwitchView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.circle_stroke_width);
        dotRadius = getResources().getDimensionPixelSize(R.dimen.dot_radius);
        padding = getResources().getDimensionPixelSize(R.dimen.circle_switch_padding);

        if (attrs != null) {
            // Attribute indexes 0, 1 and 2 override stroke width, dot radius and padding.
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CircleSwitchView);
            strokeWidth = a.getDimensionPixelSize(0,
                    strokeWidth);
            dotRadius = a.getDimensionPixelSize(1, dotRadius);
            padding = a.getDimensionPixelSize(2, padding);
            a.recycle();
        }
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Stroke width and style are set again on each draw because the dot pass below leaves the
        // paint in FILL.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        ovalRect.set(padding, padding, viewWidth - padding, viewHeight - padding);
        canvas.drawArc(ovalRect, startAngle, 360 - 2 * startAngle, false, paint);

        float x = ovalRect.right;
        float y = viewHeight / 2;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, dotRadius, paint);
    }

}
