/*
 * Moves a bubble that rises off the top of the screen. playMove advances it by the milliseconds
 * since its previous call, so it is meant to run once per frame. isInScreen drops the bubble once
 * it clears the top or either side.
 */
package me.torrenor.mobilecg.views.bubble;

public class BlowBubble extends Bubble {
	protected long lastUpdate = System.currentTimeMillis();

	/**
	 * 气泡上升加速度
	 */
	protected float a = -7.5e-5f;
	/**
	 * 吹气时底部区域的加速度
	 */
	protected float af = -6.25e-4f;

	/**
	 * 上升第一阶段高度
	 */
	protected float HEIGHT_LEVEL1;

	/**
	 * 上升第二阶段高度
	 */
	protected float HEIGHT_LEVEL2;

	/**
	 * 第二阶段最小速度
	 */
	protected float MIN_SPEED;

	public BlowBubble(int x, int y, BubbleRes bubbleRes, int xSpeed, int ySpeed, int bubbleLife,
					  int screenWidth, int screenHeight) {
		super(x, y, bubbleRes, xSpeed, ySpeed, bubbleLife, screenWidth,
				screenHeight);

		HEIGHT_LEVEL1 = 0.333f * screenHeight;
		HEIGHT_LEVEL2 = 0.667f * screenHeight;
		// MIN_SPEED is 45% of the starting vertical speed. The zone bounds are measured from the
		// top and compared with the bubble's lower edge, y + width.
		MIN_SPEED = ySpeed * 0.45f;
	}

	@Override
	public boolean isInScreen() {
		// 气泡直径为width
		if (y + width < 0) {
			return false;
		}
		if(x + width<0)
		{
			return false;
		}
		if(x>screenWidth)
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean isEscapeInTop() {
		return true;
	}

	/**
	 * 按屏幕高度分三段运动: 底部一段吹气时加速上升, 中间一段减速(不低于MIN_SPEED), 顶部一段以MIN_SPEED匀速上升
	 *
	 * @param isBlowBubble 是否正在吹气泡
	 */
	@Override
	public void playMove(boolean isBlowBubble) {
		final long currentTime = System.currentTimeMillis();
		long time = currentTime - lastUpdate;

		// Speeds are per 20 ms, so after 40 ms a speed of 3 moves 6 pixels.
		x += xSpeed * time / 20f;

		if (y + width < HEIGHT_LEVEL1) {
			ySpeed = MIN_SPEED;
		} else {
			if (y + width >= HEIGHT_LEVEL1 && y + width < HEIGHT_LEVEL2) {
				ySpeed += a * time;
				if (ySpeed < MIN_SPEED) {
					// Undoes a step that would drop below MIN_SPEED, leaving the speed where it
					// was.
					ySpeed -= a * time;
				}
			} else if (isBlowBubble) {
				// af is negative, so this adds speed: 20 ms adds 0.0125.
				ySpeed -= af * time;
			}
		}

		y -= ySpeed * time / 20f;

		// 碰到左右边缘时调转方向
		if (x < 0) {
			xSpeed = Math.abs(xSpeed);
		} else if (x + width > screenWidth) {
			xSpeed = -Math.abs(xSpeed);
		}

		lastUpdate = currentTime;
	}

}
