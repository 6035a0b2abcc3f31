/*
 * Draws a live volume waveform as vertical bars on both sides of a centred elapsed-time label, and
 * pulses the label's size once the time reaches a threshold. init splits the width taken from the
 * layout attributes into a text band and two equal wave halves, each holding waveCount bars.
 * updateVolumeValue scales each reading to half the view height and pushes it into the newest end
 * of the values history. onDraw draws the left half from values and mirrors it onto the right half
 * through the tops and bottoms arrays it fills in the same pass. When the blink animation
 * finishes, it restores the text size and zeroes the history.
 */
package me.torrenor.mobilecg.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;

public class AudioRecordWaveView extends View {
    /**
     * Any time passed to updateCurrTime that is at or above this value starts the blink animation.
     */
    private static final int RECORD_NEAR_MAX_TIME = 50;
	private static final int MAX_VOLUME = 100;
	/**
	 * Each bar is WIDTH_LINE pixels wide and followed by a WIDTH_DASH gap, so bars start every 8
	 * pixels.
	 */
	private static final int WIDTH_DASH = 4;
    private static final int WIDTH_LINE = 4;

    private Paint paint;

    private int waveWidth;
    private int waveCount;
    private int textWidth;
    /**
     * Filled by the left-half loop of onDraw and read in reverse by the right-half loop, so both
     * loops must run in that order within one draw.
     */
    int[] tops;
    int[] bottoms;

	Rect textBoundsRect = new Rect();
	private String textStr = "";
	private float textSize;
	private float oriTextSize;
	private int curtime;
	private AnimatorSet blinkAnimatorSet;
	private boolean isPlayingBlinkAnimation = false;
	/**
	 * Computed on the first volume update from the height at that moment and kept afterwards, so
	 * later height changes do not rescale the bars.
	 */
	private Float scaleFactor;
	/**
	 * Holds one half-height per bar, with the oldest at index 0 and the newest at waveCount - 1.
	 */
	private List<Integer> values = new ArrayList<>();

	public AudioRecordWaveView(Context context) {
		super(context);
		init(null);
	}

	public AudioRecordWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AudioRecordWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getResources().obtainAttributes(attrs, new int[]{
					android.R.attr.layout_width,
					android.R.attr.layout_height
			});
			int width = a.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			a.recycle();

