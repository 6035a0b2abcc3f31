/*
 * Implements a hang-up slider in which the first child, a ShimmerTextView, is dragged sideways and
 * then either runs to the right end and notifies the listener or snaps back to the left margin. A
 * layout-change callback registered on itself recomputes the margin and slider width that bound
 * every move and both animations. A touch must begin on the child's hit rectangle. Moves place the
 * child by the finger's offset from the down point, and release compares that offset with 14% of
 * the layout width. Touches are refused during the snap-back or after setCanTouch(false).
 */
package me.torrenor.mobilecg.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.views.shimmer.ShimmerTextView;

/**
 * 挂断按钮滑动条
 */
public class SlidingBarRelativeLayout extends RelativeLayout implements View.OnLayoutChangeListener {

    /**
     * Animation lengths in milliseconds, for the snap-back to the left margin and for the run to
     * the right end after a successful drag.
     */
    private static int BACK_DURATION = 200;
    private static int FINISH_DURATION = 100;
    /**
     * The unlock threshold is PERCENT/BASE_NUMBER of the layout width, computed with integer
     * arithmetic in isUnlocked.
     */
    private static int PERCENT = 14;
    private static int BASE_NUMBER = 100;
    private int marginl;//滑动按钮位移左边减少的距离
    private int sliderWidth;//滑动按钮实际宽度
    private ShimmerTextView txtShimmer;
    private float sliderLeft;//按钮当前的 left
    /**
     * True only while the snap-back animation runs, and onTouchEvent refuses every event during
     * that time.
     */
    private boolean isBacking = false;
    private OnDragSlidingBarListener dragListener = null;
    private Rect rectDown = new Rect();
    private boolean canTouch = true;
    private float preX = 0;
    private float preY = 0;

    public SlidingBarRelativeLayout(Context context) {
        super(context);
        init();
    }

    public SlidingBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public SlidingBarRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs after every layout change. The travel width is the child's measured width, or the
        // dimension resource while it is still unmeasured, less the margin on both sides; a child
        // width of 200 and a margin of 10 give sliderWidth 180.
        marginl = getResources().getDimensionPixelSize(R.dimen.call_btn_slide_m);
        int defaultWidth = getResources().getDimensionPixelSize(R.dimen.call_btn_slide_w);
        int width = txtShimmer.getWidth();
        sliderWidth = width != 0 ? width : defaultWidth;
        sliderWidth = sliderWidth - marginl * 2;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    private void init() {
        OnLayoutChangeListener listener = this;
        addOnLayoutChangeListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        txtShimmer = (ShimmerTextView) getChildAt(0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || isBacking) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preX = event.getX();
                preY = event.getY();
                // Returning false when the press misses the child declines the gesture, so Android
                // sends this view none of that gesture's later move or up events.
                return isActionDown(preX, preY);
            case MotionEvent.ACTION_MOVE:
                float currX = event.getX();
                // The child's new x is the finger's offset from the down point, clamped between
                // marginl and the width minus sliderWidth minus four margins; with width 600,
                // sliderWidth 180 and margin 10 the allowed range is 10 to 380.
                int dest = (int) (currX - preX);
                if (dest < marginl) {
                    dest = marginl;
                }
                if (dest > getWidth() - sliderWidth - marginl * 4) {
                    dest = getWidth() - sliderWidth - marginl * 4;
                }
                moveShimmerTextView(dest);
                return true;
            case MotionEvent.ACTION_UP:
                float xUp = event.getX();
                // With no listener set, a successful drag snaps back.
                if (isUnlocked(xUp)) {
                    if (this.dragListener != null) {
                        handleDragSuccessEvent();
                    } else {
                        handleActionUpEvent();
                    }
                } else {
                    handleActionUpEvent();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handleActionUpEvent();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveShimmerTextView(float start) {
        this.sliderLeft = start;
        // Takes the first child when onFinishInflate has not filled the field yet.
        if (txtShimmer == null) {
            txtShimmer = (ShimmerTextView) getChildAt(0);
        }
        txtShimmer.setX(start);
    }

    /**
     * 重置控件位置
     */
    public void reset() {
        moveShimmerTextView(0);
    }

    /**
     * 滑动成功：按钮移到终点后回调
     */
    private void handleDragSuccessEvent() {
        float xStart = sliderLeft;
        // Uses the same right-end position as the drag's upper clamp, so the child finishes
        // exactly where a full drag stops.
        float xEnd = getWidth() - marginl * 4 - sliderWidth;
        ObjectAnimator animTrans = ObjectAnimator.ofFloat(txtShimmer, View.X, xStart, xEnd);
        animTrans.setDuration(FINISH_DURATION);
        animTrans.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isBacking = false;
                dragListener.onDragSuccess();
            }
        });
        animTrans.start();
    }

    private void handleActionUpEvent() {
        float xStart = sliderLeft;
        // Returns to marginl, the drag's lower clamp, whereas reset() puts the child at x 0.
        float xEnd = marginl;
        ObjectAnimator animTrans = ObjectAnimator.ofFloat(txtShimmer, View.X, xStart, xEnd);
        animTrans.setDuration(BACK_DURATION);
        animTrans.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isBacking = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isBacking = false;
            }
        });
        animTrans.start();
    }

    /**
     * 是否按在按钮上
     *
     * @param downX down 的 X
     * @param downY down 的 Y
     * @return true 表示按在按钮上, false 表示不在按钮上
     */
    private boolean isActionDown(float downX, float downY) {
        txtShimmer.getHitRect(rectDown);
        return rectDown.contains((int) downX, (int) downY);
    }

    /**
     * 是否滑过解锁距离
     *
     * @param xUp up 的 X
     * @return true 表示滑动距离超过阈值, false 表示未超过
     */
    private boolean isUnlocked(float xUp) {
        float delta = xUp - preX;
        // With a width of 610 this is 610*14/100 = 85 after integer division, so the finger must
        // end more than 85 pixels to the right of where it went down.
        float middle = (getWidth() * PERCENT) / BASE_NUMBER;
        return delta > middle;
    }

    public void setOnDragSlidingBarListener(OnDragSlidingBarListener listener) {
        dragListener = listener;
    }

    /**
     * 挂断按钮滑动条回调
     */
    public interface OnDragSlidingBarListener {
        /**
         * 滑动距离超过宽度的 14%
         */
        void onDragSuccess();
    }
}
