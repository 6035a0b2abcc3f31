package me.torrenor.mobilecg.gameengine.opengl;

import android.opengl.Matrix;

/**
 * Turns the view from startAngle to endAngle (degrees). In two dimensions it turns in the screen
 * plane about a point; in three dimensions about the axis (x, y, z) through the view's base point.
 */
public class GLRotateAnimation extends GLBaseAnimation {

    private Point3D point;
    private Point3DF pointF;
    private final int dimension;
    private final int startAngle;
    private final int endAngle;

    /**
     * Two-dimensional turn about a point in pixels.
     */
    public GLRotateAnimation(@TimesType int times, @RepeatType int repeatType, @RelativeType int relative,
                             int repeatCount, long duration, Point3D point, int startAngle, int endAngle) {
        super(times, repeatType, relative, repeatCount, duration);
        this.point = point;
        this.dimension = 2;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    /**
     * dimension 2: pointF is the centre in GL coordinates; 3: pointF is the axis.
     */
    public GLRotateAnimation(@TimesType int times, @RepeatType int repeatType, @RelativeType int relative,
                             int repeatCount, long duration, Point3DF pointF, int dimension, int startAngle, int endAngle) {
        super(times, repeatType, relative, repeatCount, duration);
        this.pointF = pointF;
        this.dimension = dimension;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    @Override
    protected void onAnimation(long time) {
        float angle = duration <= 0 ? endAngle : startAngle + (endAngle - startAngle) * (float) time / duration;
        float[] matrix = glBaseView.calculateMatrix();
        if (dimension == 3) {
            float bx = glBaseView.basePointF.x;
            float by = glBaseView.basePointF.y;
            Matrix.translateM(matrix, 0, bx, by, 0);
            Matrix.rotateM(matrix, 0, angle, pointF.x, pointF.y, pointF.z);
            Matrix.translateM(matrix, 0, -bx, -by, 0);
        } else {
            Point3DF center = point != null ? getAbsolutePoint3DF(point) : pointF;
            Matrix.translateM(matrix, 0, center.x, center.y, 0);
            Matrix.rotateM(matrix, 0, angle, 0, 0, 1);
            Matrix.translateM(matrix, 0, -center.x, -center.y, 0);
        }
        glBaseView.setMatrix(matrix);
    }
}
