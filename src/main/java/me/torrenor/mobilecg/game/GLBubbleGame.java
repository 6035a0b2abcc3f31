/*
 * Drives a bubble game on a GL surface through a small state machine and a chain of timed spawn
 * patterns. The constructor runs the base constructor, then switches the context to the surface
 * view's context. It decodes the images again, adds the start bubble image, and builds a four-step
 * GamePattern chain that begins at firstGamePattern. Touches reach handleOnTouch only after state
 * leaves Idle. startGame is the only shown method that leaves Idle: it moves to WaitStart and
 * creates the start bubble.
 */
package me.torrenor.mobilecg.game;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;

/**
 * The bubbles, surfaceWidth and surfaceHeight fields below hide the base fields of the same name.
 * Code in this class reads its own copies, which startGame fills from the base fields.
 */
public class GLBubbleGame extends GLBubbleBaseGame {
	public enum GameState {
		Idle, Playing, WaitStart
	};

	private int smallSize, middleSize, bigSize, bossSize;
	protected List<GLBubble> bubbles = new ArrayList<GLBubble>();
	protected int[] bubbleStartImageRes = { R.drawable.game_bubble };
	protected BitmapData[] bubbleStartImages = new BitmapData[1];
	protected int surfaceWidth, surfaceHeight;
	/**
	 * Starts as Idle, and startGame checks for Idle, so a second call to startGame does nothing.
	 */
	private GameState state = GameState.Idle;
	private GLBubble gameStartBubble;
	private GamePattern firstGamePattern;
	private GamePattern currentGamePattern;

	public GLBubbleGame(GLSurfaceView glSurfaceView, GLBaseRenderer renderer) {
		super(glSurfaceView, renderer);
		this.glSurfaceView = glSurfaceView;
		glRenderer = renderer;
		context = glSurfaceView.getContext();
		glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false while Idle leaves the event unconsumed, so other handling of the
				// view still receives it.
				if (state == GameState.Idle) {
					return false;
				} else {
					handleOnTouch(event);
					return true;
				}
			}
		});
		// Runs after the context is replaced, so these decodes use the surface view's resources.
		initBitmap();
		intGamePattern();
	}

	private void initBitmap() {
		int i;
		for (i = 0; i < bubbleBlastRes.length; i++)
			bubbleBlastImages[i] = BitmapData.decodeFromResource(context
					.getResources(), bubbleBlastRes[i]);

		for (i = 0; i < bubbleImageRes.length; i++)
			bubbleImages[i] = BitmapData.decodeFromResource(context
					.getResources(), bubbleImageRes[i]);
		for (i = 0; i < bubbleStartImages.length; i++)
			bubbleStartImages[i] = BitmapData.decodeFromResource(context
					.getResources(), bubbleStartImageRes[i]);
	}

	/**
	 * Links the patterns as first, state2, state3, state4; state4 gets no next, so getNext on it
	 * returns null and the chain ends there.
	 */
	private void intGamePattern() {
		firstGamePattern = new GamePattern();
		firstGamePattern.setInterval(500);
		firstGamePattern.setMaxInScreen(2);
		firstGamePattern.setTotalMaxBubble(Integer.MAX_VALUE);
		// The weights 8 and 92 add to 100, as do state2's 20, 70 and 10 and state4's 30, 65 and 5.
		firstGamePattern.setWeightSmall(8);
		firstGamePattern.setWeightMiddle(92);
		firstGamePattern.setSpeed(0.5f);
		firstGamePattern.setLastSeconds(3);

		GamePattern state2 = new GamePattern();
		state2.setInterval(400);
		state2.setMaxInScreen(5);
		state2.setTotalMaxBubble(Integer.MAX_VALUE);
		state2.setWeightSmall(20);
		state2.setWeightMiddle(70);
		state2.setWeightBig(10);
		state2.setSpeed(0.8f);
		state2.setLastSeconds(25);
		firstGamePattern.setNext(state2);

		// Holds one boss only: weightBoss is its sole weight and totalMaxBubble is 1, while speed
		// keeps its default of 0.
		GamePattern state3 = new GamePattern();
		state3.setInterval(100);
		state3.setMaxInScreen(1);
		state3.setTotalMaxBubble(1);
		state3.setWeightBoss(1);
		state3.setLastSeconds(5);
		state2.setNext(state3);

		GamePattern state4 = new GamePattern();
		state4.setInterval(400);
		state4.setMaxInScreen(8);
		state4.setTotalMaxBubble(Integer.MAX_VALUE);
		state4.setWeightSmall(30);
		state4.setWeightMiddle(65);
		state4.setWeightBig(5);
		state4.setSpeed(1);
		state3.setNext(state4);

	}

	private void handleOnTouch(MotionEvent event) {

	}

	public void doLogic() {
		if (state == GameState.Idle) {

		} else {

		}
	}

	public void startGame() {
		if (state == GameState.Idle) {
			state = GameState.WaitStart;
			// Copies the base values into this class's own fields before GLBubble is built with
			// them.
			surfaceWidth = super.surfaceWidth;
			surfaceHeight = super.surfaceHeight;
			// Created on the first start and reused on later starts.
			if (gameStartBubble == null) {
				gameStartBubble = new GLBubble(glRenderer, surfaceWidth,
						surfaceHeight, bubbleStartImages, bubbleBlastImages,
						null, 3000);
			}
			Rect rect = new Rect();
			
		}
	}
}
