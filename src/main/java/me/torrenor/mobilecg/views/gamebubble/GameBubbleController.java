/*
 * Hosts the bubble-popping game surface inside a RelativeLayout and turns the surface's per-bubble
 * events into running totals for an outer GameBubbleListener. Each constructor resets the counters
 * and schedules initViewReally 100 ms later, so GameBubbleView does not exist straight after
 * construction and the guarded public methods do nothing until it is created and has finished
 * loading. Popped bubbles (callBack with isAlive false) raise bubbleClickCount and escaped ones
 * raise bubbleEscapeCount, and the outer listener receives these totals rather than the surface's
 * own counts. Callers read the click total through isBubbleFull and clear it with
 * reduceBubbleCount or resetGame.
 */
package me.torrenor.mobilecg.views.gamebubble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.Utils;

public class GameBubbleController extends RelativeLayout {

    protected static final int MSG_BUBBLE_ESCAPE = 1;
    /**
     * Click total at which isBubbleFull turns true: the 15th pop makes it true, and it stays true
     * until the count is reset.
     */
    private static final int MAX_BUBBLE_FULL = 15;
    /**
     * Popped-bubble total, reset by initView, reduceBubbleCount, resetGame, setBubbleClickCount
     * and on detach.
     */
    private int bubbleClickCount = 0;
    private int bubbleEscapeCount = 0;
    private GameBubbleView gameBubbleView;
    private Drawable drawableBlast;
    private GameBubbleListener gameBubbleListener;

    public GameBubbleController(Context context) {
        super(context);
        initView();
    }

    public GameBubbleController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GameBubbleController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setGameBubbleListener(GameBubbleListener gameBubbleListener) {
        this.gameBubbleListener = gameBubbleListener;
    }

    /**
     * 添加一个泡泡
     */
    public void addOneBubble() {
        // Both checks are needed: the view is null for the first 100 ms after construction and may
        // still be loading its resources after that.
        if (gameBubbleView != null && gameBubbleView.isLoadFinished()) {
            gameBubbleView.addOneBubble();
        }
    }

    public void setBlowingBubble(boolean isBlowingBubble) {
        if (gameBubbleView != null && gameBubbleView.isLoadFinished()) {
            gameBubbleView.isBlowingBubble = isBlowingBubble;
        }
    }

    public void setBossBubbleBlow(boolean blowed) {
        // Must only be called after initViewReally has run, because gameBubbleView is used here
        // without a null check.
        gameBubbleView.setBossBubbleBlow(blowed);
    }

    /**
     * 初始化view
     */
    private void initView() {
        bubbleClickCount = 0;
        bubbleEscapeCount = 0;
        // Creation is deferred by 100 ms through the view's own message queue, and until it runs
        // every null-guarded method below is a no-op.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initViewReally();
            }
        }, 100);
        loadDrawableRes();
    }

    private void loadDrawableRes() {
        // Loaded once and kept in the field, so later initView calls reuse it instead of
        // reloading.
        if (drawableBlast == null) {
            drawableBlast = getResources().getDrawable(R.drawable.anim_game_bubble);
        }
    }

    private void initViewReally() {
        gameBubbleView = new GameBubbleView(getContext());

        gameBubbleView.setZOrderOnTop(true);
        gameBubbleView.setGameBubbleListener(new GameBubbleListener() {
            @Override
            public void onGameBubbleEscape() {
                // Escapes are counted here, because this adapter ignores the surface's own
                // onEscapeCount.
                bubbleEscapeCount++;
                // 逃走泡泡的次数增加
                if (gameBubbleListener != null) {
                    gameBubbleListener.onEscapeCount(bubbleEscapeCount);
                }
            }

            @Override
            public void onClickCount(int clickCount) {

            }

            @Override
            public void callBack(boolean isAlive, int type, int x, int y, int w, int h) {
                // Only popped bubbles (isAlive false) are counted and forwarded, and callbacks for
                // live bubbles are dropped, so the outer listener never sees them.
                if (!isAlive) {
                    bubbleClickCount++;
                    // 点击泡泡的次数增加
                    if (gameBubbleListener != null) {
                        gameBubbleListener.onClickCount(bubbleClickCount);
                        gameBubbleListener.callBack(isAlive, type, x, y, w, h);
                    }

                }
            }

            @Override
            public void onEscapeCount(int escapeCount) {

            }

            @Override
            public void onLoadResError() {
                if (gameBubbleListener != null) {
                    gameBubbleListener.onLoadResError();
                }
            }
        });

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(gameBubbleView, lp);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both counters restart at zero when the view leaves the window, so a re-attached
        // controller starts a fresh tally.
        bubbleClickCount = 0;
        bubbleEscapeCount = 0;
    }

    /**
     * 暂停泡泡并且隐藏
     */
    public void pauseBubbleAndHide() {
        if (gameBubbleView != null && gameBubbleView.isLoadFinished()) {
            gameBubbleView.pauseBubbleAndHide();
        }
    }

    /**
     * 继续泡泡并且显示
     */
    public void continueBubbleAndShow() {
        if (gameBubbleView != null && gameBubbleView.isLoadFinished()) {
            gameBubbleView.continueBubbleAndShow();
        }
    }

    public int getBubbleClickCount() {
        return bubbleClickCount;
    }

    public void setBubbleClickCount(int bubbleClickCount) {
        this.bubbleClickCount = bubbleClickCount;
    }

    public boolean isBubbleFull() {
        return bubbleClickCount >= MAX_BUBBLE_FULL;
    }

    public void reduceBubbleCount() {
        bubbleClickCount = 0;
        if (gameBubbleView != null) {
            Utils.debug("BubbleGame blow away");
            gameBubbleView.setBubbleBlowAway();
        }
        // The click total is zeroed first, so after the bubbles are blown away the outer listener
        // receives onClickCount(0).
        if (gameBubbleListener != null) {
            gameBubbleListener.onClickCount(bubbleClickCount);
        }
    }

    public void addRecvBlowedBubble(int blowedBubbleCount) {
        if (gameBubbleView != null) {
            // 未指定个数时默认4个泡泡
            if (blowedBubbleCount <= 0) {
                blowedBubbleCount = 4;
            }
            // Bubbles are staggered 50 ms apart on a Handler bound to the calling thread's looper,
            // so 4 bubbles appear at 0, 50, 100 and 150 ms. Neither counter changes.
            for (int i = 0; i < blowedBubbleCount; i++) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameBubbleView.addMagicBubble();
                    }
                }, i * 50);
            }
        }
    }

    public void clearBubbleAndPause() {
        if (gameBubbleView != null) {
            gameBubbleView.clearBubbleAndPause();
        }
    }

    public void resetGame() {
        // Only the click total is reset here, and bubbleEscapeCount keeps its value until the view
        // is detached.
        bubbleClickCount = 0;
        if (gameBubbleView != null) {
            gameBubbleView.resetGame();
        }
    }
}
