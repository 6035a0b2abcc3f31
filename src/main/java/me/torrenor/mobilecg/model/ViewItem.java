package me.torrenor.mobilecg.model;

import android.view.View;

/**
 * A coloured tile of the game detail screen's opening animation, with the values of its
 * animation.
 */
public class ViewItem {
    private View view;
    private int left;
    private int top;
    private int color;
    private int index;
    private int offset;
    private float scale;
    private int duration;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
