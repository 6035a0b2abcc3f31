/*
 * Moves a view at constant speed from a start point to an end point over duration. Velocity is
 * (end - start) / duration on each axis. Each frame resets the view's border rect to the start
 * point, rebuilds its matrix and translates it by velocity times elapsed time. Integer points are
 * turned into absolute float points on the first frame, while float points are used as given.
 */
package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.PointF;
import android.opengl.Matrix;

/**
 * 控制view移动的动画
 * 匀速
 */
public class GLTranslateAnimation extends GLBaseAnimation {
    private boolean isFloat = false;
    private Point3D startPoint;
    private Point3D endPoint;
    private Point3DF startPointF;
    private Point3DF endPointF;
    private Point3DF velocity; // 这是移动速度

    public GLTranslateAnimation(@TimesType int times,
                                @RepeatType int repeatType, @RelativeType int relative,
                                int repeatCount, long duration, Point3D fromPoint, Point3D toPoint) {
        super(times, repeatType, relative, repeatCount, duration);
        this.startPoint = fromPoint;
        this.endPoint = toPoint;
        isFloat = false;
    }

    public GLTranslateAnimation(@TimesType int times,
                                @RepeatType int repeatType, @RelativeType int relative,
                                int repeatCount, long duration, Point3DF fromPoint, Point3DF toPoint) {
        super(times, repeatType, relative, repeatCount, duration);
        this.startPointF = fromPoint;
        this.endPointF = toPoint;
        isFloat = true;
        caculateVelocity();
    }

    @Override
    protected void onAnimation(long time) {
        // Elapsed time must lie in 0..duration inclusive; at time == duration the offset equals
        // end minus start.
        if (time > duration || time < 0)
            throw new IllegalArgumentException("timeInDuration cannot be " + time);

        doTranslateAnimation(time);
    }


    private void doTranslateAnimation(long time) {
        // Integer points are converted once, and setting isFloat keeps this branch from running
        // again.
        if (!isFloat) {
            startPointF = getAbsolutePoint3DF(startPoint);
            endPointF = getAbsolutePoint3DF(endPoint);
            caculateVelocity();
            isFloat = true;
        }
        // 控制view位置

        glBaseView.getBorderRectF().offsetTo(startPointF.x, startPointF.y);
        glBaseView.resetPosition();
        // 根据velocity 和timeInDuration，计算移动距离
        Point3DF move = new Point3DF(velocity.x * time, velocity.y * time, velocity.z * time);

        glBaseView.setBasePointF(new PointF(startPointF.x, startPointF.y));
        float[] matrix = glBaseView.calculateMatrix();
        // Only the x and y of the move reach the matrix; z is passed as 0.
        Matrix.translateM(matrix, 0, move.x, move.y, 0);
        glBaseView.setMatrix(matrix);
    }

    /**
     * 计算移动速度
     *
     */
    private void caculateVelocity() {
        velocity = caculateVelocity(startPointF, endPointF);
    }

    /**
     * For example, from (0,0,0) to (300,100,0) over 1000 gives (0.3,0.1,0) per time unit; at time
     * 500 the move is (150,50,0).
     */
    private Point3DF caculateVelocity(Point3DF fromPoint, Point3DF toPoint) {
        Point3DF p = new Point3DF((toPoint.x - fromPoint.x) / duration, (toPoint.y - fromPoint.y) / duration,
                (toPoint.z - fromPoint.z) / duration);
        return p;
    }
}
