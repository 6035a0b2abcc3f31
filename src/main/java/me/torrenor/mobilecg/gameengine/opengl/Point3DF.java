package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.PointF;

/**
 * A point or a direction in GL world coordinates.
 */
public class Point3DF {
    public float x;
    public float y;
    public float z;

    public Point3DF() {
    }

    public Point3DF(float x, float y, float z) {
        set(x, y, z);
    }

    /**
     * The point at depth 0.
     */
    public Point3DF(PointF point) {
        this(point.x, point.y, 0);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "Point3DF(" + x + ", " + y + ", " + z + ")";
    }
}
