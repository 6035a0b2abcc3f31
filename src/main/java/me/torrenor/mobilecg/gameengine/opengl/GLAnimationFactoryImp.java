/*
 * Builds GLRotateAnimation instances for IGLAnimationFactory by mapping caller-friendly arguments
 * onto the constructor's parameter layout. Android Point and PointF values are wrapped into
 * Point3D and Point3DF axes. The float 2D variant passes the value 2 to the constructor, while the
 * 3D, X, Y and Self variants pass 3. The X and Y variants fix the relative mode at 0 and the Self
 * variants fix it at 1, so callers of those cannot choose it.
 */
package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.Point;
import android.graphics.PointF;

public class GLAnimationFactoryImp implements IGLAnimationFactory {


    @Override
    public GLBaseAnimation createGL2DRotateAnimation(@GLBaseAnimation.TimesType int timesType, @GLBaseAnimation.RepeatType int repeatMode, @GLBaseAnimation.RelativeType int relativeMode, int repeatCount, long duration, Point point, int startAngle,
                                                     int endAngle) {
        // The integer-point variant uses a constructor overload that takes no 2/3 value, unlike
        // the PointF overload below.
        Point3D aixs = new Point3D(point);
        return new GLRotateAnimation(timesType, repeatMode, relativeMode, repeatCount, duration, aixs, startAngle, endAngle);
    }

    @Override
    public GLBaseAnimation createGL2DRotateAnimation(@GLBaseAnimation.TimesType int timesType, @GLBaseAnimation.RepeatType int repeatMode, @GLBaseAnimation.RelativeType int relativeMode, int repeatCount, long duration, PointF pointF, int startAngle,
                                                     int angle) {
        Point3DF aixsF = new Point3DF(pointF);
        // The last argument is named angle here but endAngle in the integer overload. Both are
        // passed through unchanged.
        return new GLRotateAnimation(timesType, repeatMode, relativeMode, repeatCount, duration, aixsF, 2, startAngle, angle);
    }

    @Override
    public GLBaseAnimation createGL3DRotateAnimation(@GLBaseAnimation.TimesType int timesType, @GLBaseAnimation.RepeatType int repeatMode, @GLBaseAnimation.RelativeType int relativeMode, int repeatCount, long duration, Point3DF point, int startAngle, int angle) {
        return new GLRotateAnimation(timesType, repeatMode, relativeMode, repeatCount, duration, point, 3, startAngle, angle);
    }

    @Override
    public GLBaseAnimation createGLXRotateAnimation(@GLBaseAnimation.TimesType int timesType, @GLBaseAnimation.RepeatType int repeatMode, int repeatCount, long duration, int startAngle,
                                                    int angle) {
        // The axis (1, 0, 0) is the X axis. Relative mode is hard-wired to 0.
        return new GLRotateAnimation(timesType, repeatMode, 0, repeatCount, duration, new Point3DF(1, 0, 0), 3, startAngle, angle);
    }

    @Override
    public GLBaseAnimation createGLYRotateAnimation(@GLBaseAnimation.TimesType int timesType, @GLBaseAnimation.RepeatType int repeatMode, int repeatCount, long duration, int startAngle,
                                                    int angle) {
        // The axis (0, 1, 0) is the Y axis. Relative mode is hard-wired to 0.
        return new GLRotateAnimation(timesType, repeatMode, 0, repeatCount, duration, new Point3DF(0, 1, 0), 3, startAngle, angle);

    }

    @Override
    public GLBaseAnimation createSelfXRotateAnimation(@GLBaseAnimation.TimesType int timesType, @GLBaseAnimation.RepeatType int repeatMode, int repeatCount, long duration, int startAngle,
                                                      int angle) {
        // Same arguments as createGLXRotateAnimation except relative mode 1. That value is the
        // only difference between the GLX/GLY and Self pairs.
        return new GLRotateAnimation(timesType, repeatMode, 1, repeatCount, duration, new Point3DF(1, 0, 0), 3, startAngle, angle);

    }

    @Override
    public GLBaseAnimation createSelfYRotateAnimation(@GLBaseAnimation.TimesType int timesType, @GLBaseAnimation.RepeatType int repeatMode, int repeatCount, long duration, int startAngle,
                                                      int angle) {
        return new GLRotateAnimation(timesType, repeatMode, 1, repeatCount, duration, new Point3DF(0, 1, 0), 3, startAngle, angle);

    }

}
