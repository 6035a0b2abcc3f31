/*
 * Draws progress as a stroke tracing a rounded rectangle's border, growing from bottom centre
 * along both sides in mirror until the ends meet at top centre. On first draw calLevelValue turns
 * the laid-out size and corner radius into progress boundaries proportional to each segment's
 * length. onDraw then finds the segment holding the current progress, draws earlier segments in
 * full and that one partially through the line and arc helpers. setProgress clamps and requests a
 * redraw; setMax forces boundaries to be recomputed.
 */
package me.torrenor.mobilecg.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import me.torrenor.mobilecg.R;

public class AudioProgressView extends View {

	private int width;
	private int height;
	private int max;
	private int progress;
	private int progressColor;
	/**
	 * ARGB fill for the rounded background drawn beneath the progress stroke.
	 */
	private int progressBackgroundColor = 0xb3000000;
	/**
	 * Used as the width of each corner arc's bounding box, so the visible corner radius is
	 * radius/2; default 60 px unless the layout attribute overrides it.
	 */
	private int radius = 60;
	private int lineWidth;

	/**
	 * Boundaries between the five stroke segments; these defaults are overwritten by calLevelValue
	 * before onDraw first reads them.
	 */
	private int LEVEL_1 = 250;
	private int LEVEL_2 = 350;
	private int LEVEL_3 = 650;
	private int LEVEL_4 = 750;
	private int LEVEL_5 = 1000;

	/**
	 * Only setMax clears this, so a size change after the first draw keeps the old boundaries.
	 */
	private boolean isCalLevel = false;

	public AudioProgressView(Context context) {
		super(context);
		init(context, null);
	}

