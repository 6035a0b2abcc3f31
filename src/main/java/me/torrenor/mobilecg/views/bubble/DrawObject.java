/*
 * Declares what BubbleView needs from any moving on-screen object: position and size for hit tests
 * and callbacks, per-frame updatePosition and onDraw, a life counter lowered by decreaseLife, and
 * blow-up state that decides when it is removed.
 */
package me.torrenor.mobilecg.views.bubble;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface DrawObject {
    public int getX();

    public void setBubbleBlowed(boolean isBubbleBlowed);

    public int getY();

    public void setBlowedByWind(boolean isSwipe);

    public int getWidth();

    public int getType();

    public void setType(int type);

    public void blowup();

    public BubbleLifeStatus decreaseLife();

    public void updatePosition(boolean isBubbleBlowed);

    public void onDraw(Canvas canvas, Paint paint);

    public boolean isBlowedup();

    public boolean isInScreen();

    public boolean isEscapeInTop();

    public boolean isMagic();

    public void setMagic(boolean flag);

    public boolean isContainPoint(int cX, int cY);

    public void scaleDrawObject(float scale);

}
