package me.torrenor.mobilecg.bean;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A text flying across the slides (a "danmaku"). x is the left edge and y the text baseline;
 * speed is the distance moved per frame period (intervalTime ms), negative to move right.
 */
public class Danmaku {
    private String text;
    private int x;
    private int y;
    private int length;
    private int speed;
    private int intervalTime;

    public Danmaku(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Width of the text in pixels.
     */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    /**
     * Moves the text for elapsed ms: speed per intervalTime, to the left for a positive speed.
     */
    public void computeX(int elapsed) {
        if (intervalTime > 0) {
            x -= speed * elapsed / intervalTime;
        } else {
            x -= speed;
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }
}
