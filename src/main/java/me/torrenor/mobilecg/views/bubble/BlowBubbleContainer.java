/*
 * Layout that hosts a BlowBubbleView, forwards bubble commands to it, and counts bubble clicks.
 * The child view is created 100 ms after construction, and each forwarding method does nothing
 * until the view exists and reports loading finished, so early calls are dropped (addGameBubble
 * logs that case). Each click raises a counter and reports it to the click callback, and the
 * final-count callback gets the total when the container leaves the window. quitBubble removes and
 * drops the child, after which forwarding calls do nothing.
 */
package me.torrenor.mobilecg.views.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.listener.BubbleClickListener;
import me.torrenor.mobilecg.util.Utils;

public class BlowBubbleContainer extends RelativeLayout {
    private BlowBubbleView blowBubbleView;
    /**
     * Hears the click total once, on detach; it is separate from clickCallback, which hears every
     * click.
     */
    private BubbleClickCountCallback callBackFinal;

    public void setBubbleClickCallbackFinal(BubbleClickCountCallback callbackFianl) {
        this.callBackFinal = callbackFianl;
    }


    /**
     * Set to zero only in initView, so a container that is detached and reattached keeps counting
     * from its old total.
     */
    private int bubbleClickCount;
    private BubbleClickCountCallback clickCallback;

    public void setBubbleClickCallback(BubbleClickCountCallback clickCallback) {
        this.clickCallback = clickCallback;
    }


    public BlowBubbleContainer(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public BlowBubbleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BlowBubbleContainer(Context context) {
        super(context);
        initView();
    }

    public void addOneBubble() {
        if (blowBubbleView != null && blowBubbleView.isLoadFinished())
            blowBubbleView.addOneBubble();
    }

    public void setBlowingBubble(boolean isBlowingBubble) {
        if (blowBubbleView != null && blowBubbleView.isLoadFinished())
            blowBubbleView.isBlowingBubble = isBlowingBubble;
    }

    public void addOneBubbleByVolume(int volume) {
        if (blowBubbleView != null && blowBubbleView.isLoadFinished())
            blowBubbleView.addOneBubbleByVolume(volume);
    }

    /**
     * 初始化 BubbleView
     */
    private void initView() {
        bubbleClickCount = 0;
        // Creation is posted, so blowBubbleView stays null until the task runs at least 100 ms
        // later; every forwarding method guards against that window.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initViewReally();
            }
        }, 100);

    }

    private void initViewReally() {
        blowBubbleView = new BlowBubbleView(getContext());
        // Layers the bubble surface above another SurfaceView, such as video, while staying under
        // the window's own views.
        blowBubbleView.setZOrderMediaOverlay(true);
        blowBubbleView.setBubbleClickListener(new BubbleClickListener() {

            @Override
            public void callBack(int x, int y, int w, int h) {
                // Example: the third click makes the count 3 and calls onClickCount(3); the click
                // coordinates are not used.
                bubbleClickCount++;
                if (null != clickCallback)
                    clickCallback.onClickCount(bubbleClickCount);
            }

            @Override
            public void onGameBubbleClick() {
                // Game-bubble clicks start the game but do not add to the click count.
                if (null != clickCallback)
                    clickCallback.onGameStart();
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(blowBubbleView, lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach and reports the count so far, e.g. 3 after three clicks.
        if (null != callBackFinal)
            callBackFinal.onClickCount(bubbleClickCount);
    }

    public void gameBubbleAutoBlow() {
        if (blowBubbleView != null && blowBubbleView.isLoadFinished()) {
            Utils.debug("gamebubbleview gameBubbleAutoBlow in container");
            blowBubbleView.gameBubbleAutoBlow();
        }
    }

    public void pauseBubbleAndHide() {
        if (blowBubbleView != null && blowBubbleView.isLoadFinished())
            blowBubbleView.pauseBubbleAndHide();
    }

    public void continueBubbleAndShow() {
        if (blowBubbleView != null && blowBubbleView.isLoadFinished())
            blowBubbleView.continueBubbleAndShow();
    }

    public void addGameBubble() {
        if (blowBubbleView != null && blowBubbleView.isLoadFinished())
            blowBubbleView.addGameBubble();
        else
            Utils.debug("CallService blowBubbleView is null or loading");
    }

    public void quitBubble() {
        // Clearing the field makes every later forwarding call do nothing until a new view is
        // created.
        if (blowBubbleView != null) {
            removeView(blowBubbleView);
            blowBubbleView = null;
        }
    }


}
