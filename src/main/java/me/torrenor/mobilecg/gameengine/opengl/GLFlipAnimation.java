package me.torrenor.mobilecg.gameengine.opengl;

import android.opengl.Matrix;

/**
 * Turns the view half a turn about its vertical axis through the base point. The callback hears
 * the angle on every step, so the caller can swap the content when the view is edge-on, half way.
 */
public class GLFlipAnimation extends GLBaseAnimation {

    public interface CallBack {
        void angleChanged(float currentAngle, long timeInDuration, long duraion);
    }

    private final CallBack callBack;

    /**
     * repeatCount flips of duration ms each.
     */
    public GLFlipAnimation(int repeatCount, long duration, CallBack callBack) {
        super(0, 0, 1, repeatCount, duration);
        this.callBack = callBack;
    }

    @Override
    protected void onAnimation(long time) {
        float angle = duration <= 0 ? 0 : 180f * time / duration;
        float[] matrix = glBaseView.calculateMatrix();
        float bx = glBaseView.basePointF.x;
        float by = glBaseView.basePointF.y;
        Matrix.translateM(matrix, 0, bx, by, 0);
        Matrix.rotateM(matrix, 0, angle, 0, 1, 0);
        Matrix.translateM(matrix, 0, -bx, -by, 0);
        glBaseView.setMatrix(matrix);
        if (callBack != null) {
            callBack.angleChanged(angle, time, duration);
        }
    }
}