			// Example: a width of 400 gives textWidth 100, waveWidth (400 - 100) / 2 = 150 and
			// waveCount 150 / 8 = 18 bars per side.
			textWidth = width / 4;
			waveWidth = (width - textWidth) / 2;
			waveCount = waveWidth / (WIDTH_LINE + WIDTH_DASH);
			for (int i = 0; i < waveCount; i++) {
				values.add(0);
			}
		}

		textSize = getResources().getDimensionPixelSize(R.dimen.font_1);
		oriTextSize = textSize;

		// Without attributes waveCount stays 0, so these arrays and values are empty and onDraw
		// draws no bars.
		tops = new int[waveCount];
		bottoms = new int[waveCount];

		paint = new Paint();
		paint.setAntiAlias(true);// 设置是否使用抗锯齿功能
		paint.setStyle(Paint.Style.FILL);// 设置实心
		paint.setStrokeWidth(WIDTH_LINE);// 设置空心线的宽度
		paint.setColor(getResources().getColor(R.color.G2));
        paint.setTextSize(textSize);
	}

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void updateVolumeValue(int value) {
        if (value < 0) {
            value = 0;
        }

        if (value > MAX_VOLUME) {
            value = MAX_VOLUME;
        }

        if (scaleFactor == null) {
            // Example: a height of 200 gives 200 / 2 / 100 = 1.0, so a volume of 100 reaches the
            // top and bottom edges from the centre.
            scaleFactor = getHeight() * 1.0f / 2 / MAX_VOLUME;
        }

		value = (int) (value * scaleFactor);

		int curpos = 0;
		// Shifts every entry one slot toward index 0, dropping the oldest, so the last slot is
		// free for the new reading.
		for ( ;curpos < waveCount - 1; curpos++){
			values.set(curpos, values.get(curpos + 1));
		}
		// With no bars the index waveCount - 1 would be -1; the shift loop above has not run in
		// that case either.
		if (waveCount < 1) {
		    return;
        }
		values.set(waveCount - 1, value);

		postInvalidate();
	}

	/**
	 * Sets the label to the time followed by a double-quote mark, e.g. 12 becomes 12".
	 */
	public void updateCurrTime(int time) {
    	curtime = time;
        textStr = time + "\"";

        if (time >= RECORD_NEAR_MAX_TIME) {
			playBlinkAnimation();
		}

        postInvalidate();
	}

	public int getCurtime() {
    	return curtime;
	}

	private void playBlinkAnimation() {
		// The flag is set before posting, so repeated calls at or past the threshold start only
		// one animation set.
		if (!isPlayingBlinkAnimation) {
			isPlayingBlinkAnimation = true;

			post(() -> {
				List<Animator> anims = new ArrayList<>();
				blinkAnimatorSet = new AnimatorSet();
				// Builds ten one-second animators played one after another. The first goes 1.0 to
				// 1.3, and each later one dips from 1.3 to 1.0 and back, scaling the text size.
				for (int i = 0; i < 10; i++) {
					boolean isShowBigger = i == 0;
					ValueAnimator anim;
					if (isShowBigger) {
						anim = ValueAnimator.ofFloat(1.f, 1.f, 1.3f);
					} else {
						anim = ValueAnimator.ofFloat(1.3f, 1.f, 1.3f);
					}
					long duration = 1000;
					anim.setDuration(duration);
					anim.setInterpolator(new LinearInterpolator());
					anim.addUpdateListener(animation -> {
						float value = (float) animation.getAnimatedValue();
						changeTextSize(value);
					});
					anims.add(anim);
				}

				// Canceling an Animator also calls onAnimationEnd, so cancelBlinkAnimation resets
				// the size, clears the flag and zeroes the history as well.
				blinkAnimatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						textSize = oriTextSize;
						isPlayingBlinkAnimation = false;
						for (int i = 0; i < values.size(); i++) {
							values.set(i, 0);
						}
					}
				});

				blinkAnimatorSet.playSequentially(anims);
				blinkAnimatorSet.start();
			});
		}
	}

	public void cancelBlinkAnimation() {
		if (blinkAnimatorSet != null) {
			blinkAnimatorSet.cancel();
			// Clearing the reference makes later calls do nothing until a new animation set is
			// built.
			blinkAnimatorSet = null;
			isPlayingBlinkAnimation = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelBlinkAnimation();
	}

	public void changeTextSize(float value) {
		float ratio = value;
		// Example: a ratio of 1.3 draws the label 30% larger than the size loaded in init.
		textSize = oriTextSize * ratio;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Sound Wave Left Side
		for (int i = 0; i < waveCount; i++) {
			int value = this.values.get(i);
			// Each bar is centred vertically and extends value pixels above and below the middle.
			int top = getHeight() / 2 - value;
			int bottom = getHeight() / 2 + value;
            int leftL = i * (WIDTH_LINE + WIDTH_DASH);
            int rightL = leftL + WIDTH_LINE;
			canvas.drawRect(leftL, top, rightL, bottom, paint);

			tops[i] = top;
			bottoms[i] = bottom;
		}

		// Sound Wave Right Side
		for (int i = 0; i < waveCount; i++) {
            // The right half starts after the left wave and the text band. Reading tops and
            // bottoms in reverse puts the newest bar next to the label on both sides.
            int leftR = i * (WIDTH_LINE + WIDTH_DASH) + (textWidth + waveWidth);
            int rightR = leftR + WIDTH_LINE;
			canvas.drawRect(leftR, tops[waveCount - i - 1], rightR, bottoms[waveCount - i - 1], paint);
		}

        // The size is applied at draw time because the blink animation changes textSize between
        // frames.
        paint.setTextSize(textSize);
        paint.getTextBounds(textStr, 0, textStr.length(), textBoundsRect);
		// Centres the text horizontally inside the text band and places the baseline so the text
		// bounds sit around the vertical middle.
		canvas.drawText(textStr, (textWidth - textBoundsRect.width()) / 2 + waveWidth, (this.getHeight() + textBoundsRect.bottom - textBoundsRect.top) / 2, paint);
	}
}
