package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.Point;

/**
 * A point in surface pixels with a depth.
 */
public class Point3D {
    public int x;
    public int y;
    public int z;

    public Point3D() {
    }

    public Point3D(int x, int y, int z) {
        set(x, y, z);
    }

    /**
     * The point at depth 0.
     */
    public Point3D(Point point) {
        this(point.x, point.y, 0);
    }

    public void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "Point3D(" + x + ", " + y + ", " + z + ")";
    }
}
