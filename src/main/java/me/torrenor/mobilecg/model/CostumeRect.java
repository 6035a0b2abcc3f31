package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Where the video shows inside a costume animation frame, as fractions (0 to 1) of the frame.
 */
public class CostumeRect {
    @JSONField(name = "left")
    private float left;
    @JSONField(name = "top")
    private float top;
    @JSONField(name = "right")
    private float right;
    @JSONField(name = "bottom")
    private float bottom;

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "CostumeRect [" + "left=" + left + ", " + "top=" + top + ", " + "right=" + right + ", " + "bottom=" + bottom + "]";
    }
}
