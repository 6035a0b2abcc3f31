/*
 * A 2D affine matrix maps (x, y) to (a*x + c*y + tx, b*x + d*y + ty). The package-private fields
 * are read directly by DBDisplay when it maps display origins.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.graphics.PointF;

public class DBMatrix {
    float		a;
    float		b;
    float		c;
    float		d;
    float		tx;
    float		ty;

    public static DBMatrix DBMatrixInvert(DBMatrix source){

        float a0 = source.a;  /* fa = 1 / (m11 * m22 - m12 * m21) */
        float b0 = source.b;
        float c0 = source.c;
        float d0 = source.d;
        float ttx = source.tx;
        float tty = source.ty;

        // The reciprocal of the determinant of the linear part.
        float fa = ((float)1.0) / (a0 * d0 - b0 * c0);

        // The source is overwritten with its inverse and that same instance is returned.
        source.a = fa * d0;
        source.b = -fa * b0;
        source.c = -fa * c0;
        source.d = fa * a0;
        // The inverse translation is the inverted linear part applied to the negated translation.
        // For example, a = d = 2, b = c = 0 and tx = 4 give a = 0.5 and tx = -2.
        source.tx  = fa * (d0 * -ttx - c0 * -tty);
        source.ty  = fa * (a0 * -tty - b0 * -ttx);

        return source;
    }

    public void DBMatrixTransformPoint(DBMatrix matrix,PointF point){
        float x = point.x;
        float y = point.y;
        // Uses the matrix argument, not this instance, and writes the result back into the given
        // point.
        point.x = matrix.a * x + matrix.c * y + matrix.tx;
        point.y = matrix.d * y + matrix.b * x + matrix.ty;
    }

}
