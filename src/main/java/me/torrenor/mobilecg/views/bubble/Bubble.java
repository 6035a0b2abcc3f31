/*
 * Models one bubble: float position, time-based upward motion with bounces off the side walls, a
 * life counter, and drawing that picks a bitmap from its state or plays a frame of the blowup
 * animation. The owner calls updatePosition each frame, which either moves the bubble or steps the
 * animation. blowup() starts the animation at frame 0, and when the frames run out isBlowedup
 * turns true so the owner can remove the bubble. Hit testing uses an enlarged rectangle.
 */
package me.torrenor.mobilecg.views.bubble;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import me.torrenor.mobilecg.views.gamebubble.GameBubbleType;

public class Bubble implements DrawObject {
	protected float x;
	protected float y;
	protected BubbleRes bubbleRes;
	protected float xSpeed; // 像左或者右运动
	protected float ySpeed; // 向上运动
	protected int width;
	protected boolean isBlowedByWind; // 是否被风吹到
	
	protected int bubbleLife = 1;
	protected boolean isMagic = false; // 是否是魔法bubble
	private float rotation = 0;

	/**
	 * Set at construction, so the first move covers all the time since the bubble was created.
	 */
	private long lastUpdate = System.currentTimeMillis(); // 更新时刻
	protected int blowupFrame = -1; // 显示的动画帧编号 : -1 表示不需要显示动画
	protected boolean isBubbleBlowed; // 该气泡是否被点爆,true则会被移除
	protected long prevFrameDraw = 0; // 播放动画时, 记录上一帧的时间
	protected int screenWidth;
	protected int screenHeight;

	protected int type = 0; // type为游戏气泡类型
	protected float scale = 1.0f; // 气泡放大的比例
	/**
	 * Set by any decreaseLife call and never reset here, so a bubble shows its break bitmap from
	 * then on.
	 */
	private boolean isLifeDecreased = false;

    // GameBubble额外的点击像素,防止有些球太小,点不中
    protected int clickOffset = 50;

	public Bubble(int x, int y, BubbleRes bubbleRes, int xSpeed, int ySpeed,
			int bubbleLife, int screenWidth, int screenHeight) {
		super();
		this.x = x;
		this.y = y;
		this.bubbleRes = bubbleRes;
		this.xSpeed = xSpeed;
		this.ySpeed = ySpeed;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.bubbleLife = bubbleLife;
		this.width = this.bubbleRes.getWidth();
		// Only the right edge is clamped; for example, with a 1080 screen, width 200 and x 1000, x
		// becomes 880.
		if (this.x + this.width > screenWidth) {
			this.x = screenWidth - this.width;
		}
	}

	public int getX() {
		return (int) x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return (int) y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		Bitmap drawBitmap;
		Drawable drawable;

		if (bubbleRes == null) {
			return;
		}
		if (blowupFrame < 0) {
			if (isLifeDecreased && bubbleRes.getBreakBitmap() != null) {
				// 如果生命值减少过,就要显示被点破的效果
				if (type == GameBubbleType.BOSS.ordinal()) {
					// boss类型
					if (bubbleLife <= 3) {
						drawBitmap = bubbleRes.getBreakBitmap();
					} else {
						drawBitmap = bubbleRes.getBitmap();
					}
				} else {
					drawBitmap = bubbleRes.getBreakBitmap();
				}
			} else if (!isBlowedByWind && !isMagic) {
				drawBitmap = bubbleRes.getBitmap();
			} else {
				drawBitmap = bubbleRes.getMagicBitmap();
			}

			drawRotateBitmap(canvas, paint, drawBitmap, this.rotation, this.x,
					this.y, false);
		} else {
			// A frame index past the end draws nothing, leaving a blank gap until playBlowup marks
			// the bubble as blown.
			if (blowupFrame < bubbleRes.getBlowupAnimation()
					.getNumberOfFrames()) {
				drawable = bubbleRes.getBlowupAnimation().getFrame(blowupFrame);
				if (drawable != null) {
					// The frame is drawn at twice the width and shifted by half the width, so a
					// 100 px bubble at x=300 spans 250 to 450 and is centred on 350, the bubble's
					// centre.
					drawable.setBounds(0, 0, width * 2, width * 2);
					canvas.save();
					// 因为动画有放大, 所以不能直接绘制到stuff所在位置上, 需要中心对其
					canvas.translate(x - width / 2, y - width / 2);
					drawable.draw(canvas);
					canvas.restore();
				}
			}
		}
	}

