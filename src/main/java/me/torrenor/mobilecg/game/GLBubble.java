/*
 * One bubble's GL views and its life cycle: READY after init, FLYING after startFly, BLASTING
 * after startBlast, and ENDED when a fly or blast animation finishes. Each bubble bitmap view gets
 * its own fly animation, and all of them share one horizontal velocity. The shared position
 * callback keeps nowPosition current, and isTouched uses it for hit tests. On a blast, every view
 * stops, the first plays the blast frames and the rest hide. An ended bubble returns to flight
 * through restartFly.
 */
package me.torrenor.mobilecg.game;

import android.graphics.Rect;

import java.util.Random;

import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.gameengine.opengl.GLAnimationListener;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseAnimation;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLBubbleFlyAnimation;
import me.torrenor.mobilecg.gameengine.opengl.GLFrameAnimation;
import me.torrenor.mobilecg.gameengine.opengl.Point3D;

public class GLBubble {

	public static final int READY = 1;
	public static final int FLYING = 2;
	public static final int BLASTING = 3;
	public static final int ENDED = 4;

	public GLBubble(GLBaseRenderer baseRenderer, int surfaceWidth,
			int surfaceHeight, BitmapData[] bubbleBmp, BitmapData[] blastBmp,
			Rect rect, long flyTime) {
		super();
		this.surfaceHeight = surfaceHeight;
		this.surfaceWidth = surfaceWidth;
		this.flyTime = flyTime;
		this.bubbleBmp = bubbleBmp;
		this.blastBmp = blastBmp;
		this.rect = rect;
		this.baseRenderer = baseRenderer;
		// init runs during construction, so the frame and animations are built from the fields
		// just assigned.
		init();
	}

	public void init() {
		bubbleFrame = new GLBitmapFrame(baseRenderer, bubbleBmp, surfaceWidth,
				surfaceHeight, rect);
		bubbleFrame.setActive(true);
		// A single blast animation over the blast bitmaps, played on the first view only; its
		// listener ends the bubble.
		bubbleBlastAnimation = new GLFrameAnimation(0, 0, 1, 1000, blastBmp);
		bubbleBlastAnimation.setGlAnimationListener(new BlastAnimationListener());
		// startFly and restartFly index these by view position, so the frame must not have more
		// views than bubbleBmp has entries.
		bubbleFlyAnimation = new GLBubbleFlyAnimation[bubbleBmp.length];
		float velocityX = caculateVelocityX();
		for (int i = 0; i < bubbleBmp.length; i++) {
			bubbleFlyAnimation[i] = new GLBubbleFlyAnimation(surfaceWidth,
					surfaceHeight, flyTime, velocityX);
			// All layers share one listener and one position callback, so the first layer to end
			// ends the bubble, and nowPosition holds the latest position any layer reported.
			bubbleFlyAnimation[i].setGlAnimationListener(flyAnimationListener);
			bubbleFlyAnimation[i].setCallBack(flyPositionCallBack);
		}
		setReady();
	}

	public void startFly() {
		// Only a READY bubble starts flying; an ended bubble has to use restartFly instead.
		if (isReady()) {
			setFlying();
			for (int i = 0; i < bubbleFrame.getView().length; i++) {
				bubbleFrame.getView()[i]
						.startGLAnimation(bubbleFlyAnimation[i]);
				bubbleFrame.getView()[i].setVisible(true);
			}
		}
	}

	public void startBlast() {
		// Only a flying bubble can blast, so a second tap on a blasting bubble does nothing.
		if (isFlying()) {
			setBlast();
			for (GLBaseView view : bubbleFrame.getView()) {
				view.stopAnimation();
			}
			bubbleFrame.getView()[0].setGlAnimation(bubbleBlastAnimation);

			// On a reused bubble the blast animation has already ended, so it is restarted rather
			// than started again.
			if (bubbleBlastAnimation.isEnded())
				bubbleBlastAnimation.reStart();
			else
				bubbleBlastAnimation.start(0);
			// Views after the first are hidden while the first plays the blast.
			for (int i = 1; i < bubbleFrame.getView().length; i++) {
				bubbleFrame.getView()[i].setVisible(false);
			}
		}
	}

	class BlastAnimationListener implements GLAnimationListener {

		public BlastAnimationListener() {
		}

		@Override
		public void onGLAnimationEnd(GLBaseAnimation animation,
				GLBaseView glBaseView) {
			end();
		}

		@Override
		public void onGLAnimationRepeat(GLBaseAnimation animation,
				GLBaseView glBaseView) {
		}

		@Override
		public void onGLAnimationStart(GLBaseAnimation animation,
				GLBaseView glBaseView) {
		}

	}

	/**
	 * Called from either animation listener; the ENDED state it sets is what addBubble checks
	 * before reusing a bubble.
	 */
	public void end() {
		setEnded();
		setActive(false);
	}

