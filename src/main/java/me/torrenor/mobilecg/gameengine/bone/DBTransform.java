/*
 * Holds a 2D transform: translation, skew in radians and scale. The builders read parsed transform
 * data, multiply position by a scale factor and convert skew from degrees to radians. Normal
 * transforms read a zero scale as 1, while animation transforms store scale as an offset from 1.
 */
package me.torrenor.mobilecg.gameengine.bone;

import java.math.BigDecimal;

/**
 * 矩阵变换
 */

public class DBTransform {
    float x;
    float y;
    float skewX;
    float skewY;
    float scaleX;
    float scaleY;

    public DBTransform() {

    }

    public DBTransform(float x, float y, float skewX, float skewY, float scaleX, float scaleY) {
        this.x = x;
        this.y = y;
        this.skewX = skewX;
        this.skewY = skewY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public DBTransform(JsonTransformData transformData, float scale) {
        this.x = transformData.getX() * scale;
        this.y = transformData.getY() * scale;
        // 90 degrees becomes π/2, about 1.5708.
        this.skewX = (float) (transformData.getSkx() / 180F * Math.PI);
        this.skewY = (float) (transformData.getSky() / 180F * Math.PI);
        this.scaleX = transformData.getScx();
        this.scaleY = transformData.getScy();
    }

    /**
     * Wraps an angle into the range -π to π. For example, 7 rad gives 7 mod 2π ≈ 0.717, and 4 rad
     * gives 4 − 2π ≈ −2.283.
     */
    public float formatRadian(float originalValue) {
        BigDecimal bd = new BigDecimal(originalValue % (Math.PI * 2));
        float value = bd.floatValue();
        if (value > Math.PI) {
            value = (float) (value - 2 * Math.PI);
        }
        if (value < -1 * Math.PI) {
            value = (float) (value + 2 * Math.PI);
        }
        return value;
    }

    public float getAngle() {
        // Only an equal skew pair is converted to degrees; when the two skews differ, 0 is
        // returned.
        if (skewX == skewY) {
            return (float) (skewX * 180 / Math.PI);
        } else {
            // TODO: 切变转换
            return 0;
        }
    }

    @Override
    public String toString() {
        return "DBTransform{" +
                "x=" + x +
                ", y=" + y +
                ", skewX=" + skewX +
                ", skewY=" + skewY +
                ", scaleX=" + scaleX +
                ", scaleY=" + scaleY +
                '}';
    }

    public static DBTransform getInstanceNormalTransform(JsonTransformData jt, float scale) {
        DBTransform df = new DBTransform();

        df.x = jt.getX() * scale;
        df.y = jt.getY() * scale;
        // A zero scale is read as 1, so the result never collapses to zero size on that axis.
        df.scaleX = jt.getScx() == 0 ? 1 : jt.getScx();
        df.scaleY = jt.getScy() == 0 ? 1 : jt.getScy();
        df.skewX = (float) (jt.getSkx() / 180F * Math.PI);
        df.skewY = (float) (jt.getSky() / 180F * Math.PI);

        return df;
    }

    public static DBTransform getInstanceAnimationTransform(JsonTransformData jt, float scale) {
        DBTransform df = new DBTransform();

        df.x = jt.getX() * scale;
        df.y = jt.getY() * scale;
        // Stored as an offset from 1: scx 1.2 gives 0.2, and scx 0 gives −1.
        df.scaleX = jt.getScx() - 1;
        df.scaleY = jt.getScy() - 1;
        df.skewX = (float) (jt.getSkx() / 180F * Math.PI);
        df.skewY = (float) (jt.getSky() / 180F * Math.PI);

        return df;
    }

}
