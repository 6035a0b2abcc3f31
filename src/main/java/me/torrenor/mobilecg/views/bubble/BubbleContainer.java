/*
 * A RelativeLayout that creates a full-size BubbleView 100 ms after construction and counts bubble
 * pops through the view's listener. Each pop passes the running total to clickCallback, and
 * callBackFinal receives the final total when the container is detached. setBubbleCount seeds the
 * total. The game animation drawable is loaded at once and freed through releaseResource.
 */
package me.torrenor.mobilecg.views.bubble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.listener.BubbleClickListener;
import me.torrenor.mobilecg.util.ImageUtils_;

public class BubbleContainer extends RelativeLayout {
	private BubbleView bubbleView;
    private BubbleClickCountCallback clickCallback; 
    private BubbleClickCountCallback callBackFinal;
	private Drawable drawableGame;
    private int bubbleClickCount = 0;

	public BubbleContainer(Context context) {
		super(context);
		initView();
	}

	public BubbleContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BubbleContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
    
    public void setBubbleClickCallbackFinal(BubbleClickCountCallback callbackFianl){
        this.callBackFinal =callbackFianl;
    }
    
    public void setBubbleClickCallback(BubbleClickCountCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

	private void initView() {
		// bubbleView stays null until this delayed task runs, so stopAndRemoveAllBubbles does
		// nothing during the first 100 ms.
		postDelayed(new Runnable() {
            @Override
            public void run() {
                initViewReally();
            }
        }, 100);
		loadDrawableRes();
	}

	private void loadDrawableRes() {
		try {
			if (this.drawableGame == null) {
				this.drawableGame = getResources().getDrawable(
						R.drawable.anim_game_bubble);
			}
		} catch (OutOfMemoryError e) {
		}
	}

	private void initViewReally() {
		bubbleView = new BubbleView(getContext());
		bubbleView.setZOrderMediaOverlay(true);
		bubbleView.setBubbleClickListener(new BubbleClickListener() {
			@Override
			public void callBack(int x, int y, int w, int h) {
				BubbleContainer.this.bubbleClickCount++;
				// clickCallback is called without a null check, so it must be set before the first
				// pop.
				clickCallback.onClickCount(bubbleClickCount);
			}

			@Override
			public void onGameBubbleClick() {

			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(bubbleView, lp);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Reports the final count before the superclass detaches the view.
		if (callBackFinal != null) {
			callBackFinal.onClickCount(bubbleClickCount);
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * 释放该类中的资源
	 */
	public void releaseResource() {
		ImageUtils_.getInstance_(getContext()).releaseDrawable(
				this.drawableGame);
	}

	/*
	 * 停止所有泡泡,包括动画
	 */
	public void stopAndRemoveAllBubbles() {
		if (bubbleView != null) {
			bubbleView.stopBubbleRunning();
		}
	}

    /**
     * Lets counting continue from an earlier total; with preCount 3, the next pop reports 4.
     */
    public void setBubbleCount(int preCount){
        this.bubbleClickCount = preCount;
    }
}