	public void restartFly() {
		// Only an ENDED bubble flies again: frame bitmaps are reset, and every view is shown and
		// its fly animation restarted.
		if (isEnded()) {
			setFlying();
			bubbleFrame.resetBitmaps();
			for (int i = 0; i < bubbleFrame.getView().length; i++) {
				bubbleFrame.getView()[i].setVisible(true);
				bubbleFrame.getView()[i]
						.setGlAnimation(bubbleFlyAnimation[i]);
				bubbleFlyAnimation[i].reStart();
			}
		}

	}

	public boolean isTouched(int x, int y) {
		boolean isTouched = false;
		if (isFlying()) {
			// The border rect is copied and moved so its centre sits at nowPosition; both offsets
			// use the width, so width 200 at (500, 800) gives (400, 700, 600, 900).
			Rect bubbleRect = new Rect(bubbleFrame.getBorderRect());
			bubbleRect.offsetTo(nowPosition.x - bubbleRect.width() / 2,
					nowPosition.y - bubbleRect.width() / 2);
			isTouched = bubbleRect.contains(x, y);
		}
		return isTouched;
	}

	public float caculateVelocityX() {
		Random random = new Random();
		// nextFloat lies from 0 up to 1, which is mapped to -1 up to 1. With height 1920 and a
		// draw of 0.75, that gives 0.5 * 1920 / 2000 = 0.48.
		float velocityXPercent2 = random.nextFloat();
		float velocityXPercent = (velocityXPercent2 - 0.5f) * 2;
		return surfaceHeight * 1.0f * velocityXPercent / 2000;

	}

	class FlyAnimationListener implements GLAnimationListener {

		@Override
		public void onGLAnimationEnd(GLBaseAnimation animation,
				GLBaseView glBaseView) {
			end();
		}

		@Override
		public void onGLAnimationRepeat(GLBaseAnimation animation,
				GLBaseView glBaseView) {
		}

		@Override
		public void onGLAnimationStart(GLBaseAnimation animation,
				GLBaseView glBaseView) {
		}
	}

	class FlyPositionCallBack implements GLBubbleFlyAnimation.CallBack {

		@Override
		public void onPositionChanged(int x, int y, int z) {
			// Each fly animation writes here, and isTouched reads the latest value.
			nowPosition.set(x, y, z);
		}

	}

	public void setSurfaceWidth(int surfaceWidth) {
		this.surfaceWidth = surfaceWidth;
		// Setters only store the value and set changed; the frame and animations that init built
		// are not rebuilt here.
		setChanged(true);
	}

	public void setSurfaceHeight(int surfaceHeight) {
		this.surfaceHeight = surfaceHeight;
		setChanged(true);
	}

	public void setFlyTime(long flyTime) {
		this.flyTime = flyTime;
		setChanged(true);
	}

	public void setBubbleBmp(BitmapData[] bubbleBmp) {
		this.bubbleBmp = bubbleBmp;
		setChanged(true);
	}

	public void setBlastBmp(BitmapData[] blastBmp) {
		this.blastBmp = blastBmp;
		setChanged(true);
	}

	public void setRect(Rect rect) {
		this.rect = rect;
		setChanged(true);
	}

	private void setReady() {
		this.bubbleState = READY;
	}

	private void setFlying() {
		this.bubbleState = FLYING;
	}

	private void setBlast() {
		this.bubbleState = BLASTING;
	}

	private void setEnded() {
		this.bubbleState = ENDED;
	}

	public boolean isActive() {
		return bubbleFrame.isActive();
	}

	public void setActive(boolean isActive) {
		bubbleFrame.setActive(isActive);
	}

	public boolean isReady() {
		return this.bubbleState == READY;
	}

	public boolean isFlying() {
		return this.bubbleState == FLYING;
	}

	public boolean isBlasting() {
		return this.bubbleState == BLASTING;
	}

	public boolean isEnded() {
		return this.bubbleState == ENDED;
	}

	/**
	 * Set to READY by init during construction, and changed afterwards only by the private state
	 * setters.
	 */
	@BubbleState
	private int bubbleState;

	protected GLBaseRenderer baseRenderer;
	private GLBitmapFrame bubbleFrame;
	private BitmapData[] bubbleBmp;
	private BitmapData[] blastBmp;
	private GLBubbleFlyAnimation[] bubbleFlyAnimation;
	private GLFrameAnimation bubbleBlastAnimation;
	private Point3D nowPosition = new Point3D();
	private FlyAnimationListener flyAnimationListener = new FlyAnimationListener();
	private FlyPositionCallBack flyPositionCallBack = new FlyPositionCallBack();
	private int surfaceWidth, surfaceHeight;
	private long flyTime;
	private Rect rect;

	private boolean changed = false;

	public GLBitmapFrame getBubbleFrame() {
		return bubbleFrame;
	}

	public GLFrameAnimation getBubbleBlastAnimation() {
		return bubbleBlastAnimation;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * Marker annotation for bubbleState that declares no members.
	 */
	public @interface BubbleState {
	}

}
