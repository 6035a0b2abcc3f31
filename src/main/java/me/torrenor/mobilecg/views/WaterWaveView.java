package me.torrenor.mobilecg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import me.torrenor.mobilecg.R;

/**
 * A water surface rising from the bottom of the view while audio is recorded. Between startWave
 * and stopWave the surface moves sideways; the recording volume sets how high the wave is and how
 * fast it moves. setCancel(true) colours the water red to show that releasing cancels.
 */
public class WaterWaveView extends View {

    /**
     * Recorder volumes are read in this range, as MicView does: 15 or less is silence, 35 or more
     * is full.
     */
    private static final int MIN_VOLUME = 15;
    private static final int MAX_VOLUME = 35;
    private static final long FRAME_DELAY = 16;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private int normalColor;
    private int cancelColor;

    private boolean waving = false;
    private float phase = 0;
    /**
     * Wave amplitude as a share of the view height, and phase step per frame in radians.
     */
    private float heightRatio = 0.05f;
    private float speed = 0.1f;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!waving) return;
            phase += speed;
            if (phase > Math.PI * 2) {
                phase -= (float) (Math.PI * 2);
            }
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public WaterWaveView(Context context) {
        super(context);
        init();
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        normalColor = getResources().getColor(R.color.col_btn_verify_black);
        cancelColor = getResources().getColor(R.color.col_red);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(normalColor);
        wavePaint.setAlpha(60);
    }

    public void startWave() {
        if (waving) return;
        waving = true;
        post(frame);
    }

    /**
     * Stops the motion and lets the water settle flat.
     */
    public void stopWave() {
        waving = false;
        removeCallbacks(frame);
        heightRatio = 0.05f;
        speed = 0.1f;
        invalidate();
    }

    public void setCancel(boolean cancel) {
        wavePaint.setColor(cancel ? cancelColor : normalColor);
        wavePaint.setAlpha(60);
        invalidate();
    }

    private static float volumeRatio(int volume) {
        int v = Math.max(MIN_VOLUME, Math.min(MAX_VOLUME, volume));
        return (v - MIN_VOLUME) / (float) (MAX_VOLUME - MIN_VOLUME);
    }

    /**
     * Silence leaves a ripple of 5% of the height; full volume raises it to 25%.
     */
    public void setWaveHeightByProgress(int volume) {
        heightRatio = 0.05f + 0.2f * volumeRatio(volume);
        invalidate();
    }

    /**
     * Louder input moves the surface faster, from 0.1 to 0.4 radians per frame.
     */
    public void setMoveSpeedByProgress(int volume) {
        speed = 0.1f + 0.3f * volumeRatio(volume);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frame);
        waving = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        float amplitude = h * heightRatio;
        // The water fills the lower half; its surface is one full sine period across the width.
        float baseY = h / 2f;
        wavePath.reset();
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            float y = baseY + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase);
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }
}
