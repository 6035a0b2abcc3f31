package me.torrenor.mobilecg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download indicator. Status 0 is idle (the ring with the stored progress), 1 is preparing
 * (a short arc spinning round the ring until the first progress arrives) and 2 is ongoing (the arc
 * grows with progress out of max).
 */
public class DownloadProgressBar extends View {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_ONGOING = 2;

    private static final int SPIN_STEP = 10;
    private static final int SPIN_ARC = 60;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress = 0;
    private int status = STATUS_IDLE;
    private int spinAngle = 0;

    private final Runnable spin = new Runnable() {
        @Override
        public void run() {
            if (status != STATUS_PREPARING) return;
            spinAngle = (spinAngle + SPIN_STEP) % 360;
            invalidate();
            postDelayed(this, 16);
        }
    };

    public DownloadProgressBar(Context context) {
        super(context);
        init();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float stroke = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        removeCallbacks(spin);
        if (status == STATUS_PREPARING) {
            post(spin);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(spin);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (status == STATUS_PREPARING) {
            post(spin);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = barPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + half;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + half;
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(bounds, rimPaint);
        if (status == STATUS_PREPARING) {
            canvas.drawArc(bounds, spinAngle - 90, SPIN_ARC, false, barPaint);
        } else if (max > 0) {
            // Progress starts at 12 o'clock and runs clockwise.
            canvas.drawArc(bounds, -90, 360f * progress / max, false, barPaint);
        }
    }
}
