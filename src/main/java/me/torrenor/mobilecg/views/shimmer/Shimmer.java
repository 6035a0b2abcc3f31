package me.torrenor.mobilecg.views.shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Sweeps the reflection of a ShimmerTextView from its left edge to its right edge, once a second,
 * until cancel is called.
 */
public class Shimmer {

    private static final long DURATION = 1000;

    private ObjectAnimator animator;

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * A view not laid out yet is started as soon as it has its width.
     */
    public void start(final ShimmerTextView view) {
        if (isAnimating()) return;
        final Runnable animate = new Runnable() {
            @Override
            public void run() {
                view.setShimmering(true);
                // The band starts just left of the text and ends one width beyond its right edge.
                animator = ObjectAnimator.ofFloat(view, "gradientX", 0, view.getWidth() * 2);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(DURATION);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setShimmering(false);
                        view.postInvalidate();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        view.setShimmering(false);
                    }
                });
                animator.start();
            }
        };
        if (view.getWidth() > 0) {
            animate.run();
        } else {
            view.post(animate);
        }
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