	private void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap,
			float rotation, float posX, float posY, boolean isScale) {
		float width = this.width * scale;
		// 放大时向左上偏移
		float scaleWidth = (scale - 1.0f) * width / 2.0f;

		canvas.save();
		canvas.translate(posX - scaleWidth, posY - scaleWidth);

		Rect src = new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight());
		Rect dst = new Rect(0, 0, (int) width,
				(int) width);
		canvas.drawBitmap(bitmap, src, dst, paint);

		canvas.restore();
	}

	private Rect getRect() {
        // 增量点击范围,防止有的bubble太小
		return new Rect(getX(), getY(), getX() + width + clickOffset,
                getY() + width + clickOffset);
	}

	@Override
	public boolean isContainPoint(int pointX, int pointY) {
		return getRect().contains(pointX, pointY);
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void updatePosition(boolean isBlowBubble) {
		if (blowupFrame < 0) { // 没有爆炸,正常运动气球
			playMove(isBlowBubble);
		} else { // 气球爆炸了,播放动画
			playBlowup();
		}
	}

	/**
	 * 气球的运动
	 */
	public void playMove(boolean isBlowBubble) {
		long currentTime = System.currentTimeMillis();
		long time = (currentTime - lastUpdate);

		// Speed is in pixels per 20 ms, so a ySpeed of 13 over 40 ms lifts the bubble 26 px.
		x += (xSpeed * time / 20.0f);
		y -= (ySpeed * time / 20.0f);

		if (x < 0) { // 碰左墙
			// Setting the sign with abs, rather than negating it, keeps a bubble that is still
			// past the wall from flipping back and forth.
			xSpeed = Math.abs(xSpeed);
		} else if (x + width > screenWidth) { // 碰右墙
			xSpeed = -Math.abs(xSpeed);
		}
		lastUpdate = currentTime;
	}

	@Override
	public boolean isInScreen() {
		// Stays true until the bottom edge rises above the top, so a bubble that starts at the
		// bottom still counts as on screen.
		if (y + width >= 0) {
			return true;
		} else {
			return false;
		}
	}

    @Override
	public boolean isEscapeInTop() {
		return true;
	}

	/**
	 * 继续播放爆炸动画,如果完成,则标记isBubbleBlowed为true
	 */
	public void playBlowup() {
		// Advances at most one frame per call, once that frame's duration has passed; the call
		// after the last frame marks the bubble as blown.
		if (blowupFrame >= bubbleRes.getBlowupAnimation().getNumberOfFrames()) {
			isBubbleBlowed = true; // 动画播放完毕
		} else { // 动画未播放完毕
			int duration = bubbleRes.getBlowupAnimation()
					.getDuration(blowupFrame);
			if (System.currentTimeMillis() - prevFrameDraw > duration) {
				prevFrameDraw = System.currentTimeMillis();
				blowupFrame += 1; // 提示draw函数更新下一针的动画
			}
		}
	}

	/**
	 * 点爆气泡
	 */
	@Override
	public void blowup() {
		// Only the first call starts the animation; with no animation resource the bubble is
		// marked blown at once.
		if (blowupFrame < 0) {// 动画播放未开始
			if (bubbleRes.getBlowupAnimation() == null) {// 动画资源不存在
				isBubbleBlowed = true;
			}
			blowupFrame = 0; // 通知动画更新
			prevFrameDraw = System.currentTimeMillis(); // 更新播放时刻
		}
	}

	@Override
	public boolean isBlowedup() {
		return isBubbleBlowed;
	}

	@Override
	public BubbleLifeStatus decreaseLife() {
		bubbleLife--;
		isLifeDecreased = true;

		// Starting from one life, the first call gives DEAD and later calls give INVALID, so DEAD
		// is reported only once.
		if (bubbleLife > 0) {
			return BubbleLifeStatus.ALIVE;
		} else if (bubbleLife == 0) {
			return BubbleLifeStatus.DEAD;
		} else {
			return BubbleLifeStatus.INVALID;
		}
	}

	@Override
	public void scaleDrawObject(float scale) {
		scaleAnimator(scale);
	}
	
	@Override
	public void setBlowedByWind(boolean blowedByWind) {
		this.isBlowedByWind = blowedByWind;
	}
	
	@Override
	public void setBubbleBlowed(boolean isBubbleBlowed) {
		this.isBubbleBlowed = isBubbleBlowed;
	}

	private void scaleAnimator(float scale) {
		// Animates scale from 1 up to the target and back over 150 ms, and drawRotateBitmap reads
		// the value on each frame.
		ValueAnimator andScaleImageViewAnimator = ValueAnimator
				.ofFloat(1.0f, scale, 1.0f).setDuration(150);
		andScaleImageViewAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Bubble.this.scale = Float.parseFloat(animation
								.getAnimatedValue().toString());
					}
				});
		andScaleImageViewAnimator.start();
	}

	@Override
	public void setMagic(boolean isMagic) {
		this.isMagic = isMagic;
	}

	@Override
	public boolean isMagic() {
		return this.isMagic;
	}
}
