package me.torrenor.mobilecg.gameengine.bone;

import java.io.Serializable;

/**
 * A transform as the DragonBones JSON gives it: position, skew in degrees (skX, skY) and
 * scale (scX, scY). Scales default to 1; DBTransform converts the values.
 */
class JsonTransformData implements Serializable {
    private float x;
    private float y;
    private float skx;
    private float sky;
    private float scx = 1;
    private float scy = 1;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getSkx() {
        return skx;
    }

    public void setSkx(float skx) {
        this.skx = skx;
    }

    public float getSky() {
        return sky;
    }

    public void setSky(float sky) {
        this.sky = sky;
    }

    public float getScx() {
        return scx;
    }

    public void setScx(float scx) {
        this.scx = scx;
    }

    public float getScy() {
        return scy;
    }

    public void setScy(float scy) {
        this.scy = scy;
    }
}
