/*
 * Draws a horizontal bar of max rounded segments laid side by side. Each segment takes 80% of its
 * equal-width slot. The first progress segments are filled from a fixed color table, and the rest
 * are translucent white. setProgress clamps the value to 0..max and posts a redraw; setMax stores
 * the new count without redrawing.
 */
package me.torrenor.mobilecg.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import me.torrenor.mobilecg.util.Utils;

public class HProgressBarView extends View {

	private int progress = 3;
	private int max = 15;
	private float perWidth;
	private float rx = 8;
	private float ry = 8;
	private int[] colors;

	public HProgressBarView(Context context) {
		super(context);
		init();
	}

	public HProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		colors = new int[] { 0xff00a0fe, 0xff00b0fa, 0xff00c5f4, 0xff00d9ee,
				0xff00f0e8, 0xff00fee4, 0xff00fecb, 0xff3eff99, 0xffeaff00,
				0xfffae12c, 0xffffc90c, 0xffffbd0c, 0xffffa60c, 0xffff790c,
				0xffff5c0c, 0xffff3a0c };
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		Utils.debug("debug:onDraw ... progress = " + progress);
		super.onDraw(canvas);
		for (int i = 0; i < max; i++) {
			Utils.debug("debug:onDraw ... getTop(i) = " + getLeft(i)
					+ "getBottom" + getRight(i));
			canvas.drawRoundRect(
					new RectF(getLeft(i), 0, getRight(i), getHeight()), rx, ry,
					getPaintByProgress(i));
		}
	}

	private float getLeft(int i) {
		float left;
		// The slot width comes from the current view width on every call, so it follows resizes.
		// For example, width 300 and max 15 give a 20px slot.
		perWidth = getWidth() * 1.0f / max;
		left = i * perWidth;
		return left;
	}

	private float getRight(int i) {
		float right;
		perWidth = getWidth() * 1.0f / max;
		// Only 80% of the slot is filled, which leaves a gap before the next segment. For i = 2
		// with a 20px slot, the segment runs from 40 to 56.
		float showBottom = 0.8f * perWidth;
		right = showBottom + i * perWidth;
		return right;
	}

	private Paint getPaintByProgress(int i) {
		Paint paint = new Paint();
		if (i < progress) {
			paint.setColor(colors[i]);
		} else {
			paint.setColor(0x40ffffff);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		return paint;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped. With max 15, -3 becomes 0 and 20 becomes 15.
		if (progress <= 0) {
			progress = 0;
		} else if (progress >= max) {
			progress = max;
		}
		this.progress = progress;
		// postInvalidate rather than invalidate, so this may be called off the UI thread.
		postInvalidate();
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}
}
