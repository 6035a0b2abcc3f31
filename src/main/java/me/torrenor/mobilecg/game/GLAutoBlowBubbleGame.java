/*
 * Game that sends bubbles up from below a GL surface and counts the ones the user taps. autoBlow
 * has no timer of its own: it adds a bubble only when called while running, and at most once per
 * 800 ms. addBubble reuses an ended bubble or builds a new one and adds its views to the renderer.
 * Touch-down events are tested against every bubble under the bubbles lock, and each hit blasts
 * that bubble, bumps count and notifies the listener. Detaching the view, stopAutoBlow and stop
 * all clear running.
 */
package me.torrenor.mobilecg.game;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;

public class GLAutoBlowBubbleGame extends GLBubbleBaseGame {

	private static final String TAG = GLAutoBlowBubbleGame.class
			.getSimpleName();

	private IOnAutoBlowBubbleGameClickedListener onAutoBlowBubbleGameClickedListener;

	/**
	 * Flight times are drawn from 3000 to 4999 ms by caculateFlyTime.
	 */
	private int flyTimeMax = 5000;
	private int flyTimeMin = 3000;
	private int widthMax;
	private int widthMin;
	private int count = 0;

	private boolean running = false;

	private long lastAutoBlow = 0;
	private long blowInterval = 800;

	public GLAutoBlowBubbleGame(GLSurfaceView glSurfaceView,
			GLBaseRenderer glRenderer) {
		super(glSurfaceView, glRenderer);
		// Widths come from the base class's surfaceWidth: for 1080 px, bubbles are 216 to 359 px
		// wide.
		widthMax = surfaceWidth / 3;
		widthMin = surfaceWidth / 5;
		count = 0;
		glSurfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleSurfaceTouch(event);
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}

		});

		glSurfaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Detaching stops only new spawns; bubbles already flying are left as they are.
				running = false;
			}

			@Override
			public void onViewAttachedToWindow(View v) {
			}
		});
		
	}

    public void destroy() {
    }

    /**
     * Pairs one bubble's starting rect with its flight time.
     */
    class BubbleParams {
		private Rect rect;
		private long flyTime;

		public BubbleParams(Rect rect, long flyTime) {
			super();
			this.rect = rect;
			this.flyTime = flyTime;
		}

		public Rect getRect() {
			return rect;
		}

		public void setRect(Rect rect) {
			this.rect = rect;
		}

		public long getFlyTime() {
			return flyTime;
		}

		public void setFlyTime(long flyTime) {
			this.flyTime = flyTime;
		}
	}

	public void autoBlow() {
		// Calls that arrive within 800 ms of the last spawn, or while not running, do nothing.
		if (running && System.currentTimeMillis() - lastAutoBlow > 800L) {
			lastAutoBlow = System.currentTimeMillis();
			addBubble();
			blowInterval = (new Random()).nextInt(800) + 100;
		}
	}

	public void startAutoBlow() {
		running = true;
	}

	public void stopAutoBlow() {
		running = false;
		// Every bubble frame is deactivated, but the bubbles stay in the list and in the renderer.
		synchronized (bubbles) {
			for (GLBubble bubble : bubbles) {
				bubble.getBubbleFrame().setActive(false);
			}
		}
	}

	public void stop() {
		// Besides stopping spawns, stop detaches touch handling, resets the tap count and removes
		// each bubble's views from the renderer; the list itself is kept.
		glSurfaceView.setOnTouchListener(null);
		running = false;
		count = 0;
		synchronized (bubbles) {
			for (GLBubble bubble : bubbles) {
				glRenderer.removeViews(bubble.getBubbleFrame().getView());
			}
		}
	}

	public void addBubble() {
		synchronized (bubbles) {
			// reuse an ended bubble before creating a new one
			for (GLBubble bubble : bubbles) {
				if (bubble.isEnded()) {
					// The reused bubble gets a fresh rect and flight time, then restartFly reruns
					// its animations.
					BubbleParams bubbleParams = getBubbleParams(surfaceWidth,
							surfaceHeight, widthMax, widthMin);
					bubble.setRect(bubbleParams.getRect());
					bubble.setFlyTime(bubbleParams.getFlyTime());
					bubble.setActive(true);
					bubble.restartFly();
					return;
				}
			}

			// No ended bubble was found, so a new one shares the game's bitmaps, its views join
			// the renderer, and it starts flying.
			BubbleParams bubbleParams = getBubbleParams(surfaceWidth,
					surfaceHeight, widthMax, widthMin);
			GLBubble bubble = new GLBubble(glRenderer, surfaceWidth,
					surfaceHeight, bubbleImages, bubbleBlastImages,
					bubbleParams.getRect(), bubbleParams.getFlyTime());
			bubbles.add(bubble);
			glRenderer.addViews(bubble.getBubbleFrame().getView());
			bubble.startFly();
		}
	}

	private void handleSurfaceTouch(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			synchronized (bubbles) {
				// The loop doesn't break, so one touch can blast several overlapping bubbles, each
				// adding one to count and firing the listener.
				for (GLBubble bubble : bubbles) {
					if (bubble.isTouched((int) event.getX(),
							(int) event.getY())) {
						bubble.startBlast();
						count++;
						if (onAutoBlowBubbleGameClickedListener != null)
							onAutoBlowBubbleGameClickedListener
									.onAutoBlowBubbleGameClicked(count);
					}
				}
			}
		}
	}

	public BubbleParams getBubbleParams(int surfaceWidth, int surfaceHeight,
			int widthMax, int widthMin) {
		Rect bubbleRect = new Rect();
		int wh = caculateWidth(widthMax, widthMin);
		int left = caculateLeft(wh, surfaceWidth);
		// The square starts just below the bottom edge: with wh 300, left 100 and height 1920, the
		// rect is (100, 1920, 400, 2220).
		bubbleRect.set(left, surfaceHeight, left + wh, surfaceHeight + wh);
		long flyTime = caculateFlyTime(wh);
		return new BubbleParams(bubbleRect, flyTime);
	}

	public int caculateLeft(int wh, int surfaceWidth) {
		Random random = new Random();
		// The result lies from 0 to surfaceWidth - wh - 1. For 1080 and 300 that is 0 to
		// 779. surfaceWidth must exceed wh, or nextInt throws.
		return random.nextInt(surfaceWidth - wh);
	}

	/**
	 * Returns from widthMin up to widthMax - 1; widthMax must exceed widthMin, or nextInt throws.
	 */
	public int caculateWidth(int widthMax, int widthMin) {
		Random random = new Random();
		return random.nextInt(widthMax - widthMin) + widthMin;
	}

	/**
	 * Returns from flyTimeMin up to flyTimeMax - 1, which is 3000 to 4999 ms with the defaults.
	 */
	public long caculateFlyTime(int wh) {
		Random random = new Random();
		return random.nextInt(flyTimeMax - flyTimeMin) + flyTimeMin;
	}

	/**
	 * Sets the tally that later hits count up from.
	 */
	public void setBubbleClickCount(int count) {
		this.count = count;
	}

	public IOnAutoBlowBubbleGameClickedListener getOnAutoBlowBubbleGameClickedListener() {
		return onAutoBlowBubbleGameClickedListener;
	}

	public void setOnAutoBlowBubbleGameClickedListener(
			IOnAutoBlowBubbleGameClickedListener onAutoBlowBubbleGameClickedListener) {
		this.onAutoBlowBubbleGameClickedListener = onAutoBlowBubbleGameClickedListener;
	}

	public interface IOnAutoBlowBubbleGameClickedListener {
		void onAutoBlowBubbleGameClicked(int clickCount);
	}
}
