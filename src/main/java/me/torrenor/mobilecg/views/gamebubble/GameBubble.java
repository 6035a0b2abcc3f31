/*
 * Moves a game bubble upward based on elapsed time rather than frame count, and tells whether it
 * is still on screen or has escaped through the top. playMove scales both speeds by the
 * milliseconds since lastUpdate divided by 20, so a 20 ms gap moves the bubble exactly xSpeed and
 * ySpeed pixels. While blowupFrame is negative the bubble moves; otherwise its blow-up animation
 * plays.
 */
package me.torrenor.mobilecg.views.gamebubble;

import me.torrenor.mobilecg.views.bubble.BlowBubble;
import me.torrenor.mobilecg.views.bubble.BubbleRes;

/**
 * 泡泡模型
 */
public class GameBubble extends BlowBubble {
    public GameBubble(int x, int y, BubbleRes bubbleRes, int xSpeed, int ySpeed,
                      int bubbleLife, int type, int screenWidth, int screenHeight) {
        super(x, y, bubbleRes, xSpeed, ySpeed, bubbleLife, screenWidth, screenHeight);
        super.setType(type);
    }

    public boolean isInScreen() {
        // Width also stands in for height, so the bubble counts as gone only once it is fully past
        // the left or top edge, or once its corner is past the right or bottom edge.
        if (y + width < 0 || x + width < 0 || x > screenWidth
                || y > screenHeight) {
            return false;
        }
        return true;
    }

    public boolean isEscapeInTop() {
        if (y + width < 0) {
            return true;
        }
        return false;
    }


    public void playMove(boolean isBubbleBlwod) {

        if (blowupFrame < 0) {
            long time = System.currentTimeMillis();
            long moveTime = System.currentTimeMillis()-lastUpdate;
            x += xSpeed * moveTime/20.0f;
            y -= ySpeed * moveTime/20.0f;
            if (isBlowedByWind) {
                // With wind the horizontal speed grows 1.5% per update and the edge bounces are
                // skipped.
                xSpeed *= 1.015f;
            } else {
                if (x < 0)
                    xSpeed = Math.abs(xSpeed);
                else if (x + width > screenWidth)
                    xSpeed = -Math.abs(xSpeed);
                else if (y + width> screenHeight) {
                    ySpeed = Math.abs(ySpeed);
                }

            }
            lastUpdate = time;
        } else {
            playBlowup();
        }
    }
}
