package me.torrenor.mobilecg.gameengine.opengl;

/**
 * A value that runs from one number to another over a time, stepped by the renderer once per
 * frame (updateAnimator) until it is over; the renderer then calls onEnd.
 */
public class GLAnimator {

    public interface AnimatorUpdateListener {
        /**
         * repeat is the cycle the value belongs to, from 0.
         */
        void onDuration(int repeat, float val);

        void onEnd();
    }

    private final long duration;
    private final int repeatCount;
    private final float from;
    private final float to;
    private long startTime = -1;
    private AnimatorUpdateListener updateListener;

    private GLAnimator(long duration, int repeatCount, float from, float to) {
        this.duration = duration;
        this.repeatCount = repeatCount;
        this.from = from;
        this.to = to;
    }

    /**
     * Runs repeatCount times from from to to, each run taking duration ms.
     */
    public static GLAnimator ofFloats(long duration, int repeatCount, float from, float to) {
        return new GLAnimator(duration, repeatCount, from, to);
    }

    public void setUpdateListener(AnimatorUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    private long elapsed() {
        if (startTime < 0) {
            startTime = MyGLUtils.getCurrentTimeMS();
        }
        return MyGLUtils.getCurrentTimeMS() - startTime;
    }

    public boolean isOver() {
        return duration <= 0 || elapsed() >= duration * Math.max(1, repeatCount);
    }

    public void updateAnimator() {
        long t = elapsed();
        int repeat = duration <= 0 ? 0 : (int) (t / duration);
        float fraction = duration <= 0 ? 1f : (t % duration) / (float) duration;
        if (updateListener != null) {
            updateListener.onDuration(repeat, from + (to - from) * fraction);
        }
    }

    public void onEnd() {
        if (updateListener != null) {
            updateListener.onEnd();
        }
    }
}
