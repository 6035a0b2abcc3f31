/*
 * Draws several overlaid sine curves whose height follows an input level. updateWave smooths each
 * value into amplitude, shifts the phase and schedules a redraw, and drawWaves then renders the
 * curves across the full width. After stopWave is called or the view leaves its window, updates
 * are ignored and the last frame stays.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

	private static final float STROKE_WIDTH = 2f;
	private static final int WAVE_COUNT = 5;

	private Paint paint;

	private float idleAmplitude = 0.1f;
	private float phase = 0;
	private float frequency = 1.5f;
	private float dampingFactor = 0.86f; //阻尼因子
	private float amplitude = 1.0f;
	private float dampingAmplitude = 0.0f;

	private float density = 5f;
	private float phaseShift = -0.15f;

	private boolean isStop = false;

	public WaveView(Context context) {
		super(context);
		init();
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

		paint = new Paint();

		paint.setAntiAlias(true);
		paint.setDither(true);

		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(STROKE_WIDTH);
	}

	public void stopWave() {
		isStop = true;
	}

	public void updateWave(float value) {

		if (isStop) return;
		if (value > dampingAmplitude) {
			// Moves a quarter of the way toward the input, capped at 1, so from 0 an input of 0.8
			// gives 0.2. Inputs below 0.01 decay it by dampingFactor per call, and inputs in
			// between leave it unchanged.
			dampingAmplitude += (Math.min(value, 1.0) - dampingAmplitude) / 4;
		} else if (value < 0.01) {
			dampingAmplitude *= dampingFactor;
		}

		phase += phaseShift;
		// Never below idleAmplitude, so a quiet input still shows motion.
		amplitude = (float) Math.max(
				Math.min(dampingAmplitude, 1.0),
				idleAmplitude);

		postInvalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		isStop = true;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawWaves(canvas);
	}

	private void drawWaves(Canvas canvas) {

		final float width = getWidth();
		float halfWidth = width / 2f;
		float halfHeight = getHeight() / 2;
		float maxAmplitude = halfHeight - 4f;

		// Six curves, i = 0..5. progress falls from 1 to 0, so alpha goes from 255 to 0 and
		// normedAmplitude goes from amplitude to minus half of it, which flips the last curves.
		for (int i = 0; i <= WAVE_COUNT; i++) {

			Path path = new Path();
			float progress = 1.0f - (float) i / (float) WAVE_COUNT;

			float normedAmplitude = (1.5f * progress - 0.5f) * amplitude;
			paint.setAlpha((int) (progress * 255));
			for (float x = 0; x < width + density; x += density) {

				// A parabola that is 1 at the center and 0 at both edges, pinning every curve to
				// the midline at its ends.
				float scaling = (float) (-Math.pow(1.0f / halfWidth * (x - halfWidth), 2) + 1.0);

				float y = (float) (scaling * maxAmplitude * normedAmplitude
						* Math.sin(2.0f * Math.PI * (x / width) * frequency + phase) + halfHeight);

				if (x == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}

			canvas.drawPath(path, paint);
		}
	}
}
