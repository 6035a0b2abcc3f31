package me.torrenor.mobilecg.views.bubble;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a frame animation once and tells its listener when the last frame has been shown. The
 * end is timed from the frame durations, since AnimationDrawable itself reports no end.
 */
public class CustomAnimationDrawable {

    public interface DrawableAnimationListener {
        void onAnimationEnd();
    }

    private final AnimationDrawable animationDrawable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DrawableAnimationListener animationListener;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            if (animationListener != null) {
                animationListener.onAnimationEnd();
            }
        }
    };

    /**
     * The drawable should already be shown by a view, e.g. as its image.
     */
    public CustomAnimationDrawable(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
    }

    public void setAnimationListener(DrawableAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public int getTotalDuration() {
        int duration = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            duration += animationDrawable.getDuration(i);
        }
        return duration;
    }

    /**
     * Restarts from the first frame, once, and calls the listener after the total duration.
     */
    public void start() {
        handler.removeCallbacks(endRunnable);
        animationDrawable.setOneShot(true);
        animationDrawable.stop();
        animationDrawable.start();
        handler.postDelayed(endRunnable, getTotalDuration());
    }
}
