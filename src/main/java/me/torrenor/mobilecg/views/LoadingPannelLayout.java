/*
 * A RelativeLayout that inflates a loading panel with a running frame animation and can be slid
 * along one axis with move(shift). Each move is relative to a frame saved by setDirection, and
 * moveBack returns to that frame. setDirection should run after the view is laid out, because it
 * also takes the bubble radius from the background image's width. With useDripple set, each
 * accepted move stores the shift and redraws. onDraw then paints a bar and two white circles sized
 * from the shift and that radius.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.ImageUtils_;

public class LoadingPannelLayout extends RelativeLayout {

	ImageView ivLoadingCircle;
	ImageView ivLoadingBg;

	int originalTop, originalLeft, originalRight, originalBottom;

	public static final int DIRECTION_HEAD_TOP = 1;
	public static final int DIRECTION_HEAD_LEFT = 2;
	public static final int DIRECTION_HEAD_RIGHT = 3;
	public static final int DIRECTION_HEAD_BOTTOM = 4;

	Paint paintCircle, paintRec;
	int r, x, y, shift;

	boolean useDripple;

	int currentDirection;

	public LoadingPannelLayout(Context context) {
		super(context);
		init();
	}

	public LoadingPannelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingPannelLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		initPainter();

		useDripple = false;
		currentDirection = DIRECTION_HEAD_RIGHT;

		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_pbar_loading, this);

		ivLoadingCircle = (ImageView) findViewById(R.id.iv_loading_circle);
		ivLoadingBg = (ImageView) findViewById(R.id.iv_loading_bg);
		ImageUtils_.getInstance_(getContext()).setBackgroundResShape(
				ivLoadingCircle, R.drawable.anim_small_rolling);

		// The cast relies on the background set just above being an AnimationDrawable.
		AnimationDrawable anim = (AnimationDrawable) ivLoadingCircle
				.getBackground();
		anim.start();

		// A ViewGroup skips onDraw by default; clearing the flag lets the dripple drawing run.
		setWillNotDraw(false);
	}

	private void initPainter() {
		paintCircle = new Paint();
		paintCircle.setColor(0xFFFFFFFF);
		paintCircle.setAntiAlias(true);
		paintCircle.setStyle(Paint.Style.FILL);

		paintRec = new Paint();
		paintRec.setColor(getResources().getColor(R.color.col_loading_bg));
		paintRec.setAntiAlias(true);
		paintRec.setStyle(Paint.Style.FILL);
	}

	public void setUseDripple(boolean use) {
		useDripple = use;
	}

	public void setDirection(int direction) {
		currentDirection = direction;
		initVals();
		initWidget();
	}

	private void initVals() {
		// The radius is taken once. While ivLoadingBg still has width 0, r stays 0, and the next
		// setDirection tries again.
		if (r == 0) {
			r = ivLoadingBg.getWidth() >> 1;
			x = r;
			y = r;
		}
	}

	private void initWidget() {
		originalTop = this.getTop();
		originalLeft = this.getLeft();
		originalRight = this.getRight();
		originalBottom = this.getBottom();
	}

	public void move(int shift) {
		// TOP and LEFT accept only shift >= 0, and RIGHT and BOTTOM only shift <= 0. A wrong sign
		// returns before layout and dripple. An unknown direction skips the layout but still
		// reaches the dripple step.
		switch (currentDirection) {
		case DIRECTION_HEAD_TOP:
			if (shift >= 0) {
				layout(originalLeft, originalTop - shift, originalRight,
						originalBottom - shift);
			} else
				return;
			break;
		case DIRECTION_HEAD_LEFT:
			if (shift >= 0) {
				layout(originalLeft - shift, originalTop,
						originalRight - shift, originalBottom);
			} else
				return;
			break;
		case DIRECTION_HEAD_RIGHT:
			if (shift <= 0) {
				layout(originalLeft + shift, originalTop,
						originalRight + shift, originalBottom);
			} else
				return;
			break;
		case DIRECTION_HEAD_BOTTOM:
			if (shift <= 0) {
				layout(originalLeft, originalTop + shift, originalRight,
						originalBottom + shift);
			} else
				return;
			break;
		}

		if (this.useDripple) {
			showDripple(shift);
		}
	}

	private void showDripple(int shift) {
		this.shift = shift;
		invalidate();
	}

	public void moveBack() {
		layout(originalLeft, originalTop, originalRight, originalBottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (useDripple) {

			// Drawing happens only when twice the shift exceeds the width, so a negative shift
			// never draws. With r = 20 and shift = 50 (assuming width < 100), integer math gives R
			// = 1250/20 - 50 = 12, recLeft = 600/32 + 20 = 38 and recHalfHeight = 240/32 = 7.
			if ((shift << 1) > getWidth()) {
				int R = (((shift * shift) >> 1) / r) - shift;
				int recLeft = (shift - r) * r / (r + R) + r;
				int recHalfHeight = r * R / (r + R);
				canvas.drawRect(recLeft, r - recHalfHeight, getWidth(), r
						+ recHalfHeight, paintRec);
				canvas.drawCircle(shift, y - R, R, paintCircle);
				canvas.drawCircle(shift, y + R - 1, R, paintCircle);
			}
			// Children are drawn through super only while useDripple is set.
			super.onDraw(canvas);
		}
	}
}