	public AudioProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AudioProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Reads max (default 1000), progress (default 0), colour (default green) and radius by fixed
	 * index from the DownloadProgressView styleable; progress is not clamped here, and without
	 * attrs the field defaults stay.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.DownloadProgressView);
			this.max = a.getInteger(5, 1000);
			this.progress = a.getInteger(6, 0);
			this.progressColor = a.getColor(7, Color.GREEN);

			int radius = this.radius;
			radius = a.getDimensionPixelSize(12, radius);
			this.radius = radius;

			a.recycle();
		}
	}

	@SuppressLint({ "DrawAllocation", "NewApi" })
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Boundaries depend on getWidth and getHeight, known only after layout, so they are
		// computed lazily at the first draw.
		if (!isCalLevel) {
			calLevelValue();
			isCalLevel = true;
		}

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(progressBackgroundColor);

		// The background is inset by lineWidth, the same edges the stroke is centred on, so the
		// stroke stays inside the view.
		RectF rect = new RectF(lineWidth, lineWidth, width - lineWidth, height - lineWidth);
		canvas.drawRoundRect(rect, radius / 2, radius / 2, paint);

		paint.setColor(progressColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);

		int currentProgress = progress;
		int value;
		int length;
		int keyPointX;
		int keyPointY;
		// 画底部线
		if (currentProgress < LEVEL_1) {
			value = currentProgress;
			// Bottom phase: both halves grow outward from the centre, keyPointY being the right x
			// end; with width 200, radius 60, lineWidth 8 and LEVEL_1 256, progress 128 gives
			// half-length 128*62/256 = 31, spanning x 69 to 131.
			int lineLength = width / 2 - lineWidth - radius / 2;
			length = value * lineLength / LEVEL_1;
			keyPointX = width / 2 - length;
			keyPointY = width / 2 + length;
			drawBottomLine(canvas, paint, keyPointX, keyPointY);
		}

		// Each later phase redraws every earlier segment in full and only its own segment
		// partially.
		if (currentProgress >= LEVEL_1 && currentProgress < LEVEL_2) {
			drawBottomLine(canvas, paint, radius / 2 + lineWidth, width - radius / 2 - lineWidth);
			length = currentProgress - LEVEL_1;
			// Bottom arcs sweep 0 to 90 degrees over this range; with LEVEL_1 256 and LEVEL_2 450,
			// progress 353 gives 97*90/194 = 45 degrees.
			value = length * 90 / (LEVEL_2 - LEVEL_1);
			drawBottomCircle(canvas, paint, value);
		} else if (currentProgress >= LEVEL_2 && currentProgress < LEVEL_3) {
			// 画底部线
			drawBottomLine(canvas, paint, radius / 2 + lineWidth, width - radius / 2 - lineWidth);
			// 画底部弧
			drawBottomCircle(canvas, paint, 90);

			length = currentProgress - LEVEL_2;
			// Straight side length, matching calLevelValue's segment; with height 100 it is 24, so
			// progress 500 with LEVEL_3 549 adds 50*24/99 = 12 px, drawing from y 62 up to y 50.
			int vLineKey = height - radius - lineWidth * 2;
			value = length * vLineKey / (LEVEL_3 - LEVEL_2);
			keyPointY = height - radius / 2 - lineWidth;
			drawVLine(canvas, paint, keyPointY - value);
		} else if (currentProgress >= LEVEL_3 && currentProgress < LEVEL_4) {
			// 画底部线
			drawBottomLine(canvas, paint, radius / 2 + lineWidth, width - radius / 2 - lineWidth);
			// 画底部弧
			drawBottomCircle(canvas, paint, 90);
			// 画竖线
			drawVLine(canvas, paint, radius / 2 + lineWidth);
			// 画上面的弧
			length = currentProgress - LEVEL_3;
			// Top arcs sweep 0 to 90 degrees from the sides toward the top edge.
			value = length * 90 / (LEVEL_4 - LEVEL_3);
			drawTopCircle(canvas, paint, value);
		} else if (currentProgress >= LEVEL_4) {
			// 画底部线
			drawBottomLine(canvas, paint, radius / 2 + lineWidth, width - radius / 2 - lineWidth);
			// 画底部弧
			drawBottomCircle(canvas, paint, 90);
			// 画竖线
			drawVLine(canvas, paint, radius / 2 + lineWidth);
			// 画上面的弧
			drawTopCircle(canvas, paint, 90);

			// 画中间的线
			length = currentProgress - LEVEL_4;
			int hLineKey = width / 2 - lineWidth - radius / 2;
			// When LEVEL_5 does not exceed LEVEL_4 the guard skips the division and draws the top
			// lines in full.
			value = LEVEL_5 > LEVEL_4 ? length * hLineKey / (LEVEL_5 - LEVEL_4) : hLineKey;
			// The left end moves right and the right end moves left; at progress max both reach
			// width/2, e.g. 8 + 30 + 62 = 100 and 200 - 30 - 8 - 62 = 100 for width 200.
			keyPointX = lineWidth + radius / 2 + value;
			keyPointY = width - radius / 2 - lineWidth - value;
			drawTopLine(canvas, paint, keyPointX, keyPointY);
		}
	}

	/**
	 * 通过圆角矩形半径计算各个进度对应的进度值
	 */
	private void calLevelValue() {
		// Caches the laid-out size and fixes the stroke at 8 px; until this runs lineWidth is 0.
		width = getWidth();
		height = getHeight();
		lineWidth = 8;
		// 通过圆角矩形半径计算各个进度
		int LEVEL_1mm = width / 2 - radius / 2 - lineWidth;
		int LEVEL_2mm = height - lineWidth * 2 - radius;
		int LEVEL_3mm = (int) (3.14 * radius * 0.25);
		int totalLength = (LEVEL_3mm * 2) + (LEVEL_1mm * 2) + LEVEL_2mm;

		// 第一段
		LEVEL_1 = max * LEVEL_1mm / totalLength;
		// 第一段+第二段
		int temp = max * LEVEL_3mm / totalLength;
		LEVEL_2 = LEVEL_1 + temp;
		// 第三段
		LEVEL_3 = LEVEL_2 + max * LEVEL_2mm / totalLength;

		// 第四段
		LEVEL_4 = LEVEL_3 + temp;
		// Setting LEVEL_5 to max lets the top lines take up whatever the earlier integer divisions
		// rounded away.
		LEVEL_5 = max;
	}

	/**
	 * 画左边竖线
	 * @param canvas
	 * @param paint
	 * @param keyPointY
	 */
	private void drawVLine(Canvas canvas, Paint paint, int keyPointY) {
		// Both sides start where the bottom arcs end and extend up to keyPointY; a smaller y draws
		// a longer line.
		canvas.drawLine(lineWidth, height - radius / 2 - lineWidth, lineWidth, keyPointY,
				paint);
		// 画右边的竖线
		canvas.drawLine(width - lineWidth, height - radius / 2 - lineWidth, width - lineWidth,
				keyPointY, paint);
	}

	/**
	 * 画上边底线
	 * @param canvas
	 * @param paint
	 * @param keyPointX
	 * @param keyPointY
	 */
	private void drawTopLine(Canvas canvas, Paint paint, int keyPointX, int keyPointY) {
		// 画左边的线
		canvas.drawLine(radius / 2 + lineWidth, lineWidth, keyPointX, lineWidth, paint);
		// 画右边的线
		canvas.drawLine(width - radius / 2 - lineWidth, lineWidth, keyPointY, lineWidth, paint);
	}

	/**
	 * 画上边圈圈
	 * @param canvas
	 * @param paint
	 * @param angle
	 */
	private void drawTopCircle(Canvas canvas, Paint paint, int angle) {
		// 画顶部左弧
		RectF rectF = new RectF(lineWidth, lineWidth, lineWidth + radius, lineWidth + radius);
		// Positive sweeps run clockwise, so the left arc rises from 180 degrees toward the top.
		canvas.drawArc(rectF, 180, angle, false, paint);

		// 画顶部右弧
		rectF = new RectF(width - lineWidth - radius, lineWidth, width - lineWidth, lineWidth
				+ radius);
		// The negative sweep from 0 degrees mirrors the left arc, rising up the right side toward
		// the top.
		canvas.drawArc(rectF, 360, -angle, false, paint);
	}

	/**
	 * 画底部圈圈
	 * @param canvas
	 * @param paint
	 * @param angle
	 */
	private void drawBottomCircle(Canvas canvas, Paint paint, int angle) {
		RectF rectF = new RectF(lineWidth, height - radius - lineWidth, lineWidth + radius, height
				- lineWidth);
		// Starts at 90 degrees, the bottom, and sweeps clockwise toward the left side.
		canvas.drawArc(rectF, 90, angle, false, paint);

		// 画底部右弧
		rectF = new RectF(width - radius - lineWidth, height - radius - lineWidth, width
				- lineWidth, height - lineWidth);
		// The negative sweep mirrors the left arc, rising toward the right side.
		canvas.drawArc(rectF, 90, -angle, false, paint);
	}

	/**
	 * 画底部底线
	 * @param canvas
	 * @param paint
	 * @param keyPointX
	 * @param keyPointY
	 */
	private void drawBottomLine(Canvas canvas, Paint paint, int keyPointX, int keyPointY) {
		// Both halves start near the centre; keyPointX and keyPointY are the x coordinates of the
		// left and right ends on the bottom edge.
		canvas.drawLine(width / 2 - lineWidth, height - lineWidth, keyPointX, height - lineWidth,
				paint);
		canvas.drawLine(width / 2 - lineWidth, height - lineWidth, keyPointY, height - lineWidth,
				paint);
	}

	public void setProgress(int progress) {
		// Clamps into 0..max; postInvalidate schedules onDraw and may be called from a non-UI
		// thread.
		if (progress <= 0) {
			progress = 0;
		} else if (progress >= max) {
			progress = max;
		}

		this.progress = progress;
		this.postInvalidate();
	}

	public int getMax() {
		return max;
	}

	/**
	 * Affects clamping; boundaries are recomputed from the new max at the next draw.
	 */
	public void setMax(int max) {
		// Stored progress is not re-clamped until the next setProgress, and no redraw is requested
		// here.
		this.max = max;
		this.isCalLevel = false;
	}

	public int getProgressColor() {
		return progressColor;
	}

	public void setProgressColor(int progressColor) {
		// No redraw is requested, so the new colour appears at the next draw.
		this.progressColor = progressColor;
	}

	public int getProgress() {
		return progress;
	}

}
