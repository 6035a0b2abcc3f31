/*
 * Declares factory methods that each return a GLBaseAnimation rotation. Every method takes a times
 * value, a repeat type, a repeat count, a duration and a from/to angle pair as ints. The 2D and 3D
 * variants also take a relative type and a base point.
 */
package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.Point;
import android.graphics.PointF;

public interface IGLAnimationFactory {

    /**
     * Takes no base point or relative type, unlike the 2D and 3D variants.
     */
    GLBaseAnimation createSelfXRotateAnimation(
            @GLBaseAnimation.TimesType int times,
            @GLBaseAnimation.RepeatType int repeatType,
            int repeatCount, long duration, int fromAngle, int toAngle);

    GLBaseAnimation createSelfYRotateAnimation(
            @GLBaseAnimation.TimesType int times,
            @GLBaseAnimation.RepeatType int repeatType,
            int repeatCount, long duration, int fromAngle, int toAngle);

    GLBaseAnimation createGLXRotateAnimation(
            @GLBaseAnimation.TimesType int times,
            @GLBaseAnimation.RepeatType int repeatType,
            int repeatCount, long duration, int fromAngle, int toAngle);

    GLBaseAnimation createGLYRotateAnimation(
            @GLBaseAnimation.TimesType int times,
            @GLBaseAnimation.RepeatType int repeatType,
            int repeatCount, long duration, int fromAngle, int toAngle);

    /**
     * Takes an integer base point; the overload below takes a PointF and otherwise has the same
     * parameters.
     */
    GLBaseAnimation createGL2DRotateAnimation(@GLBaseAnimation.TimesType int times,
                                              @GLBaseAnimation.RepeatType int repeatType,
                                              @GLBaseAnimation.RelativeType int relativeType,
                                              int repeatCount, long duration,
                                              Point basePoint,
                                              int fromAngle, int toAngle);

    /**
     * Takes a float base point, for callers that already hold fractional coordinates.
     */
    GLBaseAnimation createGL2DRotateAnimation(@GLBaseAnimation.TimesType int times,
                                              @GLBaseAnimation.RepeatType int repeatType,
                                              @GLBaseAnimation.RelativeType int relativeType,
                                              int repeatCount, long duration,
                                              PointF basePoint,
                                              int fromAngle, int toAngle);

    /**
     * The only variant whose base point carries a z coordinate, given as a Point3DF.
     */
    GLBaseAnimation createGL3DRotateAnimation(@GLBaseAnimation.TimesType int times,
                                              @GLBaseAnimation.RepeatType int repeatType,
                                              @GLBaseAnimation.RelativeType int relativeType,
                                              int repeatCount, long duration,
                                              Point3DF basePoint,
                                              int fromAngle, int toAngle);
}
