/*
 * A microphone level indicator built from bitmaps scaled to dimension sizes at init.
 * changeProgress clamps the volume to 15..35 and maps it to a clip top. The voice image is then
 * revealed from its bottom edge upwards, and a small image is added at the lowest level.
 * destroyDrawingCache recycles and drops the bitmaps, and a failing onDraw re-runs init to reload
 * them.
 */
package me.torrenor.mobilecg.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.Utils;

public class MicView extends View {

	private Bitmap bmpMicBg;
	private Bitmap bmpMicVoice;
	private Bitmap bmpMicVoiceMin;

	private int bgW, bgH, voiceW, voiceH, voiceX, voiceY, voiceTop,
			voiceBottom, voiceMinX, voiceMinY;
	private Paint paint;
	private int volume;

	public MicView(Context context) {
		super(context);
		init(context);
	}

	public MicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MicView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {

		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);

		Resources resources = context.getResources();
		bgW = resources.getDimensionPixelSize(R.dimen.chat_mic_bg_w);
		bgH = resources.getDimensionPixelSize(R.dimen.chat_mic_bg_h);
		voiceW = resources.getDimensionPixelSize(R.dimen.chat_mic_voice_w);
		voiceH = resources.getDimensionPixelSize(R.dimen.chat_mic_voice_h);

		Utils.debug("MicView : " + bgW + ", " + bgH);

		// Centres the voice image on the background. For example, bgW 100 and voiceW 40 give x 30.
		voiceX = (int) ((float) (bgW - voiceW) / 2.0f);
		voiceY = resources
				.getDimensionPixelSize(R.dimen.chat_mic_voice_topmargin);

		bmpMicBg = resizeBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.mic_bg), bgW, bgH);
		bmpMicVoice = resizeBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.mic_voice), voiceW, voiceH);
		int minW = resources.getDimensionPixelSize(R.dimen.chat_mic_voice_min_w);
		int minH = resources.getDimensionPixelSize(R.dimen.chat_mic_voice_min_h);
		bmpMicVoiceMin = resizeBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.mic_voice_min), minW, minH);
		voiceMinX = (int) ((float) (bgW - minW) / 2.0f);
		// Aligns the bottom of the small image with the bottom of the full voice image.
		voiceMinY = voiceY + voiceH - minH;

		voiceBottom = voiceH + voiceY;
		// A top equal to the bottom is an empty clip, so no voice image shows until changeProgress
		// runs.
		voiceTop = voiceBottom;
	}

	public Bitmap resizeBitmap(Bitmap bitmap, int preW, int preH) {
		Bitmap bmp = Bitmap.createScaledBitmap(bitmap, preW, preH, true);
		// createScaledBitmap may return the same object when the size already matches. The source
		// is recycled only when a new bitmap was made.
		if (bmp != bitmap) {
			bitmap.recycle();
		}
		return bmp;
	}

	public void changeProgress(int volume) {

		if (volume < 15)
			volume = 15;
		else if (volume > 35)
			volume = 35;
		this.volume = volume;

		// This works out to voiceTop = voiceBottom * (35 - volume) / 20. At 35 the clip reaches 0,
		// the top of the view. At 15 it is empty, and with voiceBottom 100 and volume 25 the top
		// is 50.
		float x = voiceBottom / -20.0f;
		float y = x * -35.0f;
		
		voiceTop = (int) (x * volume + y);
		postInvalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		try {
			c.drawBitmap(bmpMicBg, 0, 0, paint);
			Utils.debug("MicView Bitmap : " + bmpMicBg.getWidth() + ", "
					+ bmpMicBg.getHeight());
			// volume starts at 0, so the small image shows before any changeProgress call.
			if (volume <= 15) {
				c.drawBitmap(bmpMicVoiceMin, voiceMinX, voiceMinY, paint);
			}
			c
					.save();
			// The clip limits the voice bitmap to the rows from voiceTop down to voiceBottom.
			c.clipRect(voiceX, voiceTop, voiceX + voiceW, voiceBottom);
			c.drawBitmap(bmpMicVoice, voiceX, voiceY, paint);
			c.restore();
		} catch (Exception e) {
			// Any failure, such as a recycled or null bitmap, reloads everything. This also resets
			// voiceTop to empty, and nothing is redrawn until the next invalidate.
			init(getContext());
		}
	}

	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		// Each bitmap is nulled after recycling, so the next onDraw fails and lands in the reload
		// branch.
		if (bmpMicBg != null && !bmpMicBg.isRecycled()) {
			bmpMicBg.recycle();
			bmpMicBg = null;
		}
		if (bmpMicVoice != null && !bmpMicVoice.isRecycled()) {
			bmpMicVoice.recycle();
			bmpMicVoice = null;
		}
		if (bmpMicVoiceMin != null && !bmpMicVoiceMin.isRecycled()) {
			bmpMicVoiceMin.recycle();
			bmpMicVoiceMin = null;
		}
	}
}
