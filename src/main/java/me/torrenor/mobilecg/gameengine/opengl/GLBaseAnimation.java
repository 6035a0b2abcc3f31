package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An animation of one GLBaseView, run by the view on every frame it draws. Timing works like
 * DBAnimationImp: times 0 plays repeatCount cycles of duration ms and then ends, any other value
 * loops; repeat 0 starts each cycle from the beginning, 1 plays every other cycle backwards.
 */
public abstract class GLBaseAnimation {

    /** 0: a fixed number of cycles (repeatCount); 1: endless. */
    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimesType {
    }

    /** 0: every cycle from the start; 1: back and forth. */
    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RepeatType {
    }

    /** 0: points are surface pixels; 1: points are pixel offsets from the view's base point. */
    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RelativeType {
    }

    @TimesType
    protected int times;
    @RepeatType
    protected int repeatType;
    @RelativeType
    protected int relative;
    protected int repeatCount;
    protected long duration;

    /** The view this animation runs on; set by bind. */
    protected GLBaseView glBaseView;

    protected boolean started = false;
    protected boolean ended = false;
    protected boolean paused = false;
    protected boolean active = true;
    /** After the end the view goes back to its pose at time 0. */
    protected boolean isRecoveryAtEnd = false;

    protected long startTime;
    protected long startOffset;
    protected long pauseStartTime;
    protected long pauseTime;
    protected int repeated;

    private GLAnimationListener glAnimationListener;

    public GLBaseAnimation(@TimesType int times, @RepeatType int repeatType, @RelativeType int relative,
                           int repeatCount, long duration) {
        this.times = times;
        this.repeatType = repeatType;
        this.relative = relative;
        this.repeatCount = repeatCount;
        this.duration = duration;
    }

    /**
     * Poses the view for time (0 to duration) within the current cycle.
     */
    protected abstract void onAnimation(long time);

    /**
     * Called once the animation has its view.
     */
    protected void onBind() {
    }

    public void bind(GLBaseView view) {
        this.glBaseView = view;
        onBind();
    }

    public void start(long startOffset) {
        this.startOffset = startOffset;
        startTime = MyGLUtils.getCurrentTimeMS();
        pauseTime = 0;
        repeated = 0;
        started = true;
        ended = false;
        paused = false;
        if (glAnimationListener != null) {
            glAnimationListener.onGLAnimationStart(this, glBaseView);
        }
    }

    /**
     * Starts an ended animation again, with the same offset.
     */
    public void reStart() {
        start(startOffset);
    }

    /**
     * Ends without a pose change and without telling the listener.
     */
    public void stop() {
        ended = true;
    }

    public void pause() {
        if (isRunning()) {
            paused = true;
            pauseStartTime = MyGLUtils.getCurrentTimeMS();
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            pauseTime += MyGLUtils.getCurrentTimeMS() - pauseStartTime;
        }
    }

    public boolean isRunning() {
        return started && !ended && !paused;
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * One step, run by the view before it draws.
     */
    public void doAnimation() {
        if (!active || !isRunning() || glBaseView == null) {
            return;
        }
        long animationTime = MyGLUtils.getCurrentTimeMS() - startTime - startOffset - pauseTime;
        if (animationTime < 0) {
            return;
        }
        if (duration <= 0 || (times == 0 && animationTime >= repeatCount * duration)) {
            end();
            return;
        }
        int cycle = (int) (animationTime / duration);
        long time = animationTime % duration;
        if (cycle != repeated) {
            repeated = cycle;
            if (glAnimationListener != null) {
                glAnimationListener.onGLAnimationRepeat(this, glBaseView);
            }
        }
        if (repeatType == 1 && (repeated & 1) == 1) {
            onAnimation(duration - time);
        } else {
            onAnimation(time);
        }
    }

    /**
     * Puts the view in its final pose (or back to the start with recovery), then tells the
     * listener.
     */
    public void end() {
        if (!started || ended) {
            return;
        }
        if (glBaseView != null) {
            if (isRecoveryAtEnd || (repeatType == 1 && (repeated & 1) == 1)) {
                onAnimation(0);
            } else {
                onAnimation(duration);
            }
        }
        ended = true;
        if (glAnimationListener != null) {
            glAnimationListener.onGLAnimationEnd(this, glBaseView);
        }
    }

    /**
     * A point of this animation in GL world coordinates. Pixels are taken on the surface, or from
     * the view's base point when the animation is relative; z is in thousandths.
     */
    protected Point3DF getAbsolutePoint3DF(Point3D point) {
        GLBaseFrame frame = glBaseView.getGlFrame();
        Point p = new Point(point.x, point.y);
        if (relative == 1) {
            Point base = frame.getBasePoint();
            p.offset(base.x, base.y);
        }
        PointF f = frame.getBasePointF(p);
        return new Point3DF(f.x, f.y, point.z / 1000f);
    }

    public GLAnimationListener getGlAnimationListener() {
        return glAnimationListener;
    }

    public void setGlAnimationListener(GLAnimationListener glAnimationListener) {
        this.glAnimationListener = glAnimationListener;
    }

    public void setIsRecoveryAtEnd(boolean isRecoveryAtEnd) {
        this.isRecoveryAtEnd = isRecoveryAtEnd;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getDuration() {
        return duration;
    }

    public GLBaseView getGlBaseView() {
        return glBaseView;
    }
}
