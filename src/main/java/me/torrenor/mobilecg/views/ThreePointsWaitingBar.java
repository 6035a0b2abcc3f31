package me.torrenor.mobilecg.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(
        R.layout.view_three_point_waitint_bar
)
public class ThreePointsWaitingBar extends RelativeLayout {
    @ViewById(R.id.view_center)
    View viewCenter;
    @ViewById(R.id.view_left)
    View viewLeft;
    @ViewById(R.id.view_right)
    View viewRight;
    private int progress = 0;
    private boolean running = false;
    private boolean isAttachedToWindow = false;
    /**
     * The order left, center, right is the order in which the dots pulse.
     */
    private View[] views = new View[3];

    public ThreePointsWaitingBar(Context context) {
        super(context);
    }

    public ThreePointsWaitingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreePointsWaitingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void afterViews() {
        // startAnimator needs these set first, or the views entries are null.
        views[0] = viewLeft;
        views[1] = viewCenter;
        views[2] = viewRight;
    }

    public void startAnimator() {
        // The running guard stops a second, parallel chain from being started.
        if (!running) {
            running = true;
            playAnimator();
        }
    }

    private void playAnimator() {
        // One step pulses one dot. progress picks the dots in turn: 0 is left, 1 is center, 2 is
        // right, 3 is left again.
        final View view = views[progress % 3];
        final AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration applies to both child animators, so the scale goes 1 to 1.3 to 1 over
        // 500 ms.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            /**
             * <p>Notifies the end of the animation. This callback is not invoked
             * for animations with repeat count set to INFINITE.</p>
             *
             * @param animation The animation which reached its end.
             */
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Every dot is restored to normal size before the next step.
                for (View vv : views) {
                    vv.setScaleX(1);
                    vv.setScaleY(1);
                }
                progress++;
                // Detaching ends the chain after the current step. running keeps its value.
                if (running && isAttachedToWindow) {
                    playAnimator();
                }
            }
        });
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.3f, 1f));
        animatorSet.start();
    }

    /**
     * This is called when the view is attached to a window.  At this point it
     * has a Surface and will start drawing.  Note that this function is
     * guaranteed to be called before {@link #onDraw(android.graphics.Canvas)},
     * however it may be called any time before the first onDraw -- including
     * before or after {@link #onMeasure(int, int)}.
     *
     * @see #onDetachedFromWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        if (running) {

        }
    }

    /**
     * This is called when the view is detached from a window.  At this point it
     * no longer has a surface for drawing.
     *
     * @see #onAttachedToWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
    }
}
