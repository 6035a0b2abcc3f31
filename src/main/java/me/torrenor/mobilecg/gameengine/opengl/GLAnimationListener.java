package me.torrenor.mobilecg.gameengine.opengl;

/**
 * Told when an animation bound to a view starts, begins another cycle and ends.
 */
public interface GLAnimationListener {
    void onGLAnimationStart(GLBaseAnimation animation, GLBaseView glBaseView);

    void onGLAnimationRepeat(GLBaseAnimation animation, GLBaseView glBaseView);

    void onGLAnimationEnd(GLBaseAnimation animation, GLBaseView glBaseView);
}
